/*
 * Smooth-scrolls the RecyclerView held by a MovieGridAdapter to a fixed position when run. Every
 * kind value does the same thing, and the cast throws if recyclerView is null.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

class ScrollRunnable(
    @JvmField val adapter: MovieGridAdapter,
    @JvmField val position: Int,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (adapter.recyclerView as RecyclerView).smoothScrollToPosition(position)
            else -> (adapter.recyclerView as RecyclerView).smoothScrollToPosition(position)
        }
    }
}
