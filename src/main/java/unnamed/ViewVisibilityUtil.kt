/*
 * Visibility and text calls: the token and the styled text come from ViewUtils, and setGone, show
 * and hide write the visibility directly.
 */
package unnamed

import android.content.Context
import android.text.Spanned
import android.view.View

/** Visibility and text helpers of the main activity and the filter screen. */
object ViewVisibilityUtil {

    /** The id the server knows this device by, as ViewUtils.getAuthToken gives it. */
    fun getSavedToken(context: Context): String {
        return ViewUtils.getAuthToken(context)
    }

    /**
     * True removes the view from the layout, false shows it: the callers pass whether to hide
     * (setBottomNavVisible(true) on the splash, a row's `hide` when it has no movies).
     */
    fun setGone(view: View, gone: Boolean) {
        // GONE rather than INVISIBLE, so a hidden row also frees its space in the layout.
        view.visibility = if (gone) View.GONE else View.VISIBLE
    }

    /** HTML text (bold, links, line breaks) as styled text for a TextView. */
    fun toStyledText(text: String): Spanned {
        return ViewUtils.fromHtml(text)
    }

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }
}
