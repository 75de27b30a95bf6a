/*
 * Builds the home screen as a stack of horizontal movie rows and reacts to the data that arrives
 * for them. Row 1 is the top ranking and row 3 is continue-watching. Rows 2, 4, 5, 6, 7 and 11
 * each get a distinct ranking type drawn at random, always with category "All". Rows 8 to 10 draw
 * a ranking, a movie type and a category, preferring the user's favourite categories.
 * onViewCreated first builds the adapters, then observes the activity-shared MovieViewModel and
 * the fragment's HomeComponent, and only then starts the loads, whose results reach the rows
 * through those observers. The per-row type, title, flag and adapter fields are shared with helper
 * objects, which reach them through the getters at the end; refreshHome and onHiddenChanged draw
 * the rows again and reload them.
 */
package com.bribevex.mainapp.main.home

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribevex.R
import com.bribevex.base.api.model.ItemMovieData
import com.bribevex.base.api.model.MovieCategory
import com.bribevex.base.api.model.MovieData
import com.bribevex.base.api.model.UserFavoriteCategory
import com.bribevex.base.datahandling.retrofitResponseToResult
import com.bribevex.base.ui.BaseFragment
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.bottomsheet.MovieHistoryActionBottomSheet
import com.bribevex.mainapp.main.bottomsheet.playlist.PlayListBottomSheetFragment
import com.bribevex.mainapp.main.filter.FilterFragment
import com.bribevex.mainapp.main.showall.ShowAllFragment
import kotlinx.android.synthetic.main.fragment_home_new.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.AppNoticeObserver
import unnamed.BannerAdManager
import unnamed.CastSessionListener
import unnamed.CategoryAdapter
import unnamed.DispatchRunnable
import unnamed.HistoryAdapter
import unnamed.HistoryAdapterListener
import unnamed.HomeAdapterListener
import unnamed.HomeCategoryClickListener
import unnamed.HomeCategoryListener
import unnamed.HomeComponent
import unnamed.HomeFragmentCallbacks
import unnamed.HomeLiveDataObserver
import unnamed.HomeLoadCallback
import unnamed.HomeObserver
import unnamed.MainTab
import unnamed.MiscUtils
import unnamed.MovieGridAdapter
import unnamed.MovieViewModel
import unnamed.ObservableUtils
import unnamed.RateDialogClickListener
import unnamed.SchedulerUtils
import unnamed.categoryAdapterListener
import unnamed.getViewModel
import unnamed.hide

/**
 * Every field and method is public so the helper objects built with `this` (observers, listeners,
 * runnables) can read and change the fragment's state.
 */
class HomeFragment : BaseFragment() {
    companion object {
        /**
         * onHiddenChanged stores this as the activity's current fragment tag each time the home
         * screen becomes visible.
         */
        val TAG = HomeFragment::class.java.name
    }

    /**
     * sharedViewModel scopes this instance to the host activity, so MainActivity and other
     * fragments see the same flags (such as needsReload) and LiveData; viewModel below is scoped
     * to this fragment alone.
     */
    val movieViewModel: MovieViewModel by sharedViewModel()
    val homeComponent: HomeComponent by viewModel()
    /**
     * A no-argument Handler posts to the looper of the thread that builds the fragment;
     * onDestroyView drops every callback still queued on it.
     */
    val handler = Handler()

    /**
     * Default page size for every row request except the top row, which always asks for 20;
     * onViewCreated replaces it with R.integer.page_size when that resource exists.
     */
    var pageSize = 20

    /**
     * Installed on MainActivity both at view creation and each time the fragment is shown again,
     * because another screen may have put its own listener there in the meantime.
     */
    val categoryAdapterListener = HomeAdapterListener(this, 1)

    // category 1
    var rankingType1 = 1
    /**
     * The top row's ranking, movie type and category are redrawn by loadRandomSection and then
     * kept until the next draw.
     */
    var movieType1 = MovieData.Companion.MovieType.ALL.type
    var category1 = "All"
    /**
     * Read and written through highlightMovie and watchMovie.
     */
    var currentMovieItem: ItemMovieData? = null

    /** Posted a minute after each highlight list, it shows the latest list again so the banner draws a new movie. */
    val highlightRotateRunnable = DispatchRunnable(this, 6)
    val categoryOneTitleRes: Int = R.string.top_ranking_all_default

    var topRankingAdapter: MovieGridAdapter? = null
    val movieTopRankingAdapterListener = HomeAdapterListener(this, 1)

    /**
     * Set to true right before each page-1 history load in onHiddenChanged; exposed as
     * resetHistory.
     */
    var shouldReload = false
    var historyAdapter: HistoryAdapter? = null
    val movieHistoryAdapterListener = HistoryAdapterListener(this, 0)
    var movieHistorySheet: MovieHistoryActionBottomSheet? = null
    val filterCallbacks = HomeAdapterListener(this, 0)

