/*
 * Routes values from the filter screen's LiveData streams into its views, adapters, play list
 * sheet and banner ad manager, with one instance per stream told apart by the branch number given
 * at construction. Every branch reads and writes state held on the shared FilterFragment, such as
 * the category adapters, the play list sheet and the banner manager reference, so branches depend
 * on each other through those fields. The banner branches work in sequence: branch 14 creates the
 * manager once, and branches 15, 16 and the fallback branch only act on it after that.
 */
package unnamed

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.bribevex.R
import com.bribevex.base.api.model.AdData
import com.bribevex.base.api.model.Error
import com.bribevex.base.api.model.MovieData
import com.bribevex.base.api.model.UserInfo
import com.bribevex.mainapp.main.bottomsheet.playlist.PlayListBottomSheetFragment
import com.bribevex.mainapp.main.filter.FilterFragment

/**
 * Shared observer for the LiveData of [FilterFragment]; [branch] selects which value is handled.
 */
class FilterFragmentObserver(
    val fragment: FilterFragment,
    val branch: Int
) : Observer<Any?> {

    /**
     * A value of the wrong type for the branch makes its cast throw ClassCastException; most
     * branches skip a null value, but branches 3 to 7 still clear an adapter loading flag.
     */
    override fun onChanged(value: Any?) {
        when (branch) {
            0 -> {
                // The play flag is passed straight through as the hide flag for the highlight play
                // button; a null value leaves the button as it is.
                val playing = value as Boolean?
                if (playing != null) {
                    with(fragment) {
                        val btn = findCachedViewById(R.id.highlight_button_play) as RelativeLayout
                        ViewVisibilityUtil.setGone(btn, playing)
                    }
                }
            }

            1 -> {
                val user = value as UserInfo?
                if (user != null) {
                    // Avatar and frame are loaded independently, so a user with only a frame URL
                    // updates the frame and keeps the previous avatar image.
                    user.avatarUrl?.let { url ->
                        Glide.with(fragment.requireContext()).load(url).into(fragment.findCachedViewById(R.id.img_profile) as ShapeableImageView)
                    }
                    user.avatarFrameUrl?.let { url ->
                        Glide.with(fragment.requireContext()).load(url).into(fragment.findCachedViewById(R.id.img_avatar_frame) as ImageView)
                    }
                }
            }

            2 -> {
                // the element type is whatever the play list sheet takes
                @Suppress("UNCHECKED_CAST")
                val playLists = value as List<Nothing>?
                if (playLists != null) {
                    with(fragment) {
                        // The sheet is built once and kept on the fragment; later emissions reuse
                        // it and only replace its lists, so the header title and play list manager
                        // set here are not refreshed.
                        if (playListSheet == null) {
                            playListSheet = PlayListBottomSheetFragment(
                                getString(R.string.play_list_bottom_sheet_header_title_select)
                            ).apply {
                                playListManager = filterListener
                            }
                        }
                        playListSheet?.setPlayLists(playLists)
                    }
                }
            }

            3 -> {
                // The loading flag is cleared before the null check, so a null emission still ends
                // the category 2 loading state; only a non-null error opens the dialog, and only
                // while mainActivity is set.
                val error = value as Error?
                fragment.category2Adapter?.isLoading = false
                error?.let { fragment.mainActivity?.showErrorDialog(it) }
            }

            // Branches 4 to 7 ignore the emitted value and only clear the loading flag of
            // categories 3 to 6.
            4 -> fragment.category3Adapter?.isLoading = false
            5 -> fragment.category4Adapter?.isLoading = false
            6 -> fragment.category5Adapter?.isLoading = false
            7 -> fragment.category6Adapter?.isLoading = false

            8 -> {
                val data = value as MovieData? ?: return
                with(fragment) {
                    // A missing label falls back to a fixed string here, while categories 2 to 6
                    // derive theirs from their ranking type.
                    nameRanking1 = data.label ?: getString(R.string.top_ranking_all_default)
                    (findCachedViewById(R.id.category_1_title) as TextView).text = nameRanking1

                    // The top ranking list is replaced wholesale and fully redrawn, unlike the
                    // paged categories below, which add one page per emission.
                    val movies = data.data ?: mutableListOf()
                    topRankingAdapter?.apply {
                        this.movies = movies
                        notifyDataSetChanged()
                    }

                    // The section is hidden when the adapter is empty or when there is no adapter,
                    // since a null adapter counts as zero items.
                    val hide = (topRankingAdapter?.itemCount ?: 0) == 0
                    ViewVisibilityUtil.setGone(findCachedViewById(R.id.category_1) as ConstraintLayout, hide)

                    bindHighlight(rankingType1, data)
                }
            }

            9 -> {
                val data = value as MovieData? ?: return
                with(fragment) {
                    nameRanking2 = data.label ?: defaultRankingLabel(rankingType2)
                    (findCachedViewById(R.id.category_2_title) as TextView).text = nameRanking2

                    // The active flag is copied from the fragment on each emission, before the
                    // page is added.
                    category2Adapter?.isActive = category2Active
                    val movies = data.data ?: mutableListOf()
                    // A missing page number defaults to 0 and a missing list to an empty one, so
                    // MovieData with both null calls addPage(0, empty list).
                    val page = data.currentPage ?: 0
                    category2Adapter?.addPage(page, movies)

                    // The count is read after addPage, so it reflects the items left by that call;
                    // with no adapter the count is 0 and the section is hidden.
                    val hide = (category2Adapter?.itemCount ?: 0) == 0
                    ViewVisibilityUtil.setGone(findCachedViewById(R.id.category_2) as ConstraintLayout, hide)
                    // The show-all button takes category2Enabled directly as its flag, whether or
                    // not the list has items.
                    ViewVisibilityUtil.setGone(findCachedViewById(R.id.category_2_btn_show_all) as ImageView, category2Enabled)

                    bindHighlight(rankingType2, data)
                }
            }

            10 -> {
                val data = value as MovieData? ?: return
                with(fragment) {
                    // Branches 10 to 13 repeat branch 9 for categories 3 to 6, each with its own
                    // ranking type, adapter, active and enabled flags and view IDs.
                    nameRanking3 = data.label ?: defaultRankingLabel(rankingType3)
                    (findCachedViewById(R.id.category_3_title) as TextView).text = nameRanking3

                    category3Adapter?.isActive = category3Active
                    val movies = data.data ?: mutableListOf()
                    val page = data.currentPage ?: 0
                    category3Adapter?.addPage(page, movies)

                    val hide = (category3Adapter?.itemCount ?: 0) == 0
                    ViewVisibilityUtil.setGone(findCachedViewById(R.id.category_3) as ConstraintLayout, hide)
                    ViewVisibilityUtil.setGone(findCachedViewById(R.id.category_3_btn_show_all) as ImageView, category3Enabled)

                    bindHighlight(rankingType3, data)
                }
            }

            11 -> {
                val data = value as MovieData? ?: return
                with(fragment) {
                    nameRanking4 = data.label ?: defaultRankingLabel(rankingType4)
                    (findCachedViewById(R.id.category_4_title) as TextView).text = nameRanking4

                    category4Adapter?.isActive = category4Active
                    val movies = data.data ?: mutableListOf()
                    val page = data.currentPage ?: 0
                    category4Adapter?.addPage(page, movies)

                    val hide = (category4Adapter?.itemCount ?: 0) == 0
                    ViewVisibilityUtil.setGone(findCachedViewById(R.id.category_4) as ConstraintLayout, hide)
                    ViewVisibilityUtil.setGone(findCachedViewById(R.id.category_4_btn_show_all) as ImageView, category4Enabled)

                    bindHighlight(rankingType4, data)
                }
            }

            12 -> {
                val data = value as MovieData? ?: return
                with(fragment) {
                    nameRanking5 = data.label ?: defaultRankingLabel(rankingType5)
                    (findCachedViewById(R.id.category_5_title) as TextView).text = nameRanking5

                    category5Adapter?.isActive = category5Active
                    val movies = data.data ?: mutableListOf()
                    val page = data.currentPage ?: 0
                    category5Adapter?.addPage(page, movies)

                    val hide = (category5Adapter?.itemCount ?: 0) == 0
                    ViewVisibilityUtil.setGone(findCachedViewById(R.id.category_5) as ConstraintLayout, hide)
                    ViewVisibilityUtil.setGone(findCachedViewById(R.id.category_5_btn_show_all) as ImageView, category5Enabled)

                    bindHighlight(rankingType5, data)
                }
            }

            13 -> {
                val data = value as MovieData? ?: return
                with(fragment) {
                    nameRanking6 = data.label ?: defaultRankingLabel(rankingType6)
                    (findCachedViewById(R.id.category_6_title) as TextView).text = nameRanking6

                    category6Adapter?.isActive = category6Active
                    val movies = data.data ?: mutableListOf()
                    val page = data.currentPage ?: 0
                    category6Adapter?.addPage(page, movies)

                    val hide = (category6Adapter?.itemCount ?: 0) == 0
                    ViewVisibilityUtil.setGone(findCachedViewById(R.id.category_6) as ConstraintLayout, hide)
                    ViewVisibilityUtil.setGone(findCachedViewById(R.id.category_6_btn_show_all) as ImageView, category6Enabled)

                    bindHighlight(rankingType6, data)
                }
            }

            14 -> {
                val ad = value as AdData?
                if (ad != null && fragment.bannerAdManagerRef == null) {
                    // With no mainActivity nothing is built, and the next non-null ad emission
                    // tries again.
                    fragment.mainActivity?.let { activity ->
                        val manager = BannerAdManager(activity, fragment.mainViewModel.adFlag)
                        fragment.bannerAdManagerRef = manager
                        // The reference is stored and the listener attached before setAdData, so
                        // the manager is already reachable from the fragment when it receives its
                        // data.
                        manager.setListener(fragment.rankingListener)
                        fragment.bannerAdManagerRef?.setAdData(ad)
                    }
                }
            }

            // Only a true value triggers a load; false and null do nothing, and nothing happens
            // before branch 14 has built a manager.
            15 -> if (value as Boolean? == true) fragment.bannerAdManagerRef?.loadUnityBanner()
            16 -> if (value as Boolean? == true) fragment.bannerAdManagerRef?.loadAds()

            else -> {
                // Every branch number not matched above lands here, and a null value counts as
                // false, so it shows the container and runs the reload path.
                val showing = value as Boolean? == true
                if (showing) {
                    (fragment.findCachedViewById(R.id.banner_ad_container) as RelativeLayout?)?.let { ViewVisibilityUtil.hide(it) }
                    // Hiding the container also destroys the banner, but it stays referenced, so
                    // branch 14 will not build a new one.
                    fragment.bannerAdManagerRef?.destroy()
                } else {
                    (fragment.findCachedViewById(R.id.banner_ad_container) as RelativeLayout?)?.let { ViewVisibilityUtil.show(it) }
                    // pendingRefresh is cleared on the show path only; the hide path leaves it
                    // unchanged.
                    fragment.pendingRefresh = false
                    // The reload requests are read from the view model's current values, not from
                    // this emission, and are checked independently, so both loaders can run in one
                    // pass.
                    if (fragment.mainViewModel.adsReloadRequested.value == true) {
                        fragment.bannerAdManagerRef?.loadAds()
                    }
                    if (fragment.mainViewModel.unityBannerReloadRequested.value == true) {
                        fragment.bannerAdManagerRef?.loadUnityBanner()
                    }
                }
            }
        }
    }
}
