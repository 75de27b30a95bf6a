/*
 * Top-level visibility setters that take the view as an argument, plus a View extension that picks
 * GONE or VISIBLE from one condition.
 */
package unnamed

import android.view.View

/** Removes the view from the layout. */
fun setGone(view: View) {
    view.visibility = View.GONE
}

/** Shows the view. */
fun setVisible(view: View) {
    view.visibility = View.VISIBLE
}

/** Removes the view from the layout when the condition holds, and shows it otherwise. */
fun View.hideIf(condition: Boolean) {
    visibility = if (condition) View.GONE else View.VISIBLE
}
