/*
 * Top-level helpers: View visibility setters, whose hiding calls all use GONE so the view leaves
 * the layout; the display size; and the short count text that formatCount builds through
 * shortCount.
 */
package unnamed

import android.app.Activity
import android.util.Size
import android.view.View

/** Shows the view. */
fun View.visible() {
    visibility = View.VISIBLE
}

/** Removes the view from the layout. */
fun View.gone() {
    visibility = View.GONE
}

/** Removes the view from the layout when the condition holds, and shows it otherwise. */
fun View.goneIf(condition: Boolean) {
    visibility = if (condition) View.GONE else View.VISIBLE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/** True removes the view from the layout, false shows it. */
fun View.setGone(gone: Boolean) {
    visibility = if (gone) View.GONE else View.VISIBLE
}

/** The size of the activity's display area in pixels. */
fun screenSize(activity: Activity): Size {
    val metrics = activity.resources.displayMetrics
    return Size(metrics.widthPixels, metrics.heightPixels)
}

/**
 * A count as shown on buttons: up to 999 as it is, then in thousands ("1.2K") and millions
 * ("3.4M") with one decimal that is left out when it is 0. Null counts as 0.
 */
fun formatCount(count: Int?): String {
    val value = count ?: 0
    return when {
        value < 1000 -> value.toString()
        // Dividing by 100 truncates to tenths of a thousand, so 1999 gives 19 and "1.9K", never
        // "2K", and 999999 gives "999.9K"; a count of 3456789 takes the else branch, 34 tenths of
        // a million.
        value < 1000000 -> shortCount(value / 100, "K")
        else -> shortCount(value / 100000, "M")
    }
}

/**
 * tenths is the count in tenths of the unit: 34 splits into 3 and 4 for "3.4M", and 20 gives "2K"
 * with no ".0".
 */
private fun shortCount(tenths: Int, unit: String): String {
    return if (tenths % 10 == 0) "${tenths / 10}$unit" else "${tenths / 10}.${tenths % 10}$unit"
}
