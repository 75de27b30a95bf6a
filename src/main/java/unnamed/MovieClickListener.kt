/*
 * Opens the movie detail for movie through the adapter's review listener; both kind branches make
 * the same call.
 */
package unnamed

import android.view.View
import com.bribevex.base.api.model.ItemMovieData

class MovieClickListener(
    val host: ReviewAdapter,
    val movie: ItemMovieData,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // Any null link in this chain turns the click into a no-op.
                host.reviewListener?.host?.activity?.showMovieDetail(movie)
            }
            else -> {
                host.reviewListener?.host?.activity?.showMovieDetail(movie)
            }
        }
    }
}
