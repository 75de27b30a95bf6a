/*
 * Applies values from observed streams to a favorites fragment, where caseIndex, fixed at
 * construction, picks which stream an instance handles and how the untyped value is cast. Branches
 * write fragment fields, adapter paging state and views found through findCachedViewById. Cases 3
 * and 4 share adapter.currentPage, isLastPage and isLoading to page the favorites list, and case 4
 * clears the list first when the fragment has set shouldClearList. The banner branches call
 * bannerAdManager through safe calls, so until case 6 creates it they do nothing beyond toggling
 * the container.
 */
package unnamed

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.bribevex.R
import com.bribevex.base.api.model.AdData
import com.bribevex.base.api.model.ItemMovieData
import com.bribevex.base.api.model.MovieFavoriteData
import com.bribevex.base.api.model.UserInfo
import com.bribevex.mainapp.main.bottomsheet.playlist.PlayListBottomSheetFragment
import com.bribevex.mainapp.main.favorites.FavoritesFragment

/**
 * Each instance serves one stream, so a separate observer is needed per caseIndex.
 */
class FavoritesObserver(
    private val fragment: FavoritesFragment,
    private val caseIndex: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (caseIndex) {
            0 -> {
                // A null value is ignored, so the sheet keeps its last in-review state.
                val inReview = value as Boolean?
                if (inReview != null) {
                    fragment.movieDetailBottomSheet?.isVip = inReview
                }
            }
            1 -> {
                val info = value as UserInfo?
                if (info != null) {
                    // Avatar and frame load independently: a null URL skips only that image,
                    // leaving whatever the view already showed.
                    val avatarUrl = info.avatarUrl
                    if (avatarUrl != null) {
                        Glide.with(fragment.requireContext()).load(avatarUrl)
                            .into(fragment.findCachedViewById(R.id.img_profile) as ShapeableImageView)
                    }
                }
                if (info != null) {
                    val avatarFrameUrl = info.avatarFrameUrl
                    if (avatarFrameUrl != null) {
                        Glide.with(fragment.requireContext()).load(avatarFrameUrl)
                            .into(fragment.findCachedViewById(R.id.img_avatar_frame) as ImageView)
                    }
                }
            }
            2 -> {
                val playLists = value as List<*>?
                if (playLists != null) {
                    // The sheet is created on the first non-null list and kept, so the title and
                    // listener are set once; later lists only replace its contents.
                    if (fragment.playListBottomSheet == null) {
                        val title = fragment.getString(R.string.play_list_bottom_sheet_header_title_select)
                        val sheet = PlayListBottomSheetFragment(title)
                        fragment.playListBottomSheet = sheet
                        sheet.listener = fragment.playListSelectListener
                    }
                    fragment.playListBottomSheet?.setPlayLists(playLists)
                }
            }
            3 -> {
                if (value == true) {
                    // Setting the event back to false means one true value resets the header and
                    // list once; the total text stays blank until case 4 fills it.
                    fragment.viewModel.resetPlayListEvent.postValue(false)
                    (fragment.findCachedViewById(R.id.play_list_name) as TextView)
                        .text = fragment.getString(R.string.play_list_all)
                    (fragment.findCachedViewById(R.id.total_anime) as TextView).text = ""
                    fragment.selectedPlayList = null
                    val adapter = fragment.favoritesAdapter
                    if (adapter != null) {
                        // With items cleared and currentPage 0, a following page-1 response
                        // differs from currentPage in case 4 and is appended rather than dropped.
                        adapter.movies.clear()
                        adapter.currentPage = 0
                        adapter.isLastPage = false
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            4 -> {
                val favorites = value as MovieFavoriteData?
                val movies: List<ItemMovieData> = favorites?.data ?: ArrayList()
                val currentPage = favorites?.currentPage ?: 0
                fragment.totalItems = favorites?.totalItems ?: 0
                (fragment.findCachedViewById(R.id.total_anime) as TextView)
                    .text = fragment.getString(R.string.total_anime_label, fragment.totalItems)
                if (fragment.shouldClearList) {
                    fragment.shouldClearList = false
                    val adapter = fragment.favoritesAdapter
                    if (adapter != null) {
                        adapter.movies.clear()
                        adapter.currentPage = 0
                        adapter.isLastPage = false
                        adapter.notifyDataSetChanged()
                    }
                }
                val adapter = fragment.favoritesAdapter
                // A page whose number equals adapter.currentPage is dropped as a repeat: with
                // currentPage 2, page 2 delivered again adds nothing, while page 3 is appended and
                // becomes current.
                if (adapter != null && adapter.currentPage != currentPage) {
                    // an empty page after the first one marks the end of the list
                    if (movies.isEmpty() && adapter.currentPage != 0) {
                        adapter.isLastPage = true
                    } else {
                        adapter.movies.addAll(movies)
                        adapter.currentPage = currentPage
                        adapter.isLoading = false
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            5 -> {
                // Ends a pending load without changing the items or page counters.
                fragment.favoritesAdapter?.isLoading = false
            }
            6 -> {
                val adData = value as AdData?
                if (adData != null && fragment.bannerAdManager == null) {
                    val activity = fragment.mainActivity
                    if (activity != null) {
                        val manager = BannerAdManager(activity, fragment.viewModel.adsEnabled)
                        fragment.bannerAdManager = manager
                        manager.setListener(fragment.bannerAdListener)
                        fragment.bannerAdManager?.load(adData)
                    }
                }
            }
            7 -> {
                if (value == true) {
                    fragment.bannerAdManager?.show()
                }
            }
            8 -> {
                if (value == true) {
                    fragment.bannerAdManager?.refresh()
                }
            }
            else -> {
                // Every index outside 0 to 8 lands here: true hides the container and the ad,
                // false shows the container, clears isAdHidden and re-applies refresh and show if
                // their events currently hold true.
                if (value == true) {
                    val layout = fragment.findCachedViewById(R.id.banner_ad_container) as RelativeLayout?
                    if (layout != null) {
                        setGone(layout)
                    }
                    fragment.bannerAdManager?.hide()
                } else {
                    val layout = fragment.findCachedViewById(R.id.banner_ad_container) as RelativeLayout?
                    if (layout != null) {
                        setVisible(layout)
                    }
                    fragment.isAdHidden = false
                    if (fragment.viewModel.refreshBannerEvent.value == true) {
                        fragment.bannerAdManager?.refresh()
                    }
                    if (fragment.viewModel.showBannerEvent.value == true) {
                        fragment.bannerAdManager?.show()
                    }
                }
            }
        }
    }
}
