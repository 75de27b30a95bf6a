/*
 * A Runnable that holds a parent, a child and layout params, and makes the addView call only when
 * it is run.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

/**
 * Adds an inflated child to the custom view that posted it, with the given params. The kind tells
 * which view posted the task (9 a navigation tab, 10 a reaction button); every kind attaches the
 * same way.
 */
class ViewAttachTask(
    val parent: ViewGroup,
    val child: View,
    val params: ViewGroup.LayoutParams,
    val kind: Int
) : Runnable {

    override fun run() {
        // Run it once per child, because the platform rejects adding a view that already has a
        // parent.
        parent.addView(child, params)
    }
}
