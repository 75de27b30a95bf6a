/*
 * Shows the user's favourite movies in a grid, filtered by the chosen play list, with a banner ad
 * run through bannerAdManager. onViewCreated reads the grid and page sizes from resources, builds
 * the grid and FavoritesAdapter, wires clicks, observes ten LiveData sources from the shared and
 * favourites view models, then loads the first page. Each time the fragment is shown again it sets
 * shouldClearList and reloads. The banner's resumed state follows both visibility and the
 * pause/resume lifecycle. Observers and listeners reach back into this fragment through its public
 * fields and aliases.
 */
package com.bribevex.mainapp.main.favorites

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bribevex.R
import com.bribevex.base.api.model.PlayList
import com.bribevex.base.ui.BaseFragment
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.bottomsheet.MovieDetailBottomSheet
import com.bribevex.mainapp.main.bottomsheet.playlist.PlayListBottomSheetFragment

import kotlinx.android.synthetic.main.fragment_favorites.*

import unnamed.PreviewSheetListener
import unnamed.BannerAdManager
import unnamed.CastSessionListener
import unnamed.FavoritesAdapter
import unnamed.FavoritesAdapterListener
import unnamed.FavoritesClickListener
import unnamed.FavoritesObserver
import unnamed.FragmentCallbacks
import unnamed.FragmentExtensions
import unnamed.FragmentLazyInitializer
import unnamed.MainTab
import unnamed.MovieFavoritesViewModel
import unnamed.MovieViewModel
import unnamed.PlayListSelectHandler
import unnamed.ViewModelFactoryInitializer

class FavoritesFragment : BaseFragment() {
    companion object {
        val TAG: String = FavoritesFragment::class.java.name

        fun tag(): String = TAG
    }

    var mainActivity: MainActivity? = null
    var favoritesAdapter: FavoritesAdapter? = null
    /**
     * Set to true before each reload triggered by showing the fragment again; nothing here sets it
     * back to false.
     */
    var shouldClearList = false
    var currentPage = 0
    /**
     * Its id is passed to loadUserFavorites; while it is null the request carries a null id.
     */
    var selectedPlayList: PlayList? = null
    var playListBottomSheet: PlayListBottomSheetFragment? = null
    var movieDetailBottomSheet: MovieDetailBottomSheet? = null
    var isLoading = false
    var bannerAdManager: BannerAdManager? = null

    val mainViewModelLazy: Lazy<Any?> = lazy(LazyThreadSafetyMode.NONE, FragmentLazyInitializer(this, 6))

