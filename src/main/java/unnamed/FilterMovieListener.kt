/*
 * Turns paging and item-click events from one of the filter screen's movie lists into view-model
 * loads and detail navigation. The constructor's kind picks which ranking field of the fragment to
 * query and which result slot the callback fills. The fragment's movie type, category and page
 * size are read again on every page request, so changes to them apply to the next page loaded.
 */
package unnamed

import com.bribevex.base.api.model.ItemMovieData
import com.bribevex.mainapp.main.filter.FilterFragment

class FilterMovieListener(
    private val fragment: FilterFragment,
    private val kind: Int,
) : MovieSelectionListener {

    /**
     * Kinds 0 to 3 map to rankingType2 to rankingType5 with slots 1 to 4, and any other kind,
     * negatives included, falls to rankingType6 with slot 5; for example, kind 2 with page 3 loads
     * page 3 of rankingType4 and hands the result to slot 3.
     */
    override fun onPageSelected(page: Int) {
        when (kind) {
            0 -> {
                val viewModel = fragment.filterViewModel
                viewModel.loadMovieList(
                    fragment.rankingType2,
                    fragment.movieType,
                    fragment.category,
                    page,
                    fragment.pageSize,
                    FetchCallback(viewModel, slot = 1),
                )
            }
            1 -> {
                val viewModel = fragment.filterViewModel
                viewModel.loadMovieList(
                    fragment.rankingType3,
                    fragment.movieType,
                    fragment.category,
                    page,
                    fragment.pageSize,
                    FetchCallback(viewModel, slot = 2),
                )
            }
            2 -> {
                val viewModel = fragment.filterViewModel
                viewModel.loadMovieList(
                    fragment.rankingType4,
                    fragment.movieType,
                    fragment.category,
                    page,
                    fragment.pageSize,
                    FetchCallback(viewModel, slot = 3),
                )
            }
            3 -> {
                val viewModel = fragment.filterViewModel
                viewModel.loadMovieList(
                    fragment.rankingType5,
                    fragment.movieType,
                    fragment.category,
                    page,
                    fragment.pageSize,
                    FetchCallback(viewModel, slot = 4),
                )
            }
            else -> {
                val viewModel = fragment.filterViewModel
                viewModel.loadMovieList(
                    fragment.rankingType6,
                    fragment.movieType,
                    fragment.category,
                    page,
                    fragment.pageSize,
                    FetchCallback(viewModel, slot = 5),
                )
            }
        }
    }

    /**
     * Every kind opens the same detail view; when the fragment has no mainActivity, the safe call
     * skips it and the selection is dropped.
     */
    override fun onMovieSelected(item: ItemMovieData) {
        when (kind) {
            0 -> fragment.mainActivity?.showMovieDetail(item)
            1 -> fragment.mainActivity?.showMovieDetail(item)
            2 -> fragment.mainActivity?.showMovieDetail(item)
            3 -> fragment.mainActivity?.showMovieDetail(item)
            else -> fragment.mainActivity?.showMovieDetail(item)
        }
    }
}
