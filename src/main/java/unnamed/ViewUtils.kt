/*
 * Gathers visibility setters, HTML parsing, the device id read, a screen-size pass-through and
 * logging under a prefixed tag; show and visible do the same, and so do hide and gone.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.text.Spanned
import android.util.Log
import android.util.Size
import android.view.View
import androidx.core.text.HtmlCompat

/** View and text helpers the screens share, and the tag and warning of the transport log. */
object ViewUtils {

    fun fromHtml(text: String): Spanned {
        return HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    fun visible(view: View) {
        view.visibility = View.VISIBLE
    }

    fun gone(view: View) {
        view.visibility = View.GONE
    }

    /** True removes the view from the layout, false shows it. */
    fun setGone(view: View, gone: Boolean) {
        view.visibility = if (gone) View.GONE else View.VISIBLE
    }

    /** The id the server knows this device by: the platform's ANDROID_ID, empty when there is none. */
    fun getAuthToken(context: Context): String {
        // Reads Settings.Secure on every call, since nothing is cached here.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    fun screenSize(activity: Activity): Size {
        return unnamed.screenSize(activity)
    }

    fun logTag(tag: String): String {
        // A tag of "Net" becomes "TransportRuntime.Net".
        return "TransportRuntime.$tag"
    }

    fun warn(tag: String, message: String, arg: Any?) {
        // message is a format string with a single argument: warn("Net", "retry %d", 3) logs
        // "retry 3" under "TransportRuntime.Net", and a message with more placeholders than one
        // throws.
        Log.w(logTag(tag), String.format(message, arg))
    }
}