    // category 2
    var category2Type = 3
    /**
     * Rows 2, 4, 5, 6, 7 and 11 keep a fixed category of "All": only their ranking type is
     * redrawn. Rows 8 to 10 have a var name because pickCategoryName replaces it.
     */
    val category2Name = "All"
    var category2Title = ""
    var category2Featured = false
    var category2Show = true
    var category2Adapter: CategoryAdapter? = null
    val category2Listener = HomeCategoryListener(this, 2)

    // category 4
    var category4Type = 3
    val category4Name = "All"
    var category4Title = ""
    var category4Featured = false
    var category4Show = true
    var category4Adapter: CategoryAdapter? = null
    val category4Listener = HomeCategoryListener(this, 3)

    // category 5
    var category5Type = 3
    val category5Name = "All"
    var category5Title = ""
    var category5Featured = false
    var category5Show = true
    var category5Adapter: CategoryAdapter? = null
    val category5Listener = HomeCategoryListener(this, 4)

    // category 6
    var category6Type = 3
    val category6Name = "All"
    var category6Title = ""
    var category6Featured = false
    var category6Show = true
    var category6Adapter: CategoryAdapter? = null
    val category6Listener = HomeCategoryListener(this, 5)

    // category 7
    var category7Type = 3
    val category7Name = "All"
    var category7Title = ""
    var category7Featured = false
    var category7Show = true
    var category7Adapter: CategoryAdapter? = null
    val category7Listener = HomeCategoryListener(this, 6)

    // category 11
    var category11Type = 3
    val category11Name = "All"
    var category11Title = ""
    var category11Featured = false
    var category11Show = true
    var category11Adapter: CategoryAdapter? = null
    val category11Listener = HomeCategoryListener(this, 1)

    // category 8
    var category8Type = 3
    /**
     * Unlike the fixed rows, rows 8 to 10 also draw a movie type, which loadRandomSections passes
     * to the request instead of ALL.
     */
    var category8MovieType = MovieData.Companion.MovieType.ALL.type
    var category8Name = "All"
    var category8Title = ""
    var category8Featured = false
    var category8Show = true
    var category8Adapter: CategoryAdapter? = null
    val category8Listener = HomeCategoryListener(this, 7)

    // category 9
    var category9Type = 3
    var category9MovieType = MovieData.Companion.MovieType.ALL.type
    var category9Name = "All"
    var category9Title = ""
    var category9Featured = false
    var category9Show = true
    var category9Adapter: CategoryAdapter? = null
    val category9Listener = HomeCategoryListener(this, 8)

    // category 10
    var category10Type = 3
    var category10MovieType = MovieData.Companion.MovieType.ALL.type
    var category10Name = "All"
    var category10Title = ""
    var category10Featured = false
    var category10Show = true
    var category10Adapter: CategoryAdapter? = null
    val category10Listener = HomeCategoryListener(this, 0)

    /**
     * Set to true when the view is torn down and back to false in onViewCreated; refreshHome does
     * nothing while it is true, since the synthetic view references would be gone.
     */
    var destroyed = false
    /**
     * While this stays 0, the first time the fragment is shown again the hour check in
     * onHiddenChanged passes and every row is redrawn; lastUpdateMillis writes here.
     */
    var lastRefreshMillis = 0L

    var playListSheet: PlayListBottomSheetFragment? = null

    val castSessionListener = CastSessionListener(this, 4)

    var pendingFlag1 = false
    var pendingFlag2 = false

    /**
     * Both banner managers are destroyed in onDestroyView, and their resumed flag follows
     * visibility in onHiddenChanged, onPause and onResume.
     */
    var topBannerAdManager: BannerAdManager? = null
    val topSectionListener = HomeCategoryListener(this, 1)
    var bottomBannerAdManager: BannerAdManager? = null
    val bottomSectionListener = HomeCategoryListener(this, 0)

    /**
     * Set by the cast in onViewCreated. Every navigation call goes through `?.`, so before that
     * point the calls do nothing.
     */
    var mainActivity: MainActivity? = null

