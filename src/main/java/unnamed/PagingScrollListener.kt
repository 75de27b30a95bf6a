/*
 * Triggers loading of the next page when a RecyclerView has been scrolled to its end. On each
 * scroll-state change it checks whether the list can still move forward. A grid is checked for
 * vertical movement. Any other linear manager is checked for movement to the right, except for
 * reviews, which check downward movement. At the end it asks the adapter's listener for the next
 * page. It then sets a flag on the adapter so repeated events send no second request. `type`
 * chooses the adapter class and its flags: 0 favorites, 1 category, 2 history, and anything else
 * reviews.
 */
package unnamed

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribevex.mainapp.main.favorites.FavoritesFragment
import com.bribevex.mainapp.main.reviews.ReviewsFragment

class PagingScrollListener(
    private val type: Int,
    private val adapter: RecyclerView.Adapter<*>
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // The adapter is cast according to `type`, so a mismatched pairing throws
        // `ClassCastException` on the first scroll event.
        when (type) {
            0 -> {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager

                // `GridLayoutManager` extends `LinearLayoutManager`, so the grid test must come
                // first or grids would take the linear branch.
                if (layoutManager is GridLayoutManager) {
                    // `canScrollVertically(1)` is false once no more content lies below.
                    if (!recyclerView.canScrollVertically(1)) { // Scroll to bottom
                        (adapter as FavoritesAdapter).apply {
                            // A request goes out only when nothing is loading and no request is
                            // already pending.
                            if (!isLoading && !loadRequested) {
                                listener?.let {
                                    // Asks for page `currentPage + 1` of the selected playlist,
                                    // whose id may be null, with the fragment's page size.
                                    val fragment: FavoritesFragment = it.fragment
                                    (fragment.favoritesViewModel.value as MovieFavoritesViewModel).loadFavorites(
                                        fragment.selectedPlayList?.id,
                                        currentPage + 1,
                                        fragment.pageSize
                                    )
                                }
                                // Set even when `listener` is null, so no further request happens
                                // until the flag is cleared.
                                loadRequested = true
                            }
                        }
                    }
                } else if (layoutManager is LinearLayoutManager) {
                    // For a linear manager the trigger is reaching the right edge.
                    if (!recyclerView.canScrollHorizontally(1)) { // Scroll to right
                        (adapter as FavoritesAdapter).apply {
                            if (!isLoading && !loadRequested) {
                                listener?.let {
                                    val fragment: FavoritesFragment = it.fragment
                                    (fragment.favoritesViewModel.value as MovieFavoritesViewModel).loadFavorites(
                                        fragment.selectedPlayList?.id,
                                        currentPage + 1,
                                        fragment.pageSize
                                    )
                                }
                                loadRequested = true
                            }
                        }
                    }
                }
            }
            1 -> {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager

                if (layoutManager is GridLayoutManager) {
                    if (!recyclerView.canScrollVertically(1)) { // Scroll to bottom
                        (adapter as CategoryAdapter).apply {
                            // Category paging stops for good once `endReached` is set.
                            if (!endReached && !loadRequested) {
                                // Requests page `currentPage + 1`. A null listener skips the
                                // request but still marks it as requested below.
                                listener?.loadPage(currentPage + 1)
                                loadRequested = true
                            }
                        }
                    }
                } else if (layoutManager is LinearLayoutManager) {
                    if (!recyclerView.canScrollHorizontally(1)) { // Scroll to right
                        (adapter as CategoryAdapter).apply {
                            if (!endReached && !loadRequested) {
                                listener?.loadPage(currentPage + 1)
                                loadRequested = true
                            }
                        }
                    }
                }
            }
            2 -> {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager

                if (layoutManager is GridLayoutManager) {
                    if (!recyclerView.canScrollVertically(1)) { // Scroll to bottom
                        (adapter as HistoryAdapter).apply {
                            // For history, `isLoading` serves as both the guard and the pending
                            // marker.
                            if (!endReached && !isLoading) {
                                listener?.let {
                                    (it as HistoryPagingHandler).onNextPage(selectedPage + 1)
                                }
                                // Set after requesting, which blocks repeat calls until the flag
                                // is cleared.
                                isLoading = true
                            }
                        }
                    }
                } else if (layoutManager is LinearLayoutManager) {
                    if (!recyclerView.canScrollHorizontally(1)) { // Scroll to right
                        (adapter as HistoryAdapter).apply {
                            if (!endReached && !isLoading) {
                                listener?.let {
                                    (it as HistoryPagingHandler).onNextPage(selectedPage + 1)
                                }
                                isLoading = true
                            }
                        }
                    }
                }
            }
            else -> {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is GridLayoutManager) {
                    if (!recyclerView.canScrollVertically(1)) { // Scroll to bottom
                        (adapter as ReviewAdapter).apply {
                            // For reviews, `hasMore` serves as the pending marker: a request is
                            // sent only while it is false.
                            if (!isLoading && !hasMore) {
                                reviewListener?.let {
                                    val fragment: ReviewsFragment = it.fragment
                                    // Loads page `loadedPages + 1` using the fragment's current
                                    // id, type, sort, filter and scope.
                                    fragment.viewModel().loadReviews(
                                        fragment.queryId,
                                        fragment.queryType,
                                        fragment.querySort,
                                        fragment.queryFilter,
                                        fragment.queryScope,
                                        loadedPages + 1
                                    )
                                }
                                // Marks the request as sent, even when `reviewListener` is null.
                                hasMore = true
                            }
                        }
                    }
                } else if (layoutManager is LinearLayoutManager) {
                    // Unlike the other types, the linear branch for reviews also tests downward
                    // scrolling.
                    if (!recyclerView.canScrollVertically(1)) { // Scroll to bottom
                        (adapter as ReviewAdapter).apply {
                            if (!isLoading && !hasMore) {
                                reviewListener?.let {
                                    val fragment: ReviewsFragment = it.fragment
                                    fragment.viewModel().loadReviews(
                                        fragment.queryId,
                                        fragment.queryType,
                                        fragment.querySort,
                                        fragment.queryFilter,
                                        fragment.queryScope,
                                        loadedPages + 1
                                    )
                                }
                                hasMore = true
                            }
                        }
                    }
                }
            }
        }

    }
}
