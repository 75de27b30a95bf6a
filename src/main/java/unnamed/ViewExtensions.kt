/*
 * Wraps visibility writes and HTML parsing in one object; hide uses GONE, so the hidden view also
 * gives up its space in the layout.
 */
package unnamed

import android.text.Spanned
import android.view.View
import androidx.core.text.HtmlCompat

/** Visibility and text helpers of the detail screen's player views. */
object ViewExtensions {

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    /** True shows the view, false removes it from the layout. */
    fun setVisibleOrHide(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun fromHtml(text: String): Spanned {
        // Legacy mode puts blank lines between block elements such as paragraphs.
        return HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