    // permission
    val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            HomeFragmentCallbacks(this)
        )

    /**
     * Maps a ranking type to its default row title. Type 3 and any unlisted value, for example 7,
     * both give the popular label, and type 8 gives the recently-added-episode label.
     */
    fun defaultRankingLabel(type: Int): String {
        return when {
            type == 2 -> getString(R.string.weekly_ranking_all_default)
            type == 3 -> getString(R.string.popular_all_default)
            type == 4 -> getString(R.string.recent_release_all_default)
            type == 5 -> getString(R.string.have_not_watched_default)
            type == 6 -> getString(R.string.recommend_default)
            type == 8 -> getString(R.string.recent_added_episode_default)
            type == 1 -> getString(R.string.top_ranking_all_default)
            else -> getString(R.string.popular_all_default)
        }
    }

    /**
     * Takes one favourite at random and removes it from the list, so repeated calls against the
     * same lists in one loadRandomSections pass don't pick the same entry twice. Only once the
     * favourites run out does it draw from categories. Example: with two favourites, rows 8 and 9
     * get favourites and row 10 gets a category. A null title gives "All".
     */
    fun pickCategoryName(
        favorites: MutableList<UserFavoriteCategory>,
        categories: MutableList<MovieCategory>
    ): String {
        // Both lists empty gives "All", so the row then lists every category.
        if (favorites.isEmpty()) {
            if (categories.isEmpty()) return "All"
            val pick = categories.random()
            categories.remove(pick)
            return pick.title ?: "All"
        } else {
            val pick = favorites.random()
            favorites.remove(pick)
            // Only named favourites are recorded. Each pick adds a comma and the title to the
            // stored string, even when that title is already in it, so repeats pile up.
            if (!pick.title.isNullOrBlank()) {
                val prefs = movieViewModel.appPreferences.prefs
                val current = prefs.getString("user_favorite_categories_showed", "")
                MiscUtils.putStringPreference(
                    prefs,
                    "user_favorite_categories_showed",
                    "$current,${pick.title}"
                )
            }
            return pick.title ?: "All"
        }
    }

    /**
     * Picks the ranking and movie type for the top row. The category comes from the given
     * favorites, or else from movieCategories. When both are empty, category1 keeps its
     * previous value. This request uses a page size of 20, not pageSize.
     */
    fun loadRandomSection(favorites: List<UserFavoriteCategory>) {
        // Ranking type 6 (recommended) is left out here, so the top row is never the recommended
        // list; the movie type is drawn independently of the ranking.
        val rankingOptions = mutableListOf(1, 2, 3, 4, 5, 8)
        val movieTypeOptions = mutableListOf(
            MovieData.Companion.MovieType.ALL.type,
            MovieData.Companion.MovieType.MOVIE.type,
            MovieData.Companion.MovieType.SHOWS.type
        )
        rankingType1 = rankingOptions.random()
        movieType1 = movieTypeOptions.random()
        // A favourite is drawn with random() and never removed, so the same one can come up again
        // on the next refresh. With no favourites and no loaded categories, category1 keeps its
        // last value.
        if (favorites.isEmpty()) {
            val categories =
                movieViewModel.categoryData.value?.data ?: arrayListOf()
            if (categories.isNotEmpty()) {
                category1 = categories.random().title ?: "All"
            }
        } else {
            category1 = favorites.random().title ?: "All"
        }
        // The top row always asks for page 1 with 20 items, whatever pageSize holds.
        homeComponent.loadCategory(rankingType1, movieType1, category1, 1, 20, HomeLoadCallback(homeComponent, 0))
    }

    /**
     * Gives the six fixed rows distinct ranking types by drawing from a pool of six and removing
     * each pick, so the pool is empty after row 11. Each row's adapter is rebuilt, which drops its
     * old items. This must run after the view exists (it touches synthetic views and calls
     * requireContext) and before loadAllSections, which reads the types chosen here.
     */
    fun setupCategorySections() {
        val rankingPool = mutableListOf(2, 3, 4, 5, 6, 8)

        // The pool has no type 1, so among these rows only type 2 is compact, and only types 2 and
        // 6 are featured. Example: a draw of 6 gives a featured, non-compact row whose show-all
        // arrow isShowAllHidden always hides.
        category2Type = rankingPool.random()
        rankingPool.remove(category2Type)
        category2Title = defaultRankingLabel(category2Type)
        category2Show = isFeaturedType(category2Type)
        // Both flags start out equal; the observers that handle this row's results can change them
        // later through the shared fields.
        category2Featured = category2Show
        val category2Compact = isCompactType(category2Type)

        category_2_btn_show_all.setOnClickListener(HomeCategoryClickListener(this, 6))
        category_2_list_anime.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Turning off nested scrolling keeps the horizontal list from dispatching nested scroll
        // events to the vertical home_scroll_view around it.
        category_2_list_anime.isNestedScrollingEnabled = false
        category2Adapter = CategoryAdapter(
            requireContext(),
            category2Compact,
            category_2_list_anime
        )
        // The adapter was assigned just above, so the `!!` cannot hit null here.
        category2Adapter!!.categoryAdapterListener = category2Listener
        category_2_list_anime.adapter = category2Adapter


        // category 4
        category4Type = rankingPool.random()
        rankingPool.remove(category4Type)
        category4Title = defaultRankingLabel(category4Type)
        category4Show = isFeaturedType(category4Type)
        category4Featured = category4Show
        val category4Compact = isCompactType(category4Type)

        category_4_btn_show_all.setOnClickListener(HomeCategoryClickListener(this, 7))
        category_4_list_anime.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        category_4_list_anime.isNestedScrollingEnabled = false
        category4Adapter = CategoryAdapter(
            requireContext(),
            category4Compact,
            category_4_list_anime
        )
        category4Adapter!!.categoryAdapterListener = category4Listener
        category_4_list_anime.adapter = category4Adapter


        // category 5
        category5Type = rankingPool.random()
        rankingPool.remove(category5Type)
        category5Title = defaultRankingLabel(category5Type)
        category5Show = isFeaturedType(category5Type)
        category5Featured = category5Show
        val category5Compact = isCompactType(category5Type)

        category_5_btn_show_all.setOnClickListener(HomeCategoryClickListener(this, 8))
        category_5_list_anime.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        category_5_list_anime.isNestedScrollingEnabled = false
        category5Adapter = CategoryAdapter(
            requireContext(),
            category5Compact,
            category_5_list_anime
        )
        category5Adapter!!.categoryAdapterListener = category5Listener
        category_5_list_anime.adapter = category5Adapter


        // category 6
        category6Type = rankingPool.random()
        rankingPool.remove(category6Type)
        category6Title = defaultRankingLabel(category6Type)
        category6Show = isFeaturedType(category6Type)
        category6Featured = category6Show
        val category6Compact = isCompactType(category6Type)

        category_6_btn_show_all.setOnClickListener(HomeCategoryClickListener(this, 9))
        category_6_list_anime.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        category_6_list_anime.isNestedScrollingEnabled = false
        category6Adapter = CategoryAdapter(
            requireContext(),
            category6Compact,
            category_6_list_anime
        )
        category6Adapter!!.categoryAdapterListener = category6Listener
        category_6_list_anime.adapter = category6Adapter


        // category 7
        category7Type = rankingPool.random()
        rankingPool.remove(category7Type)
        category7Title = defaultRankingLabel(category7Type)
        category7Show = isFeaturedType(category7Type)
        category7Featured = category7Show
        val category7Compact = isCompactType(category7Type)

        category_7_btn_show_all.setOnClickListener(HomeCategoryClickListener(this, 10))
        category_7_list_anime.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        category_7_list_anime.isNestedScrollingEnabled = false
        category7Adapter = CategoryAdapter(
            requireContext(),
            category7Compact,
            category_7_list_anime
        )
        category7Adapter!!.categoryAdapterListener = category7Listener
        category_7_list_anime.adapter = category7Adapter


        // category 11
        category11Type = rankingPool.random()
        rankingPool.remove(category11Type)
        category11Title = defaultRankingLabel(category11Type)
        category11Show = isFeaturedType(category11Type)
        category11Featured = category11Show
        val category11Compact = isCompactType(category11Type)

        category_11_btn_show_all.setOnClickListener(HomeCategoryClickListener(this, 11))
        category_11_list_anime.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        category_11_list_anime.isNestedScrollingEnabled = false
        category11Adapter = CategoryAdapter(
            requireContext(),
            category11Compact,
            category_11_list_anime
        )
        category11Adapter!!.categoryAdapterListener = category11Listener
        category_11_list_anime.adapter = category11Adapter
    }

    /**
     * Redraws rows 8 to 10 and starts their loads. The shared needsReload flag lets this run only
     * once: it is set below and nothing in this file sets it back to false, so later calls return
     * at once until the flag is cleared elsewhere.
     */
    fun loadRandomSections(
        favorites: List<UserFavoriteCategory>,
        categories: List<MovieCategory>
    ) {
        if (movieViewModel.needsReload) return

        // Returns without setting the flag when there is nothing to draw from, so a later call
        // that brings favourites or categories can still run.
        if (favorites.isEmpty() && categories.isEmpty()) return

        movieViewModel.needsReload = true

        val rankingOptions = mutableListOf(1, 2, 3, 4, 5, 8)
        val movieTypeOptions = mutableListOf(
            MovieData.Companion.MovieType.ALL.type,
            MovieData.Companion.MovieType.MOVIE.type,
            MovieData.Companion.MovieType.SHOWS.type
        )

        // Works on new lists, so the removals pickCategoryName makes never touch the caller's
        // lists or the view model's LiveData values.
        val useFavorites = favorites.toMutableList()
        val useCategories = categories.toMutableList()

        // section 8
        category8Type = rankingOptions.random()
        category8MovieType = movieTypeOptions.random()
        category8Name = pickCategoryName(useFavorites, useCategories)
        category8Title = defaultRankingLabel(category8Type)
        category8Show = isFeaturedType(category8Type)
        category8Featured = category8Show
        val category8Compact = isCompactType(category8Type)

        category_8_btn_show_all.setOnClickListener(HomeCategoryClickListener(this, 12))
        category_8_list_anime.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        category_8_list_anime
            .isNestedScrollingEnabled = false
        category8Adapter = CategoryAdapter(
            requireContext(),
            category8Compact,
            category_8_list_anime
        )
        category8Adapter!!.categoryAdapterListener = category8Listener
        category_8_list_anime.adapter =
            category8Adapter

        // section 9
        category9Type = rankingOptions.random()
        category9MovieType = movieTypeOptions.random()
        category9Name = pickCategoryName(useFavorites, useCategories)
        category9Title = defaultRankingLabel(category9Type)
        category9Show = isFeaturedType(category9Type)
        category9Featured = category9Show
        val category9Compact = isCompactType(category9Type)

        category_9_btn_show_all.setOnClickListener(HomeCategoryClickListener(this, 13))
        category_9_list_anime.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        category_9_list_anime
            .isNestedScrollingEnabled = false
        category9Adapter = CategoryAdapter(
            requireContext(),
            category9Compact,
            category_9_list_anime
        )
        category9Adapter!!.categoryAdapterListener = category9Listener
        category_9_list_anime.adapter =
            category9Adapter

        // section 10
        category10Type = rankingOptions.random()
        category10MovieType = movieTypeOptions.random()
        category10Name = pickCategoryName(useFavorites, useCategories)
        category10Title = defaultRankingLabel(category10Type)
        category10Show = isFeaturedType(category10Type)
        category10Featured = category10Show
        val category10Compact = isCompactType(category10Type)

        category_10_btn_show_all.setOnClickListener(HomeCategoryClickListener(this, 14))
        category_10_list_anime.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        category_10_list_anime
            .isNestedScrollingEnabled = false
        category10Adapter = CategoryAdapter(
            requireContext(),
            category10Compact,
            category_10_list_anime
        )
        category10Adapter!!.categoryAdapterListener = category10Listener
        category_10_list_anime.adapter =
            category10Adapter

        // The three loads start only after all three adapters exist; each gets its own
        // HomeLoadCallback index, which separates the results.
        homeComponent.loadCategory(
            category8Type, category8MovieType, category8Name, 1, pageSize, HomeLoadCallback(homeComponent, 10)
        )
        homeComponent.loadCategory(
            category9Type, category9MovieType, category9Name, 1, pageSize, HomeLoadCallback(homeComponent, 11)
        )
        homeComponent.loadCategory(
            category10Type, category10MovieType, category10Name, 1, pageSize, HomeLoadCallback(homeComponent, 1)
        )
    }

    /**
     * Loads the six fixed rows with movie type ALL and their fixed "All" category, using the
     * ranking types from the last setupCategorySections call, so that call has to come first.
     */
    fun loadAllSections() {
        val allMovieType = MovieData.Companion.MovieType.ALL.type
        homeComponent.loadCategory(
            category2Type, allMovieType, category2Name, 1, pageSize, HomeLoadCallback(homeComponent, 4)
        )
        homeComponent.loadCategory(
            category4Type, allMovieType, category4Name, 1, pageSize, HomeLoadCallback(homeComponent, 6)
        )
        homeComponent.loadCategory(
            category5Type, allMovieType, category5Name, 1, pageSize, HomeLoadCallback(homeComponent, 7)
        )
        homeComponent.loadCategory(
            category6Type, allMovieType, category6Name, 1, pageSize, HomeLoadCallback(homeComponent, 8)
        )
        homeComponent.loadCategory(
            category7Type, allMovieType, category7Name, 1, pageSize, HomeLoadCallback(homeComponent, 9)
        )
        homeComponent.loadCategory(
            category11Type, allMovieType, category11Name, 1, pageSize, HomeLoadCallback(homeComponent, 2)
        )
    }

    /**
     * Opens FilterFragment with the movie type and category in its arguments under the two keys
     * below; nothing happens while mainActivity is null.
     */
    fun openFilter(filterMovieType: String, filterMovieCategory: String) {
        val bundle = Bundle()
        bundle.putString("filter_movie_type", filterMovieType)
        bundle.putString("filter_movie_category", filterMovieCategory)
        val fragment = FilterFragment()
        fragment.arguments = bundle
        mainActivity?.navigateToFragment(FilterFragment.tag(), fragment, true)
    }

    /**
     * Note the argument order: newInstance takes the movie type first and the title last.
     */
    fun openShowAll(movieType: String, rankingType: Int, category: String, title: String) {
        val fragment =
            ShowAllFragment.newInstance(
                movieType,
                rankingType,
                category,
                title
            )
        mainActivity?.navigateToFragment(ShowAllFragment.tag(), fragment, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_new, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The banners are destroyed before the flag and handler cleanup, so no ad callback is left
        // holding the dead view.
        topBannerAdManager?.destroy()
        bottomBannerAdManager?.destroy()
        destroyed = true
        // A null token removes every queued callback and message, including a pending
        // highlightRotateRunnable, so none of them runs against a destroyed view.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * isHidden already holds the new state here, so the branch matches the hidden argument.
     * Showing the fragment claims the activity's tag, bottom-nav state, tab and category listener,
     * may show the rate dialog, reloads history and, after an hour, redraws every row. Hiding it
     * only pauses the banners.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isHidden) {
            mainActivity?.currentFragmentTag = TAG
            mainActivity?.setBottomNavVisible(false)
            mainActivity?.selectTab(MainTab.HOME_TAB)
            mainActivity?.categoryClickListener = categoryAdapterListener
            mainActivity?.categoryAdapter?.categoryAdapterListener = categoryAdapterListener

            mainActivity?.let { activity ->
                val movieViewModel = activity.getViewModel()
                var shouldShow = false
                // The should_show_rate_app flag is used up at this check even if the dialog ends
                // up not shown.
                if (movieViewModel.showRateApp && movieViewModel.appPreferences.prefs.getBoolean("should_show_rate_app", false)) {
                    val editor = movieViewModel.appPreferences.prefs.edit()
                    editor.putBoolean("should_show_rate_app", false).apply()
                    // 2 * 24 * 3600000 ms is 172,800,000 ms, two days. A missing
                    // first_time_launch_app reads as 0, so the age check then always passes;
                    // is_showed_rate_app makes the dialog show at most once.
                    if ((System.currentTimeMillis() - movieViewModel.appPreferences.prefs.getLong(
                            "first_time_launch_app",
                            0
                        )) >= (2 * 24 * 3600000) && !movieViewModel.appPreferences.prefs.getBoolean(
                            "is_showed_rate_app",
                            false
                        )
                    ) {
                        movieViewModel.appPreferences.prefs.edit().putBoolean("is_showed_rate_app", true).apply()
                        shouldShow = true
                    }

                }

                if (shouldShow) {
                    val menuDialog = Dialog(activity)
                    menuDialog.setContentView(R.layout.dialog_notice)

                    menuDialog.findViewById<TextView>(R.id.title).text = activity.getString(R.string.rate_title)
                    menuDialog.findViewById<TextView>(R.id.description).text = activity.getString(R.string.rate_decs)
                    menuDialog.findViewById<TextView>(R.id.ok_button).text = activity.getString(R.string.rate_button)
                    menuDialog.findViewById<TextView>(R.id.ok_button).setOnClickListener(RateDialogClickListener(menuDialog, activity))

                    menuDialog.show()
                }
            }

            if (!isDetached) {
                // Flags that the coming page-1 history result replaces the row rather than adding
                // to it, and only then starts that load.
                shouldReload = true
                homeComponent.load(1, pageSize)
            }

            // 60 * 60 * 1000 is 3,600,000 ms, one hour since lastRefreshMillis.
            if (System.currentTimeMillis() - lastRefreshMillis > 60 * 60 * 1000) {
                refreshHome(random = true)
            }

            topBannerAdManager?.onResume()
            bottomBannerAdManager?.onResume()

        } else {
            topBannerAdManager?.resumed = false
            bottomBannerAdManager?.resumed = false
        }
    }

    override fun onPause() {
        super.onPause()
        // A hidden fragment's banners already had resumed set to false in onHiddenChanged, so only
        // the visible case needs it here.
        if (!isHidden) {
            topBannerAdManager?.resumed = false
            bottomBannerAdManager?.resumed = false
        }
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment's banners stay paused until onHiddenChanged shows it again.
        if (!isHidden) {
            topBannerAdManager?.onResume()
            bottomBannerAdManager?.onResume()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws if the host is not a MainActivity. destroyed is reset because the same
        // fragment instance can get a new view after onDestroyView.
        mainActivity = activity as MainActivity
        destroyed = false

        try {
            pageSize = resources.getInteger(R.integer.page_size)
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }

        mainActivity?.setBottomNavVisible(false)
        mainActivity?.let { activity ->
            activity.categoryClickListener = categoryAdapterListener
            activity.categoryAdapter?.categoryAdapterListener = categoryAdapterListener
        }

        user_avatar.setOnClickListener(HomeCategoryClickListener(this, 0))
        button_search.setOnClickListener(HomeCategoryClickListener(this, 1))
        series_filter.setOnClickListener(HomeCategoryClickListener(this, 2))
        movie_filter.setOnClickListener(HomeCategoryClickListener(this, 3))
        category_filter.setOnClickListener(HomeCategoryClickListener(this, 4))
        // An empty listener still makes these views clickable, so they take taps that would
        // otherwise reach the views behind them.
        home_filter.setOnClickListener { }
        home_header.setOnClickListener { }
        home_scroll_view.setOnScrollChangeListener(
            HomeFragmentCallbacks(this)
        )
        // Row 1 uses a MovieGridAdapter, unlike the CategoryAdapter used by rows 2 and 4 to 11.
        category_1_list_anime.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        category_1_list_anime.isNestedScrollingEnabled = false
        topRankingAdapter = MovieGridAdapter(
            requireContext()
        )
        topRankingAdapter!!.listener = movieTopRankingAdapterListener
        category_1_list_anime.adapter = topRankingAdapter
        category_3_btn_show_all.setOnClickListener(HomeCategoryClickListener(this, 5))
        category_3_list_anime.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        category_3_list_anime.isNestedScrollingEnabled = false
        // Row 3, continue-watching, gets the RecyclerView it is bound to as a constructor
        // argument.
        historyAdapter = HistoryAdapter(
            requireContext(), category_3_list_anime
        )
        historyAdapter!!.listener = movieHistoryAdapterListener
        category_3_list_anime.adapter = historyAdapter
        // The adapters have to exist before the observers below, which fill them, can receive
        // data.
        setupCategorySections()

        // Every observer is tied to viewLifecycleOwner, so each is removed when the view is
        // destroyed and registered again on the next onViewCreated; the number passed to each
        // helper selects which of its handlers runs.
        movieViewModel.inReviewState.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 0))

        movieViewModel.appNotice.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 11))

        movieViewModel.userInfo.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 21))

        movieViewModel.userPlayLists.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 22))

        movieViewModel.reloadDone.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 23))

        movieViewModel.userFavoriteCategories.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 24))

        movieViewModel.movieCategories.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 25))

        homeComponent.highlightMovies.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 26))

        homeComponent.topRowMovies.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 27))

        homeComponent.category2Movies.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 28))

        homeComponent.category2Error.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 1))

        homeComponent.historyMovies.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 2))

        homeComponent.historyDone.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 3))

        homeComponent.category4Movies.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 4))

        homeComponent.category4Done.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 5))

        homeComponent.category5Movies.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 6))

        homeComponent.category5Done.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 7))

        homeComponent.category6Movies.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 8))

        homeComponent.category6Done.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 9))

        homeComponent.category7Movies.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 10))

        homeComponent.category7Done.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 12))

        homeComponent.category11Movies.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 13))

        homeComponent.category11Done.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 14))

        homeComponent.category8Movies.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 15))

        homeComponent.category8Done.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 16))

        homeComponent.category9Movies.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 17))

        homeComponent.category9Done.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 18))

        homeComponent.category10Movies.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 19))

        homeComponent.category10Done.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 20))

        movieViewModel.adNetworkData.observe(viewLifecycleOwner, HomeLiveDataObserver(this, 29))

        movieViewModel.appLovinStarted.observe(viewLifecycleOwner, HomeObserver(this, 0))

        movieViewModel.unityStarted.observe(viewLifecycleOwner, HomeObserver(this, 1))

        movieViewModel.removeAdsState.observe(viewLifecycleOwner, HomeObserver(this, 2))
        movieViewModel.movieHistory.observe(viewLifecycleOwner, HomeObserver(this, 3))

        val dataSource = movieViewModel.movieRepository.dataSource
        // The app notice is fetched once per view creation. Its subscription goes into the shared
        // view model's disposables, so its lifetime follows the view model, not this view.
        val appNoticeResult = dataSource.movieApi.fetchAppNotice().retrofitResponseToResult()
        val appNoticeObserver = ObservableUtils.subscribeWithObserver(
            movieViewModel,
            2,
            SchedulerUtils.requireResult(
                SchedulerUtils.applySchedulers(dataSource.schedulers, appNoticeResult),
                "movieApi.fetchAppNotice(\u2026lers.androidMainThread())"
            ),
            "movieRepository.fetchApp\u2026With(AppNoticeObserver())"
        ) as AppNoticeObserver
        movieViewModel.disposables.add(appNoticeObserver)

        // Resets the component's state before page 1 is requested; loadAllSections then requests
        // the six fixed rows chosen by setupCategorySections above.
        homeComponent.reset()

        homeComponent.load(1, pageSize)

        loadAllSections()

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older devices
        // skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The launcher was registered in a field initializer, which comes before the fragment
            // is created, as the Activity Result API requires. The request is made again on each
            // view creation while the permission is still denied.
            permissionLauncher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
        }
    }

    /**
     * Does nothing once detached or after onDestroyView. With random true it also redraws the top
     * row and, subject to the needsReload guard, rows 8 to 10. In every case the six fixed rows
     * get new ranking types and are reloaded, so even random false reshuffles them.
     */
    fun refreshHome(random: Boolean) {
        if (isDetached || destroyed) return
        // postValue may be called from any thread, and the value reaches the reloadDone observer
        // later on the main thread.
        movieViewModel.reloadDone.postValue(false)
        // The safe call covers a synthetic lookup that returns null when no view is present.
        home_scroll_view?.smoothScrollTo(0, 0)
        if (random) {
            val favorites = movieViewModel.homeCategories.value ?: arrayListOf()
            val categories = movieViewModel.categoryData.value?.data ?: arrayListOf()

            loadRandomSection(favorites)
            loadRandomSections(favorites, categories)
        }
        homeComponent.reset()

        // Rows 1 and 8 to 10 are not hidden here, so their old items stay on screen until their
        // new results arrive.
        category_3.hide()
        category_2.hide()
        category_4.hide()
        category_5.hide()
        category_6.hide()
        category_7.hide()
        category_11.hide()

        setupCategorySections()
        loadAllSections()
    }

    // Top, weekly and recommended rankings are shown as featured rows.
    fun isFeaturedType(type: Int): Boolean {
        // In setupCategorySections' pool, which has no 1, only 2 and 6 can make a fixed row
        // featured.
        return type == 1 || type == 2 || type == 6
    }

    /**
     * The result goes to each CategoryAdapter as its constructor flag. Fixed rows can only hit
     * type 2; rows 8 to 10 can hit 1 or 2.
     */
    fun isCompactType(type: Int): Boolean {
        return type == 1 || type == 2
    }

    // The names the home screen's helpers (observers, listeners, runnables) use for the fields
    // above.
    val category2DefaultTitle get() = category2Title
    val category4DefaultTitle get() = category4Title
    val category5DefaultTitle get() = category5Title
    val category6DefaultTitle get() = category6Title
    val category7DefaultTitle get() = category7Title
    val category8DefaultTitle get() = category8Title
    val category9DefaultTitle get() = category9Title
    val category10DefaultTitle get() = category10Title
    val category11DefaultTitle get() = category11Title

    // A row's topic is the category it lists.
    val category2Topic get() = category2Name
    val category4Topic get() = category4Name
    val category5Topic get() = category5Name
    val category6Topic get() = category6Name
    val category7Topic get() = category7Name
    val category8Topic get() = category8Name
    val category9Topic get() = category9Name
    val category10Topic get() = category10Name
    val category11Topic get() = category11Name

    // A row's show-all arrow is hidden while the row is empty, and for the recommended list,
    // which has a single page.
    fun isShowAllHidden(type: Int, adapter: unnamed.CategoryAdapter?) = type == 6 || (adapter?.itemCount ?: 0) == 0
    /**
     * Each value is true when that row's arrow should be hidden. Examples: type 4 with 20 items
     * gives false, type 6 with 20 items gives true, and type 3 with no adapter or 0 items gives
     * true.
     */
    val category2ShowAll get() = isShowAllHidden(category2Type, category2Adapter)
    val category4ShowAll get() = isShowAllHidden(category4Type, category4Adapter)
    val category5ShowAll get() = isShowAllHidden(category5Type, category5Adapter)
    val category6ShowAll get() = isShowAllHidden(category6Type, category6Adapter)
    val category7ShowAll get() = isShowAllHidden(category7Type, category7Adapter)
    val category8ShowAll get() = isShowAllHidden(category8Type, category8Adapter)
    val category9ShowAll get() = isShowAllHidden(category9Type, category9Adapter)
    val category10ShowAll get() = isShowAllHidden(category10Type, category10Adapter)
    val category11ShowAll get() = isShowAllHidden(category11Type, category11Adapter)

    var isBannerAdded = false
    var isBannerAdded2 = false
    /**
     * Setting this replaces the instance that onDestroyView destroys and that the visibility hooks
     * resume or pause.
     */
    var topBanner: BannerAdManager?
        get() = topBannerAdManager
        set(value) {
            topBannerAdManager = value
        }
    var bottomBanner: BannerAdManager?
        get() = bottomBannerAdManager
        set(value) {
            bottomBannerAdManager = value
        }
    val topBannerListener get() = topSectionListener
    val bottomBannerListener get() = bottomSectionListener

    val movieGridAdapter get() = topRankingAdapter
    /**
     * Writing this resets the one-hour clock that onHiddenChanged checks before redrawing every
     * row.
     */
    var lastUpdateMillis: Long
        get() = lastRefreshMillis
        set(value) {
            lastRefreshMillis = value
        }

    // The highlight banner: its movie and the ranking it is drawn from.
    var highlightMovie: ItemMovieData?
        get() = currentMovieItem
        set(value) {
            currentMovieItem = value
        }
    val watchMovie get() = currentMovieItem
    val homeViewModel get() = movieViewModel
    /**
     * Read from HomeComponent, which holds it.
     */
    val rankingType get() = homeComponent.highlightRankingType

    /** Shows the highlight list again, so the banner draws a new movie from it. */
    fun submitItems(items: Any) {
        // Assigning LiveData.value must happen on the main thread; it makes the highlightMovies
        // observer run again with the same list.
        homeComponent.highlightMovies.value = items
    }

    /** The next continue-watching page replaces the row instead of adding to it (set with each page-1 reload). */
    var resetHistory: Boolean
        get() = shouldReload
        set(value) {
            shouldReload = value
        }

    var playListFragment: PlayListBottomSheetFragment?
        get() = playListSheet
        set(value) {
            playListSheet = value
        }
    val playListManager = unnamed.PlayListSelectHandler(this, 4)
    val notificationPermissionLauncher get() = permissionLauncher

    /** The top row, drawn from the user's favourite categories. */
    fun setupCategoryRows(favorites: List<*>) {
        loadRandomSection(favorites.filterIsInstance<UserFavoriteCategory>())
    }

    /** Rows 8 to 10, drawn from the favourite categories, else from all categories. */
    fun <T> bindCategoryRows(favorites: List<T>, categories: List<MovieCategory>) {
        loadRandomSections(favorites.filterIsInstance<UserFavoriteCategory>(), categories)
    }

    /** A finished reload (after a login, for example) loads the rows again. */
    fun setLoading(loading: Boolean) {
        // Runs only when the loading ends and a view exists; random false keeps the top row and
        // rows 8 to 10 but still redraws and reloads the six fixed rows.
        if (!loading && view != null) refreshHome(random = false)
    }

    /** The show-all screen of a row. */
    fun openCategory(title: String, rankingType: Int, movieType: String, category: String) {
        openShowAll(movieType, rankingType, category, title)
    }

    /** The filter screen for a category picked in the category dialog. */
    fun openCategory(movieType: String, category: String) {
        openFilter(movieType, category)
    }

    /** The filter screen for series or movies. */
    fun openMovieType(movieType: String, category: String) {
        openFilter(movieType, category)
    }
}
