/*
 * Routes LiveData updates for the search screen into the fragment, choosing a branch by the case
 * index given at construction. The branches set the VIP flag on the detail sheet, resize the
 * header for the status bar, create the filter and playlist sheets once each, fill the top-ranking
 * list, append search result pages and replace keyword suggestions. The branches share the
 * fragment's adapters and cached views, and each one first checks whether its adapter or sheet
 * exists.
 */
package unnamed

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bribevex.R
import com.bribevex.base.api.model.CategoryData
import com.bribevex.base.api.model.MovieData
import com.bribevex.mainapp.main.bottomsheet.filter.FilterBottomSheetDialogFragment
import com.bribevex.mainapp.main.bottomsheet.playlist.PlayListBottomSheetFragment
import com.bribevex.mainapp.main.search.SearchFragment

/**
 * caseIndex picks the branch and the payload type cast from value; every value from 7 up treats
 * value as a keyword list.
 */
class SearchObserver(val fragment: SearchFragment, val caseIndex: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        val fragment: SearchFragment = this.fragment
        when (this.caseIndex) {
            0 -> {
                val isVip = value as Boolean?
                if (isVip != null) {
                    val bottomSheet = fragment.movieDetailBottomSheet
                    if (bottomSheet != null) {
                        bottomSheet.isVip = isVip
                    }
                }
            }
            1 -> {
                val isFullscreen = value as Boolean?
                if (isFullscreen != true) {
                    val mainActivity = fragment.mainActivity
                    if (mainActivity != null) {
                        val statusBarHeight = mainActivity.statusBarHeight
                        // The toolbar grows by the status bar height: a header_height of 56 px and
                        // a status bar of 24 px give 80 px. A non-positive status bar height
                        // leaves the toolbar alone.
                        if (statusBarHeight > 0) {
                            (fragment.findCachedViewById(R.id.header_toolbar) as ConstraintLayout).layoutParams.height =
                                fragment.resources.getDimensionPixelSize(R.dimen.header_height) + statusBarHeight
                        }
                    }
                }
            }
            2 -> {
                val data = value as CategoryData?
                val categories = data?.data
                if (categories != null) {
                    val filterItems = categories.map { FilterItem(it.title ?: "", null, 6) }.toMutableList()
                    // The filter sheet is made once, from the first category list, and null titles
                    // become empty strings.
                    if (fragment.filterBottomSheet == null) {
                        fragment.filterBottomSheet = FilterBottomSheetDialogFragment(filterItems, fragment.filterListener, true)
                    }
                }
            }
            3 -> {
                val playLists = value as List<*>?
                if (playLists != null) {
                    // The playlist sheet and its listener are set up once, but every later list is
                    // still passed to updatePlayLists.
                    if (fragment.playListBottomSheet == null) {
                        val title = fragment.getString(R.string.play_list_bottom_sheet_header_title_select)
                        val bottomSheet = PlayListBottomSheetFragment(title)
                        fragment.playListBottomSheet = bottomSheet
                        bottomSheet.listener = fragment.playListListener
                    }
                    fragment.playListBottomSheet?.updatePlayLists(playLists)
                }
            }
            4 -> {
                val data = value as MovieData?
                if (data != null && (fragment.findCachedViewById(R.id.rcv_movie_search_result) as RecyclerView).visibility != View.VISIBLE) {
                    val movies = data.data ?: ArrayList()
                    val adapter = fragment.topMovieAdapter
                    if (adapter != null) {
                        adapter.items = movies
                        adapter.notifyDataSetChanged()
                    }
                    // Emptiness is read from the adapter after the update, and both the ranking
                    // list and its label are passed to hideIf with it.
                    val isEmpty = (fragment.topMovieAdapter?.itemCount ?: 0) == 0
                    (fragment.findCachedViewById(R.id.rcv_movie_search_ranking) as RecyclerView).hideIf(isEmpty)
                    (fragment.findCachedViewById(R.id.search_top_ranking_label) as TextView).hideIf(isEmpty)
                }
            }
            5 -> {
                val data = value as MovieData?
                (fragment.findCachedViewById(R.id.searching) as ProgressBar).hide()
                if (data != null) {
                    val movies = data.data ?: ArrayList()
                    val page = data.currentPage ?: 0
                    // A missing page number defaults to 0 and missing movies to an empty list.
                    fragment.searchResultAdapter?.addPage(page, movies)
                    // The not-found label gets the inverse flag: hideIf is passed true when
                    // results exist.
                    val isEmpty = (fragment.searchResultAdapter?.itemCount ?: 0) == 0
                    (fragment.findCachedViewById(R.id.not_found_movie) as TextView).hideIf(!isEmpty)
                }
            }
            6 -> {
                (fragment.findCachedViewById(R.id.searching) as ProgressBar).hide()
                // value is not read here. This branch only hides the progress bar, updates the
                // not-found label from the current item count and clears isLoading.
                val isEmpty = (fragment.searchResultAdapter?.itemCount ?: 0) == 0
                (fragment.findCachedViewById(R.id.not_found_movie) as TextView).hideIf(!isEmpty)
                val adapter = fragment.searchResultAdapter
                if (adapter != null) {
                    adapter.isLoading = false
                }
            }
            else -> {
                // The keyword list replaces all adapter items and is dropped if no adapter exists
                // yet.
                val keyWords = value as List<*>?
                if (keyWords != null) {
                    val adapter = fragment.keywordAdapter
                    if (adapter != null) {
                        adapter.items = keyWords
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
