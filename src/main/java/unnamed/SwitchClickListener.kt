/*
 * Handles clicks for several kinds of rows and buttons in one View.OnClickListener, choosing the
 * action by mode: picking a movie category, selecting a season, opening a favorite in a bottom
 * sheet, opening a history or grid item's detail, reporting a review, or showing a search result.
 * The untyped target and payload are cast in onClick to the types that mode expects, so a listener
 * built with a mismatched pair fails with ClassCastException only when clicked. Most branches
 * reach the owning fragment through a listener or extra field held by the adapter and stop when
 * that field is null.
 */
package unnamed

import com.bribevex.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.MutableLiveData
import com.bribevex.base.api.model.ItemMovieData
import com.bribevex.base.api.model.MovieCategory
import com.bribevex.base.api.model.MovieData
import com.bribevex.base.api.model.ReviewItem
import com.bribevex.base.api.model.ReviewReportRequest
import com.bribevex.base.api.model.Server
import com.bribevex.base.datahandling.retrofitResponseToResult
import com.bribevex.mainapp.main.bottomsheet.MovieDetailBottomSheet
import com.bribevex.mainapp.main.filter.FilterFragment
import com.bribevex.mainapp.main.home.HomeFragment
import com.bribevex.mainapp.main.reviews.ReviewsFragment
import com.bribevex.mainapp.main.search.SearchFragment
import com.bribevex.mainapp.main.showall.ShowAllFragment

/**
 * target and payload change roles between modes: target is the MovieCategory in mode 0, an adapter
 * in modes 1 to 4 and the fallback, and the fragment in mode 5, while index is a row position in
 * mode 1 but the value sent in the report in mode 5.
 */
class SwitchClickListener private constructor(@JvmField val mode: Int, @JvmField val index: Int, @JvmField val target: Any, @JvmField val payload: Any): View.OnClickListener {
    /**
     * Season rows use this constructor, which fixes mode 1 and stores the row position as index
     * for the selection logic in onClick.
     */
    constructor(adapter: SeasonAdapter, position: Int, season: SeasonItem) : this(1, position, adapter, season)

