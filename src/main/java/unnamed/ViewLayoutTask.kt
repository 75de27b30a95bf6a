/*
 * A Runnable that defers adding a header's content view; the content is read when the task runs,
 * not when it is made.
 */
package unnamed

import android.view.ViewGroup
import com.bribevex.base.ui.WiWiHeaderLayout

/**
 * Adds the header's inflated content to the header with the given params. The kind tells which
 * view posted the task (24 the header); a header without content is left as it is.
 */
class ViewLayoutTask(
    val kind: Int,
    val header: WiWiHeaderLayout,
    val params: ViewGroup.LayoutParams
) : Runnable {

    override fun run() {
        header.contentView?.let { header.addView(it, params) }
    }
}
