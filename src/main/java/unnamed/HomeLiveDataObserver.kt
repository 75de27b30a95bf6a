/*
 * Routes each LiveData emission from the home screen's view model into the matching part of a
 * HomeFragment: loading flags, errors, paged category rows, watch history, the highlight banner,
 * notices, the user's avatar, play lists and banner ads. One class serves every source, and the
 * integer passed at construction picks a single branch of onChanged, so each source needs its own
 * instance built with the right number. Most branches cast the value to the type that source emits
 * and return early on null. Row branches feed adapters the fragment owns, then show or hide the
 * row's views from the adapter's resulting item count.
 */
package unnamed

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.bribevex.R
import com.bribevex.base.api.model.AdData
import com.bribevex.base.api.model.AppNoticeData
import com.bribevex.base.api.model.CategoryData
import com.bribevex.base.api.model.Error
import com.bribevex.base.api.model.MovieData
import com.bribevex.base.api.model.MovieHistoriesData
import com.bribevex.base.api.model.UserInfo
import com.bribevex.mainapp.main.bottomsheet.playlist.PlayListBottomSheetFragment
import com.bribevex.mainapp.main.home.HomeFragment

/**
 * Observer for the home screen's LiveData; [caseId] selects which value is being observed.
 */
class HomeLiveDataObserver(
    private val fragment: HomeFragment,
    private val caseId: Int
) : Observer<Any> {
    /**
     * Called once per emitted value; t is typed Any, so the cast in the chosen branch must match
     * what the observed source emits, or it throws a ClassCastException.
     */
    override fun onChanged(t: Any?) {
        // Branches 3, 5, 7, 9, 12, 14, 16, 18 and 20 only clear an adapter's isLoading flag, so
        // that adapter may ask for its next page again. Branch 12 clears the same adapter as
        // branch 11's neighbour pair, 10 and its follow-up.
        when (caseId) {
            0 -> {
                // A null flag returns without touching the view, so the play button keeps whatever
                // state it last had.
                val isLoading = (t as Boolean?) ?: return
                (fragment.findCachedViewById(R.id.highlight_button_play) as RelativeLayout).setHidden(isLoading)
            }
            1 -> {
                // A null error still clears the loading flag below, so the category 2 row can page
                // again whether or not a dialog is shown.
                val error = (t as Error?)
                fragment.category2Adapter?.isLoading = false
                if (error != null) fragment.mainActivity?.showErrorDialog(error)
            }
            2 -> {
                // History results are paged, with each emission carrying one page, the number of
                // that page and an optional row label.
                val result = (t as MovieHistoriesData?) ?: return
                // A label sent by the server wins, and the string resource is only the fallback.
                val label = result.label ?: fragment.getString(R.string.movie_histories_default)
                (fragment.findCachedViewById(R.id.category_3_title) as TextView).text = label
                val movies = result.data ?: ArrayList()
                val page = result.currentPage ?: 0
                // The resetHistory flag is consumed here once. The adapter's list, selected page
                // and end marker are cleared before the new page is added, so a reload starts from
                // page 0 instead of appending to stale items.
                if (fragment.resetHistory) {
                    fragment.resetHistory = false
                    fragment.historyAdapter?.apply {
                        this.movies.clear()
                        selectedPage = 0
                        endReached = false
                        notifyDataSetChanged()
                    }
                }
                // addMovies gets the page number so the adapter can place or reject the page. A
                // missing currentPage is treated as page 0.
                fragment.historyAdapter?.addMovies(page, movies)
                // Elvis binds tighter than ==, so this reads (itemCount ?: 0) == 0. A missing
                // adapter or an empty one both hide the row and its show-all button.
                val hidden = fragment.historyAdapter?.itemCount ?: 0 == 0
                (fragment.findCachedViewById(R.id.category_3) as ConstraintLayout).setHidden(hidden)
                (fragment.findCachedViewById(R.id.category_3_btn_show_all) as ImageView).setHidden(hidden)
            }
            3 -> {
                fragment.historyAdapter?.isLoading = false
            }
            4 -> {
                // Branches 4, 6, 8, 10, 13, 15, 17, 19 and 28 share this shape, each for its own
                // numbered category row, adapter, default title, topic and show-all flag.
                val result = t as MovieData? ?: return
                val label = result.label ?: fragment.category4DefaultTitle
                (fragment.findCachedViewById(R.id.category_4_title) as TextView).text = label
                // The topic is copied onto the adapter before items are added, so the adapter
                // holds it when the new items are bound.
                fragment.category4Adapter?.topic = fragment.category4Topic
                val movies = result.data ?: ArrayList()
                val page = result.currentPage ?: 0
                // Unlike history, these rows have no reset step. Each page is handed to
                // addCategoryItems with its page number, defaulting to 0.
                fragment.category4Adapter?.addCategoryItems(page, movies)
                // Only the row container follows the item count. The show-all button instead
                // follows the fragment's category4ShowAll flag, whatever the count.
                val hidden = fragment.category4Adapter?.itemCount ?: 0 == 0
                (fragment.findCachedViewById(R.id.category_4) as ConstraintLayout).setHidden(hidden)
                (fragment.findCachedViewById(R.id.category_4_btn_show_all) as ImageView).setHidden(fragment.category4ShowAll)
            }
            // Pairs with branch 4 and ends a category 4 page request.
            5 -> {
                fragment.category4Adapter?.isLoading = false
            }
            6 -> {
                val result = t as MovieData? ?: return
                val label = result.label ?: fragment.category5DefaultTitle
                (fragment.findCachedViewById(R.id.category_5_title) as TextView).text = label
                fragment.category5Adapter?.topic = fragment.category5Topic
                val movies = result.data ?: ArrayList()
                val page = result.currentPage ?: 0
                // Same paging call as branch 4. Here an empty or absent data list still passes an
                // empty list, so itemCount decides visibility.
                fragment.category5Adapter?.addCategoryItems(page, movies)
                val hidden = fragment.category5Adapter?.itemCount ?: 0 == 0
                (fragment.findCachedViewById(R.id.category_5) as ConstraintLayout).setHidden(hidden)
                (fragment.findCachedViewById(R.id.category_5_btn_show_all) as ImageView).setHidden(fragment.category5ShowAll)
            }
            7 -> {
                fragment.category5Adapter?.isLoading = false
            }
            8 -> {
                val result = t as MovieData? ?: return
                val label = result.label ?: fragment.category6DefaultTitle
                (fragment.findCachedViewById(R.id.category_6_title) as TextView).text = label
                fragment.category6Adapter?.topic = fragment.category6Topic
                val movies = result.data ?: ArrayList()
                val page = result.currentPage ?: 0
                fragment.category6Adapter?.addCategoryItems(page, movies)
                val hidden = fragment.category6Adapter?.itemCount ?: 0 == 0
                (fragment.findCachedViewById(R.id.category_6) as ConstraintLayout).setHidden(hidden)
                (fragment.findCachedViewById(R.id.category_6_btn_show_all) as ImageView).setHidden(fragment.category6ShowAll)
            }
            9 -> {
                fragment.category6Adapter?.isLoading = false
            }
            10 -> {
                val result = t as MovieData? ?: return
                val label = result.label ?: fragment.category7DefaultTitle
                (fragment.findCachedViewById(R.id.category_7_title) as TextView).text = label
                fragment.category7Adapter?.topic = fragment.category7Topic
                val movies = result.data ?: ArrayList()
                val page = result.currentPage ?: 0
                fragment.category7Adapter?.addCategoryItems(page, movies)
                val hidden = fragment.category7Adapter?.itemCount ?: 0 == 0
                (fragment.findCachedViewById(R.id.category_7) as ConstraintLayout).setHidden(hidden)
                (fragment.findCachedViewById(R.id.category_7_btn_show_all) as ImageView).setHidden(fragment.category7ShowAll)
            }
            11 -> {
                // Both the notice and the activity must be present. Without an activity there is
                // no view model to read the dismissal setting from and no context for the dialog.
                val notice = (t as AppNoticeData?) ?: return
                val activity = fragment.mainActivity ?: return
                // 检查是否有有效的公告内容
                if (notice.message.isNullOrBlank() && notice.message.isNullOrBlank()) {
                    // 没有有效的公告内容，不显示
                    return
                }
                // The dialog is skipped when the message is null or blank, checked on the line
                // before this one.
                val noticeId = notice.id
                val vm = activity.viewModel
                // Reads the id of the one notice the user asked not to see again. The default is
                // -1 when the preference was never written.
                val notShowNoticeId = vm.settings.preferences.getInt(
                    "system_notice_not_show_id",
                    -1
                )
                // A notice with no id is always shown. A notice whose id equals the stored one is
                // suppressed. For example, a stored 7 hides notice 7 but still shows notice 8.
                if (noticeId != null && noticeId == notShowNoticeId) {
                    // this notice was marked as not to be shown again
                    return
                }
                val dlg = NoticeDialog(activity)
                dlg.appNotice = notice
                // The listener receives both the activity and the notice, so the dialog's buttons
                // can act on this specific notice.
                dlg.listener = NoticeActionListener(activity, notice)
                dlg.show()
            }
            12 -> {
                fragment.category7Adapter?.isLoading = false
            }
            13 -> {
                val result = t as MovieData? ?: return
                val label = result.label ?: fragment.category11DefaultTitle
                (fragment.findCachedViewById(R.id.category_11_title) as TextView).text = label
                fragment.category11Adapter?.topic = fragment.category11Topic
                val movies = result.data ?: ArrayList()
                val page = result.currentPage ?: 0
                fragment.category11Adapter?.addCategoryItems(page, movies)
                val hidden = fragment.category11Adapter?.itemCount ?: 0 == 0
                (fragment.findCachedViewById(R.id.category_11) as ConstraintLayout).setHidden(hidden)
                (fragment.findCachedViewById(R.id.category_11_btn_show_all) as ImageView).setHidden(fragment.category11ShowAll)
            }
            14 -> {
                fragment.category11Adapter?.isLoading = false
            }
            15 -> {
                val result = t as MovieData? ?: return
                val label = result.label ?: fragment.category8DefaultTitle
                (fragment.findCachedViewById(R.id.category_8_title) as TextView).text = label
                fragment.category8Adapter?.topic = fragment.category8Topic
                val movies = result.data ?: ArrayList()
                val page = result.currentPage ?: 0
                fragment.category8Adapter?.addCategoryItems(page, movies)
                val hidden = fragment.category8Adapter?.itemCount ?: 0 == 0
                (fragment.findCachedViewById(R.id.category_8) as ConstraintLayout).setHidden(hidden)
                (fragment.findCachedViewById(R.id.category_8_btn_show_all) as ImageView).setHidden(fragment.category8ShowAll)
            }
            16 -> {
                fragment.category8Adapter?.isLoading = false
            }
            17 -> {
                val result = t as MovieData? ?: return
                val label = result.label ?: fragment.category9DefaultTitle
                (fragment.findCachedViewById(R.id.category_9_title) as TextView).text = label
                fragment.category9Adapter?.topic = fragment.category9Topic
                val movies = result.data ?: ArrayList()
                val page = result.currentPage ?: 0
                fragment.category9Adapter?.addCategoryItems(page, movies)
                val hidden = fragment.category9Adapter?.itemCount ?: 0 == 0
                (fragment.findCachedViewById(R.id.category_9) as ConstraintLayout).setHidden(hidden)
                (fragment.findCachedViewById(R.id.category_9_btn_show_all) as ImageView).setHidden(fragment.category9ShowAll)
            }
            18 -> {
                fragment.category9Adapter?.isLoading = false
            }
            19 -> {
                val result = t as MovieData? ?: return
                val label = result.label ?: fragment.category10DefaultTitle
                (fragment.findCachedViewById(R.id.category_10_title) as TextView).text = label
                fragment.category10Adapter?.topic = fragment.category10Topic
                val movies = result.data ?: ArrayList()
                val page = result.currentPage ?: 0
                fragment.category10Adapter?.addCategoryItems(page, movies)
                val hidden = fragment.category10Adapter?.itemCount ?: 0 == 0
                (fragment.findCachedViewById(R.id.category_10) as ConstraintLayout).setHidden(hidden)
                (fragment.findCachedViewById(R.id.category_10_btn_show_all) as ImageView).setHidden(fragment.category10ShowAll)
            }
            20 -> {
                fragment.category10Adapter?.isLoading = false
            }
            21 -> {
                // A null user, or a null URL, leaves the matching image view as it was. The avatar
                // and its frame are loaded independently of each other.
                val userInfo = (t as UserInfo?)
                val avatarUrl = userInfo?.avatarUrl
                if (avatarUrl != null) {
                    Glide.with(fragment.requireContext())
                        .load(avatarUrl)
                        .into(fragment.findCachedViewById(R.id.img_profile) as ShapeableImageView)
                }

                val avatarFrameUrl = userInfo?.avatarFrameUrl
                if (avatarFrameUrl != null) {
                    Glide.with(fragment.requireContext())
                        .load(avatarFrameUrl)
                        .into(fragment.findCachedViewById(R.id.img_avatar_frame) as ImageView)
                }
            }
            22 -> {
                // The list is passed on untyped as List<*>. Its element type is not checked here.
                val playLists = (t as List<*>?) ?: return
                // The bottom sheet is built lazily on the first emission and then reused. Later
                // emissions only refresh its lists, and the play list manager is attached once at
                // creation.
                if (fragment.playListSheet == null) {
                    val title = fragment.getString(R.string.play_list_bottom_sheet_header_title_select)
                    fragment.playListSheet = PlayListBottomSheetFragment(title)
                    fragment.playListSheet?.playListManager = fragment.playListManager
                }
                fragment.playListSheet?.setPlayLists(playLists)
            }
            23 -> {
                // Only a true value acts, by calling setLoading(false). A false or null value does
                // nothing.
                val isLoading = (t as Boolean?) ?: return
                if (isLoading) fragment.setLoading(false)
            }
            24 -> {
                // Branches 24 and 25 meet here. Whichever of the category list and the category
                // data arrives, it is bound with the view model's latest value of the other, so
                // the rows fill in whatever order the two load.
                val categories = (t as List<*>?) ?: return
                fragment.setupCategoryRows(categories)
                // If the category data has not arrived yet, the rows are bound with an empty movie
                // list and filled again when branch 25 fires.
                val categoryMovies = fragment.viewModel.categoryData.value?.data ?: ArrayList()
                fragment.bindCategoryRows(categories, categoryMovies)
            }
            25 -> {
                // This cast is not nullable, unlike the other branches.
                val result = t as CategoryData
                val categoryMovies = result.data
                if (categoryMovies != null) {
                    fragment.bindCategoryRows(
                        fragment.viewModel.homeCategories.value ?: ArrayList(),
                        categoryMovies
                    )
                }
            }
            26 -> {
                // Picks the movie shown in the large banner at the top of the home screen.
                val result = (t as MovieData?) ?: return
                val movies = result.data ?: ArrayList()
                // With no movies the banner stays as it is, and the category rows are rebuilt from
                // the view model's cached categories if those exist.
                if (movies.isEmpty()) {
                    val categories = fragment.viewModel.homeCategories.value
                    if (categories != null) fragment.setupCategoryRows(categories)
                } else {
                    // random() picks uniformly, so each emission or rotation can show a different
                    // movie from the same list.
                    val highlightMovie = movies.random()
                    fragment.highlightMovie = highlightMovie
                    (fragment.findCachedViewById(R.id.highlight_anime_name) as TextView).text = highlightMovie.movieName ?: ""
                    var label = ""
                    // The variable tag first holds the ranking type and is later reused to hold
                    // drawable resource ids.
                    var tag = fragment.rankingType
                    // ranking type 1: top ranking, 2: weekly ranking
                    if (tag == 2 || tag == 1) {
                        // The rank is the chosen movie's 1-based position in the result list. A
                        // movie at index 2 is shown as rank 3.
                        val rank = movies.indexOf(highlightMovie) + 1
                        // A server label is used as is. Otherwise type 1 takes the top ranking
                        // default and type 2 the weekly default. The final else cannot be reached
                        // inside this if.
                        label = result.label ?: if (tag == 1) fragment.getString(R.string.top_ranking_all_default)
                        else if (tag == 2) fragment.getString(R.string.weekly_ranking_all_default)
                        else fragment.getString(R.string.top_ranking_all_default)
                        // Formats rank and label into one line, for example rank 3 with the weekly
                        // default title.
                        label = fragment.getString(
                            R.string.highlight_banner_ranking_desc,
                            rank,
                            label
                        )
                        // Type 1 shows the top-10 icon and any other ranking type shows the weekly
                        // tag. The tag view is made visible here and hidden in the non-ranking
                        // branch.
                        tag = if (fragment.rankingType == 1) R.drawable.ic_top_10
                        else R.drawable.top_weekly_tag
                        (fragment.findCachedViewById(R.id.top_ranking_tag) as ImageView).setImageResource(tag)
                        (fragment.findCachedViewById(R.id.top_ranking_tag) as ImageView).visible()
                        (fragment.findCachedViewById(R.id.highlight_top_detail) as TextView).text = label
                    } else {
                        // Outside rankings, the detail line lists the movie's category names
                        // instead. An empty or missing list leaves the label as an empty string.
                        val categoryNames = highlightMovie.categories ?: ArrayList()
                        if (categoryNames.isNotEmpty()) {
                            if (categoryNames.size == 1) {
                                label = categoryNames[0]
                            } else {
                                label = categoryNames[0]
                                // Joins the names with "・", so ["Action", "Drama", "Comedy"]
                                // becomes "Action・Drama・Comedy".
                                for (i in 1 until categoryNames.size) {
                                    label += "・" + categoryNames[i]
                                }
                            }
                        }
                        (fragment.findCachedViewById(R.id.top_ranking_tag) as ImageView).gone()
                        (fragment.findCachedViewById(R.id.highlight_top_detail) as TextView).text = label
                    }
                    val thumbnail = highlightMovie.thumbnail
                    if (thumbnail != null) {
                        Glide.with(fragment.requireContext())
                            .load(thumbnail)
                            .error(R.drawable.placeholder_vertical)
                            .into(fragment.findCachedViewById(R.id.highlight_banner) as ImageView)
                    }
                    // The watch-list icon shows the favorite state. Only an explicit true counts
                    // as favorite, and null shows the add icon.
                    tag = if (highlightMovie.isFavorite == true) R.drawable.ic_favorite_pink_36
                    else R.drawable.ic_add
                    (fragment.findCachedViewById(R.id.ic_button_watch_list) as ImageView).setImageResource(tag)
                    (fragment.findCachedViewById(R.id.highlight_banner) as ImageView)
                        .setOnClickListener(HomeMovieClickListener(fragment, highlightMovie, 0))
                    (fragment.findCachedViewById(R.id.highlight_button_add_watchlist) as LinearLayout)
                        .setOnClickListener(HomeMovieClickListener(highlightMovie, fragment, 1))
                    (fragment.findCachedViewById(R.id.highlight_button_play) as RelativeLayout)
                        .setOnClickListener(HomeMovieClickListener(highlightMovie, fragment, 2))
                    (fragment.findCachedViewById(R.id.highlight_button_detail) as LinearLayout)
                        .setOnClickListener(HomeMovieClickListener(fragment, highlightMovie, 3))
                    // Schedules the fragment's rotation runnable one minute out. Each non-empty
                    // emission posts another delay, and any earlier posting is not removed here.
                    fragment.handler.postDelayed(fragment.highlightRotateRunnable, 60000L)
                }
            }
            27 -> {
                // The update time is recorded even when the result is null, so the timestamp marks
                // the last emission rather than the last successful load.
                val result = t as MovieData?
                fragment.lastUpdateMillis = System.currentTimeMillis()
                if (result != null) {
                    (fragment.findCachedViewById(R.id.category_1_title) as TextView).text = result.label
                        ?: fragment.getString(fragment.categoryOneTitleRes)
                    val movies = result.data ?: ArrayList()
                    // Unlike the paged rows, this grid replaces its whole list and redraws, so
                    // each emission shows exactly the latest data.
                    fragment.movieGridAdapter?.apply {
                        this.movies = movies
                        notifyDataSetChanged()
                    }
                    // Uses the same precedence as the other rows. A missing adapter counts as zero
                    // items and hides the category 1 row.
                    val hidden = fragment.movieGridAdapter?.itemCount ?: 0 == 0
                    (fragment.findCachedViewById(R.id.category_1) as ConstraintLayout).setHidden(hidden)
                }
            }
            // The category 2 row is fed the same way as the other paged rows. Its loading flag is
            // cleared by branch 1 rather than by a separate branch.
            28 -> {
                val result = (t as MovieData?) ?: return
                val label = result.label ?: fragment.category2DefaultTitle
                (fragment.findCachedViewById(R.id.category_2_title) as TextView).text = label
                fragment.category2Adapter?.topic = fragment.category2Topic
                val movies = result.data ?: ArrayList()
                val page = result.currentPage ?: 0
                fragment.category2Adapter?.addCategoryItems(page, movies)
                val hidden = fragment.category2Adapter?.itemCount ?: 0 == 0
                (fragment.findCachedViewById(R.id.category_2) as ConstraintLayout).setHidden(hidden)
                (fragment.findCachedViewById(R.id.category_2_btn_show_all) as ImageView)
                    .setHidden(fragment.category2ShowAll)
            }
            else -> {
                // Every caseId not listed above lands here and expects AdData.
                val adData = (t as AdData?) ?: return
                // Each banner manager is created only once. Ad data is set at creation, so later
                // emissions do not update an existing manager. A missing activity returns before
                // either banner is created.
                if (fragment.topBanner == null) {
                    val activity = fragment.mainActivity ?: return
                    // The ad-enabled value is read from the view model when the manager is built
                    // and passed in at that point.
                    fragment.topBanner = BannerAdManager(activity, fragment.viewModel.adEnabled)
                    fragment.topBanner?.setListener(fragment.topBannerListener)
                    fragment.topBanner?.adData = adData
                }
                // The bottom banner is checked on its own, so it is still created on a later
                // emission if the top banner already exists.
                if (fragment.bottomBanner == null) {
                    val activity = fragment.mainActivity ?: return
                    fragment.bottomBanner = BannerAdManager(activity, fragment.viewModel.adEnabled)
                    fragment.bottomBanner?.setListener(fragment.bottomBannerListener)
                    fragment.bottomBanner?.adData = adData
                }
            }
        }
    }
}