    override fun onClick(view: View) {
        // mode selects which click action this listener was created for
        when (mode) {
            0 -> {
                val category = target as MovieCategory
                val contentAdapter = payload as ContentAdapter

                // A category without a usable title is ignored before any dialog is dismissed or
                // any view is touched.
                if (category.title.isNullOrBlank()) return

                // The fallback branch casts this same ContentAdapter extra field to
                // ItemClickListener, so the mode an adapter's rows use must match the kind of
                // object stored there.
                val listener = contentAdapter.extra as FragmentListener?
                if (listener == null) return

                run {
                    val callbacks = listener
                    val variant = callbacks.variant
                    val baseFragment = callbacks.fragment
                    // Variant 0 treats the fragment as a FilterFragment; every other variant casts
                    // it to HomeFragment.
                    when (variant) {
                        0 -> {
                            val fragment = baseFragment as FilterFragment
                            val activity = fragment.mainActivity
                            if (activity != null) {
                                val dialog = activity.movieCategoryDialog
                                if (dialog != null) {
                                    // The category dialog is dismissed before the filter screen is
                                    // rebuilt; a missing activity or dialog only skips this step.
                                    dialog.dismiss()
                                }
                            }
                            val title = category.title
                            if (title != null) {
                                ViewUtils.show(fragment.findCachedViewById(R.id.ic_arrow_down2) as ImageView)
                                ViewUtils.show(fragment.findCachedViewById(R.id.category_filter_label2) as TextView)
                                (fragment.findCachedViewById(R.id.category_filter_label2) as TextView).text = title
                                // The label and fragment.category are updated even when the
                                // fragment turns out to be detached or destroyed; only the reload
                                // that follows is skipped.
                                fragment.category = title

                                if (fragment.isDetached || fragment.destroyed) {
                                    // This leaves only the run block, but nothing follows that
                                    // block in onClick, so click handling ends here.
                                    return@run
                                }
                                (fragment.findCachedViewById(R.id.filter_scroll_view) as NestedScrollView?)?.smoothScrollTo(
                                    0,
                                    0
                                )
                                // New LiveData holders replace all six category lists before
                                // observeMovieLists() is called, so anything that call reads from
                                // these fields is the new empty holders rather than those filled
                                // for the previous category.
                                val viewModel = fragment.filterViewModel
                                viewModel.category1Movies = MutableLiveData()
                                viewModel.category2Movies = MutableLiveData()
                                viewModel.category3Movies = MutableLiveData()
                                viewModel.category4Movies = MutableLiveData()
                                viewModel.category5Movies = MutableLiveData()
                                viewModel.category6Movies = MutableLiveData()
                                fragment.observeMovieLists()
                                // Ranking choices and the highlight flag are put back to their
                                // starting values before refreshHighlights() is called.
                                fragment.rankingChoices = mutableListOf(1, 2, 3, 4, 5, 8)
                                fragment.highlightShown = false
                                fragment.refreshHighlights()
                                // Each of the six category sections is hidden, its title blanked
                                // and its adapter emptied, so no rows from the previous category
                                // remain on screen once the fetches below start.
                                ViewUtils.hide(fragment.findCachedViewById(R.id.category_1) as ConstraintLayout)
                                (fragment.findCachedViewById(R.id.category_1_title) as TextView).text = ""
                                // Section 1 has no show-all button here, and its rows are held by
                                // topRankingAdapter, which is emptied and redrawn directly.
                                fragment.topRankingAdapter?.let { it.items.clear(); it.notifyDataSetChanged() }
                                ViewUtils.hide(fragment.findCachedViewById(R.id.category_2) as ConstraintLayout)
                                (fragment.findCachedViewById(R.id.category_2_title) as TextView).text = ""
                                ViewUtils.hide(fragment.findCachedViewById(R.id.category_2_btn_show_all) as ImageView)
                                fragment.category2Adapter?.clear()
                                ViewUtils.hide(fragment.findCachedViewById(R.id.category_3) as ConstraintLayout)
                                (fragment.findCachedViewById(R.id.category_3_title) as TextView).text = ""
                                ViewUtils.hide(fragment.findCachedViewById(R.id.category_3_btn_show_all) as ImageView)
                                fragment.category3Adapter?.clear()
                                ViewUtils.hide(fragment.findCachedViewById(R.id.category_4) as ConstraintLayout)
                                (fragment.findCachedViewById(R.id.category_4_title) as TextView).text = ""
                                ViewUtils.hide(fragment.findCachedViewById(R.id.category_4_btn_show_all) as ImageView)
                                fragment.category4Adapter?.clear()
                                ViewUtils.hide(fragment.findCachedViewById(R.id.category_5) as ConstraintLayout)
                                (fragment.findCachedViewById(R.id.category_5_title) as TextView).text = ""
                                ViewUtils.hide(fragment.findCachedViewById(R.id.category_5_btn_show_all) as ImageView)
                                fragment.category5Adapter?.clear()
                                ViewUtils.hide(fragment.findCachedViewById(R.id.category_6) as ConstraintLayout)
                                (fragment.findCachedViewById(R.id.category_6_title) as TextView).text = ""
                                ViewUtils.hide(fragment.findCachedViewById(R.id.category_6_btn_show_all) as ImageView)
                                fragment.category6Adapter?.clear()
                                // Fetching starts only after every section has been cleared.
                                fragment.fetchCategory1()
                                fragment.fetchRankingLists()
                            }
                        }
                        else -> {
                            // In the home variant the dialog is dismissed after openCategory runs,
                            // the reverse of the filter branch's order.
                            val title = category.title
                            if (title != null) {
                                val fragment = baseFragment as HomeFragment
                                fragment.openCategory(MovieData.Companion.MovieType.ALL.type, title)
                            }
                            (baseFragment as HomeFragment).mainActivity?.movieCategoryDialog?.dismiss()
                        }
                    }
                }
            }
            1 -> {
                val adapter = target as SeasonAdapter
                val season = payload as SeasonItem

                // selectedPosition is -1 when no season is chosen. The old row is unflagged only
                // when it differs from the clicked one, so clicking the selected season again
                // leaves it flagged; with selected 2 and index 0, seasons[2] is cleared and then
                // index 0 is flagged.
                val selected = adapter.selectedPosition
                if (selected != -1 && selected != index) {
                    // The stored position must still be a valid index into seasons, or this lookup
                    // throws.
                    val previous = adapter.seasons[selected]
                    (previous as SeasonItem).selected = false
                }
                adapter.selectedPosition = index
                season.selected = true
                val seasonListener = adapter.listener
                if (seasonListener != null) {
                    val fragment = seasonListener.fragment
                    // The episode lists are rebuilt only when a listener exists, the fragment is
                    // attached, its view is alive and episode data has loaded; otherwise only the
                    // season highlight changes.
                    if (!fragment.isDetached) {
                        if (!fragment.isViewDestroyed) {
                            val value = fragment.detailViewModel.episodeLiveData.value
                            if (value != null) {
                                val data = value.data
                                if (data != null) {
                                    val episodeAdapter = fragment.episodeAdapter
                                    if (episodeAdapter != null) {
                                        // Both adapters are emptied and their selection reset to
                                        // -1 first, so a stale episode highlight cannot carry over
                                        // to the new season.
                                        episodeAdapter.items.clear()
                                        episodeAdapter.selectedIndex = -1
                                        episodeAdapter.notifyDataSetChanged()
                                    }
                                    val downloadAdapter = fragment.downloadEpisodeAdapter
                                    if (downloadAdapter != null) {
                                        downloadAdapter.items.clear()
                                        downloadAdapter.selectedIndex = -1
                                        downloadAdapter.notifyDataSetChanged()
                                    }
                                    // Keeps the servers whose season equals the clicked
                                    // seasonName. With servers tagged 1, 1 and 2 and a seasonName
                                    // of 2, the list has one entry; with no match, both adapters
                                    // end up empty.
                                    val iterable: Iterable<Server> = data
                                    val list = ArrayList<Server>()
                                    for (server in iterable) {
                                        if (server.season == season.seasonName) {
                                            list.add(server)
                                        }
                                    }
                                    // Each adapter gets its own copy from toMutableList(), so
                                    // later changes to one adapter's items do not alter the
                                    // other's.
                                    val currentEpisodeAdapter = fragment.episodeAdapter
                                    if (currentEpisodeAdapter != null) {
                                        currentEpisodeAdapter.items = list.toMutableList()
                                        currentEpisodeAdapter.notifyDataSetChanged()
                                    }
                                    val currentDownloadAdapter = fragment.downloadEpisodeAdapter
                                    if (currentDownloadAdapter != null) {
                                        currentDownloadAdapter.items = list.toMutableList()
                                        // The download adapter's refreshPending flag is cleared
                                        // when that adapter receives the new list.
                                        currentDownloadAdapter.refreshPending = false
                                        currentDownloadAdapter.notifyDataSetChanged()
                                    }
                                    // The chosen server is cleared and the index reset to 0, so
                                    // the view model keeps no episode selection from the previous
                                    // season.
                                    val viewModel = fragment.detailViewModel
                                    viewModel.selectedServer = null
                                    viewModel.selectedIndex = 0
                                }
                            }
                        }
                    }
                }
                // The season list is redrawn in every case, including when the episode refresh
                // above was skipped.
                adapter.notifyDataSetChanged()
            }
            2 -> {
                val adapter = target as FavoritesAdapter
                val data = payload as ItemMovieData

                val favoritesListener = adapter.listener as FavoritesAdapterListener?
                if (favoritesListener == null) return

                val fragment = favoritesListener.fragment
                // The sheet is created once and reused; an unknown ad state counts as true.
                if (fragment.movieDetailBottomSheet == null) {
                    val loginState = fragment.mainViewModel.inReviewState.value as Boolean?
                    fragment.movieDetailBottomSheet =
                        MovieDetailBottomSheet(loginState ?: true, fragment.sheetListener)
                }
                // isShowing stops a second tap from opening the sheet again while it is up; it is
                // set before show() so that a quick repeat click returns here.
                val bottomSheet = fragment.movieDetailBottomSheet
                if (bottomSheet != null && bottomSheet.isShowing) return
                if (bottomSheet != null) {
                    bottomSheet.isShowing = true
                }
                if (bottomSheet != null) {
                    // The clicked item is stored on the shared sheet before the sheet is shown,
                    // replacing whatever movie it held last.
                    bottomSheet.movie = data
                }

                try {
                    val sheet = fragment.movieDetailBottomSheet
                    if (sheet != null) {
                        // The tag joins the sheet's current tag, the item id and a suffix: with no
                        // tag and id 42 it is "42Favorite", and a null id gives "0Favorite".
                        sheet.show(fragment.getChildFragmentManager(),
                            "" + (fragment.movieDetailBottomSheet?.tag
                                ?: "") + (data.id ?: 0) + "Favorite"
                        )
                    }
                } catch (e: IllegalStateException) {
                    // show() can throw IllegalStateException once the fragment manager's state is
                    // saved; the exception is logged and the sheet is no longer marked as showing.
                    e.printStackTrace()
                    bottomSheet?.isShowing = false
                }
            }
            3 -> {
                val adapter = target as HistoryAdapter
                val data = payload as ItemMovieData

                val historyListener = adapter.listener as HistoryItemListener?
                if (historyListener == null) return

                run {
                    // The history listener is cast to HistoryListenerHolder. Variant 0 takes the
                    // activity from a HomeFragment and any other variant from a ShowAllFragment;
                    // both open the detail with the same flags, and an item without an id does
                    // nothing.
                    val holder = historyListener as HistoryListenerHolder
                    val variant = holder.variant
                    val baseFragment = holder.fragment
                    when (variant) {
                        0 -> {
                            val id: Number? = data.id
                            if (id != null) {
                                // toInt() truncates the numeric id, so a value such as 12.0 opens
                                // detail 12.
                                val movieId = id.toInt()
                                val activity = (baseFragment as HomeFragment).mainActivity
                                if (activity != null) {
                                    activity.openDetail(movieId, true, false)
                                }
                                return@run
                            }
                        }
                        else -> {
                            val id: Number? = data.id
                            if (id != null) {
                                val movieId = id.toInt()
                                val activity = (baseFragment as ShowAllFragment).mainActivity
                                if (activity != null) {
                                    activity.openDetail(movieId, true, false)
                                }
                            }
                        }
                    }
                }
            }
            4 -> {
                val adapter = target as MovieGridAdapter
                val data = payload as ItemMovieData

                val selectCallback = adapter.listener as MovieSelectCallback?
                if (selectCallback == null) return

                run {
                    // The grid callback must also be a FragmentListener. Variant 0 reads the
                    // activity from a FilterFragment and other variants from a HomeFragment, and a
                    // missing activity skips the call.
                    val holder = selectCallback as FragmentListener
                    val variant = holder.variant
                    val baseFragment = holder.fragment
                    when (variant) {
                        0 -> {
                            val activity = (baseFragment as FilterFragment).mainActivity
                            if (activity != null) {
                                activity.showMovieDetail(data)
                            }
                        }
                        else -> {
                            val activity = (baseFragment as HomeFragment).mainActivity
                            if (activity != null) {
                                activity.showMovieDetail(data)
                            }
                        }
                    }
                }
            }
            5 -> {
                val fragment = target as ReviewsFragment
                val item = payload as ReviewItem
                // The review is removed from the list and its id mapping dropped before the report
                // is sent, so the row disappears without waiting for the response.
                val dialog = fragment.dialog
                if (dialog != null) {
                    dialog.dismiss()
                }
                fragment.adapter?.let {
                    it.items.remove(item)
                    // itemIdMap is keyed by the review post's id; an item with no reviewPost
                    // passes null as the key.
                    it.itemIdMap.remove(item.reviewPost?.id)
                    it.notifyDataSetChanged()
                }
                val viewModel = fragment.reviewsViewModel
                // The value sent in the report is index, as passed to the four-argument
                // constructor.
                val request = ReviewReportRequest(index)
                val movieRepository = viewModel.movieRepository
                val dataSource = movieRepository.dataSource
                // The API response is turned into a result, scheduled through the data source's
                // scheduler and observed by a ReviewsResultObserver bound to this view model.
                val result = retrofitResponseToResult(dataSource.api.postReportReview(request))
                val observer = dataSource.scheduler.scheduled(result).named(
                    "movieApi.postReportRevie…lers.androidMainThread())")
                    .subscribeWith(ReviewsResultObserver(viewModel, 2))
                val disposable = observer
                // The subscription is kept in the view model's disposables so it can be disposed
                // together with them.
                viewModel.disposables.add(disposable)
            }
            else -> {
                // Any mode outside 0 to 5 lands here: a ContentAdapter row whose item is shown
                // through SearchFragment when the adapter's extra is an ItemClickListener.
                val adapter = target as ContentAdapter
                val data = payload as ItemMovieData

                val itemListener = adapter.extra as ItemClickListener?
                if (itemListener != null) {
                    SearchFragment.showMovieDetail(itemListener.fragment, data)
                }
            }
        }
    }

    /**
     * This is the public constructor for any mode; its argument order of target, payload, index,
     * mode differs from the primary constructor's.
     */
    constructor(target: Any, payload: Any, index: Int, mode: Int) : this(mode, index, target, payload)
}