    val favoritesViewModel: Lazy<Any?> = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelFactoryInitializer(FragmentExtensions.fragmentScope(this), this, 5)
    )

    /**
     * These defaults, 3 columns and 20 items, remain if the resource lookup in onViewCreated
     * fails.
     */
    var columnCount = 3
    var pageSize = 20
    /**
     * Built once per fragment instance, not once per view, so the same objects are reused when the
     * view is recreated.
     */
    val adapterListener = FavoritesAdapterListener(this)
    val adListener = PreviewSheetListener(this, 2)
    val castSessionListener = CastSessionListener(this, 1)
    val fragmentCallbacks = FragmentCallbacks(this, 2)

    val mainViewModel: MovieViewModel
        get() = mainViewModelLazy.value as MovieViewModel

    /*
     * The names the observers and listeners use for the parts above: the shared view model and
     * the banner's listener.
     */
    val viewModel: MovieViewModel
        get() = mainViewModel
    /**
     * Aliases under the names the observers and listeners use.
     */
    val bannerAdListener: FragmentCallbacks
        get() = fragmentCallbacks
    val sheetListener: PreviewSheetListener
        get() = adListener

    /** The number of favourites the server reports for the chosen play list. */
    var totalItems = 0

    /** Set while the banner is hidden because the user has no ads. */
    var isAdHidden = false

    /** Choosing a play list in the sheet filters the favourites by it. */
    val playListSelectListener = PlayListSelectHandler(this, 2)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_favorites, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The banner is destroyed together with the view that holds it.
        bannerAdManager?.destroy()
    }

    /**
     * On show: marks this the current fragment, hides the bottom nav, selects the favourites tab,
     * reloads from a cleared list while still attached, and resumes the banner. On hide: only
     * marks the banner not resumed.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isHidden) {
            mainActivity?.currentFragmentTag = TAG
            mainActivity?.setBottomNavVisible(false)
            mainActivity?.selectTab(MainTab.FAVORITES_TAB)

            if (!isDetached) {
                shouldClearList = true
                loadFavorites()
            }

            bannerAdManager?.onResume()
        } else {
            bannerAdManager?.resumed = false
        }
    }

    /**
     * Only touches the banner while visible; when hidden, onHiddenChanged has already marked it
     * not resumed.
     */
    override fun onPause() {
        super.onPause()
        if (!isHidden) {
            bannerAdManager?.resumed = false
        }
    }

    /**
     * Skipped while hidden, so resuming the activity does not restart the banner of a hidden tab.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            bannerAdManager?.onResume()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mainActivity = activity as MainActivity
        // One catch covers both reads: if the page size lookup fails after the column count
        // succeeds, the new column count stays and pageSize stays 20.
        try {
            columnCount = resources.getInteger(R.integer.column_number)
            pageSize = resources.getInteger(R.integer.page_size)
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }

        mainActivity?.setBottomNavVisible(false)

        //Button Handle
        user_avatar.setOnClickListener(FavoritesClickListener(this, 0))
        //Search Click
        button_search.setOnClickListener(FavoritesClickListener(this, 1))
        // A vertical grid with columnCount spans, for example 3 movies per row by default.
        rcv_favorites.layoutManager =
            GridLayoutManager(context, columnCount, RecyclerView.VERTICAL, false)

        favoritesAdapter = FavoritesAdapter(requireContext(), rcv_favorites)
        favoritesAdapter?.listener = adapterListener

        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself.
        rcv_favorites.setHasFixedSize(true)
        rcv_favorites.adapter = favoritesAdapter

        rl_play_list_selected.setOnClickListener(FavoritesClickListener(this, 2))

        // Each observer gets its own index, 0 to 9, one per source.
        mainViewModel.inReviewState.observe(viewLifecycleOwner, FavoritesObserver(this, 0))
        mainViewModel.userInfo.observe(viewLifecycleOwner, FavoritesObserver(this, 1))
        mainViewModel.userPlayLists.observe(viewLifecycleOwner, FavoritesObserver(this, 2))
        mainViewModel.reloadDoneFlag.observe(viewLifecycleOwner, FavoritesObserver(this, 3))
        (favoritesViewModel.value as MovieFavoritesViewModel).favorites.observe(viewLifecycleOwner, FavoritesObserver(this, 4))
        (favoritesViewModel.value as MovieFavoritesViewModel).loadState.observe(viewLifecycleOwner, FavoritesObserver(this, 5))
        mainViewModel.adNetworkData.observe(viewLifecycleOwner, FavoritesObserver(this, 6))
        mainViewModel.appLovinStarted.observe(viewLifecycleOwner, FavoritesObserver(this, 7))
        mainViewModel.unityStarted.observe(viewLifecycleOwner, FavoritesObserver(this, 8))
        mainViewModel.removeAdsState.observe(viewLifecycleOwner, FavoritesObserver(this, 9))
        // The first load runs before any play list is chosen, so it asks with a null id.
        loadFavorites()
    }

    /**
     * Always requests page 1 with pageSize items, for example 20; currentPage is not read here.
     */
    fun loadFavorites() {
        (favoritesViewModel.value as MovieFavoritesViewModel).loadUserFavorites(selectedPlayList?.id, 1, pageSize)
    }

}
