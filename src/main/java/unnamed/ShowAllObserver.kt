/*
 * Handles updates for the show-all screen, with kind choosing the stream: 0 for movie pages, 1 for
 * history pages, anything else for errors. Every branch first stops the swipe-refresh spinner. The
 * data branches append the page to their adapter, and a null adapter is skipped. The error branch
 * clears both adapters' loading flags and shows a dialog through the main activity.
 */
package unnamed

import com.bribevex.R
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bribevex.base.api.model.Error
import com.bribevex.base.api.model.MovieData
import com.bribevex.base.api.model.MovieHistoriesData
import com.bribevex.mainapp.main.showall.ShowAllFragment

internal class ShowAllObserver(
    private val fragment: ShowAllFragment,
    private val kind: Int,
) : Observer<Any?> {

    override fun onChanged(data: Any?) {
        when (kind) {
            0 -> { // movie list page
                val movieData = data as MovieData?
                (fragment.findCachedViewById(R.id.refresh_data) as SwipeRefreshLayout).isRefreshing = false
                // A null payload still reaches the adapter, as an empty list with page 0.
                val list = movieData?.data ?: mutableListOf()
                fragment.movieAdapter?.addMovies(movieData?.currentPage ?: 0, list)
            }

            1 -> { // history page
                val historyData = data as MovieHistoriesData?
                (fragment.findCachedViewById(R.id.refresh_data) as SwipeRefreshLayout).isRefreshing = false
                val list = historyData?.data ?: mutableListOf()
                fragment.historyAdapterOrNull?.addMovies(historyData?.currentPage ?: 0, list)
            }

            else -> { // error
                val error = data as Error?
                (fragment.findCachedViewById(R.id.refresh_data) as SwipeRefreshLayout).isRefreshing = false
                fragment.movieAdapter?.isLoading = false
                fragment.historyAdapterOrNull?.isLoading = false
                // The dialog appears only when both the error and the main activity are non-null.
                error?.let { fragment.mainActivity?.showErrorDialog(it) }
            }
        }
    }
}
