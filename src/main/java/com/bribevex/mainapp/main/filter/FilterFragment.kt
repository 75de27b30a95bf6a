/*
 * Builds a browse screen for one movie type and category: a highlight banner on top and six
 * horizontal rows, the first a top-ranking list and the other five each tied to a distinct ranking
 * type drawn at random. onViewCreated reads the type and category from the arguments, sets up each
 * row's RecyclerView and adapter, registers LiveData observers on the main and filter view models,
 * and then starts the fetches. The banner draws a ranking type from rankingChoices, and
 * bindHighlight fills it from the row with that type, drawing again when that row's list is empty.
 * View lookups go through a cache that lives only as long as one view hierarchy, and the ad banner
 * is paused and resumed as the fragment is hidden, shown, paused or resumed.
 */
package com.bribevex.mainapp.main.filter

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bribevex.R
import com.bribevex.base.api.model.ItemMovieData
import com.bribevex.base.api.model.MovieData
import com.bribevex.base.ui.BaseFragment
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.bottomsheet.playlist.PlayListBottomSheetFragment
import com.bribevex.mainapp.main.showall.ShowAllFragment

import kotlin.LazyThreadSafetyMode

import unnamed.FilterViewModel
import unnamed.MovieViewModel
import unnamed.HistoryQueryFactory
import unnamed.HomeAdapterListener
import unnamed.CategoryAdapter
import unnamed.FragmentExtensions
import unnamed.ClickAction
import unnamed.BannerAdManager
import unnamed.FragmentLazyInitializer
import unnamed.ViewModelFactoryInitializer
import unnamed.FilterCategoryClickListener
import unnamed.FragmentCallbacks
import unnamed.FilterFragmentObserver
import unnamed.FilterClickListener
import unnamed.MovieGridAdapter
import unnamed.FilterMovieListener
import unnamed.ViewUtils
import unnamed.CastSessionListener
import unnamed.FetchCallback
import unnamed.PlayListSelectHandler
import unnamed.setSelectionListener

class FilterFragment: BaseFragment() {
    // Cache of views looked up by id
    val viewCache: LinkedHashMap<Int, View> = LinkedHashMap()

    /**
     * NONE mode does no locking, so the first read must not race between threads; here it is read
     * from lifecycle callbacks through mainViewModel.
     */
    val mainViewModelLazy: Lazy<Any?> = lazy(LazyThreadSafetyMode.NONE, FragmentLazyInitializer(this, 7))
    /**
     * Backs filterViewModel; the initializer gets the fragment scope from FragmentExtensions, the
     * fragment and a code, and the result is cast on every read.
     */
    val filterViewModelLazy: Lazy<Any?> = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelFactoryInitializer(FragmentExtensions.fragmentScope(this), this, 6)
    )

    /**
     * Set in onViewCreated; every use in this class goes through a safe call, so before that
     * openShowAll and the visibility callbacks skip the activity.
     */
    var mainActivity: MainActivity? = null
    /**
     * True from onDestroyView until the next onViewCreated.
     */
    var destroyed: Boolean = false
    /**
     * Once true, later category data never replaces the highlight of this view; a new view or
     * category clears it.
     */
    var highlightShown: Boolean = false
    /**
     * The movie now in the banner, replaced each time bindHighlight fills it.
     */
    var highlightMovie: ItemMovieData? = null
    var playListSheet: PlayListBottomSheetFragment? = null

    /**
     * Row 1, the top-ranking row; its listener is movieTopRankingAdapterListener.
     */
    var topRankingAdapter: MovieGridAdapter? = null

    /**
     * Set in onViewCreated to the same value as category2Enabled; rows 3 to 6 repeat this pattern
     * with their own fields.
     */
    var category2Active: Boolean = false
    var category2Adapter: CategoryAdapter? = null

    var category3Active: Boolean = false
    var category3Adapter: CategoryAdapter? = null

    var category4Active: Boolean = false
    var category4Adapter: CategoryAdapter? = null

    var category5Active: Boolean = false
    var category5Adapter: CategoryAdapter? = null

    var category6Active: Boolean = false
    var category6Adapter: CategoryAdapter? = null

    var pendingRefresh: Boolean = false

    /**
     * Marked not resumed or resumed as visibility changes, and destroyed with the view.
     */
    var bannerAdManagerRef: BannerAdManager? = null

    companion object {
        /**
         * Fully qualified class name, used as the fragment tag and written to the activity's
         * currentFragmentTag whenever the fragment is shown again.
         */
        val TAG: String = FilterFragment::class.java.name

        fun tag(): String = TAG
    }

    /** Choosing a play list in the sheet adds the highlighted movie to it. */
    val filterListener = PlayListSelectHandler(this, 3)

    /**
     * Cast on every read, so a lazy value of another type would throw ClassCastException here.
     */
    val mainViewModel: MovieViewModel
        get() = mainViewModelLazy.value as MovieViewModel

    val filterViewModel: FilterViewModel
        get() = filterViewModelLazy.value as FilterViewModel

    /**
     * Defaults for the filter; onViewCreated overwrites both from the arguments and falls back to
     * these same values.
     */
    var movieType: String = MovieData.Companion.MovieType.ALL.type
    var category: String = "All"
    /**
     * Kept only when the page_size integer resource is missing; otherwise replaced in
     * onViewCreated. fetchRankingLists sends it as the page size.
     */
    var pageSize: Int = 20

    /**
     * Registered on the activity and on its category adapter in onViewCreated.
     */
    val categoryAdapterListener = HomeAdapterListener(this, 0)

    /**
     * Ranking type whose row may fill the banner; set by refreshHighlights and compared with each
     * row's type in bindHighlight.
     */
    var highlightType = 1
    /**
     * Banner types still to try: 1 for row 1 plus the five values rows 2 to 6 draw from.
     * onViewCreated refills it with the same six values.
     */
    var rankingChoices: MutableList<Int> = mutableListOf(1, 2, 3, 4, 5, 8)

    val sessionListener = CastSessionListener(this, 3)

    /**
     * Row 1 always uses type 1, and 1 is never among the values rows 2 to 6 draw, so no other row
     * shares it.
     */
    val rankingType1: Int = 1
    var nameRanking1 = ""

    /**
     * A separate instance with the same code 0 as categoryAdapterListener.
     */
    val movieTopRankingAdapterListener = HomeAdapterListener(this, 0)

    /**
     * Only a starting value; onViewCreated draws the real type for each row.
     */
    var rankingType2 = 3
    var nameRanking2: String = ""
    /**
     * True only when the drawn type is 1 or 2; since the draws come from 2, 3, 4, 5 and 8, only
     * the row that draws 2 ends up true.
     */
    var category2Enabled = true
    /**
     * Codes 0 to 4 follow rows 2 to 6.
     */
    val category2Listener = FilterMovieListener(this, 0)

    var rankingType3 = 3
    var nameRanking3: String = ""
    var category3Enabled = true
    val category3Listener = FilterMovieListener(this, 1)

    var rankingType4 = 3
    var nameRanking4: String = ""
    var category4Enabled = true
    val category4Listener = FilterMovieListener(this, 2)

    var rankingType5 = 3
    var nameRanking5: String = ""
    var category5Enabled = true
    val category5Listener = FilterMovieListener(this, 3)

    var rankingType6 = 3
    var nameRanking6: String = ""
    var category6Enabled = true
    val category6Listener = FilterMovieListener(this, 4)

    val rankingListener = FragmentCallbacks(this, 3)

    /**
     * Maps a ranking type to its default row title. Any other value, 1 included, falls back to the
     * popular label; for example 8 gives the recent-added-episode label and 7 the popular one.
     */
    fun defaultRankingLabel(rankingType: Int): String {
        return when (rankingType) {
            2 -> getString(R.string.weekly_ranking_all_default)
            3 -> getString(R.string.popular_all_default)
            4 -> getString(R.string.recent_release_all_default)
            5 -> getString(R.string.have_not_watched_default)
            8 -> getString(R.string.recent_added_episode_default)
            else -> getString(R.string.popular_all_default)
        }
    }

    /** Observes the rows again, after the category switch has replaced their LiveData. */
    fun observeMovieLists() = observeCategoryData()

    /**
     * Codes 8 to 13 follow rows 1 to 6. The observers are bound to viewLifecycleOwner, so they are
     * removed when the view is destroyed.
     */
    fun observeCategoryData() {
        filterViewModel.category1Movies.observe(viewLifecycleOwner, FilterFragmentObserver(this, 8))
        filterViewModel.category2Movies.observe(viewLifecycleOwner, FilterFragmentObserver(this, 9))
        filterViewModel.category3Movies.observe(viewLifecycleOwner, FilterFragmentObserver(this, 10))
        filterViewModel.category4Movies.observe(viewLifecycleOwner, FilterFragmentObserver(this, 11))
        filterViewModel.category5Movies.observe(viewLifecycleOwner, FilterFragmentObserver(this, 12))
        filterViewModel.category6Movies.observe(viewLifecycleOwner, FilterFragmentObserver(this, 13))
    }

    /**
     * Picks the ranking type for the highlight banner at random and removes it from
     * rankingChoices, so each type is tried at most once for a view and category. Once the list is
     * empty the method returns, and the banner is left as it is.
     */
    fun refreshHighlights() {
        if (rankingChoices.isEmpty()){
            return
        }
        // remove on a MutableList<Int> takes the element, not an index: from [1, 2, 3, 4, 5, 8] a
        // draw of 4 leaves [1, 2, 3, 5, 8].
        highlightType = rankingChoices.random()
        rankingChoices.remove(highlightType)
        // Every row whose LiveData already holds a value is offered; bindHighlight ignores all
        // rows but the one whose type equals highlightType. Once rows 2 to 6 have drawn their five
        // distinct types, each value in the pool matches exactly one row.
        filterViewModel.category1Movies.value?.let {
            bindHighlight(rankingType1, it)
        }
        filterViewModel.category2Movies.value?.let {
            bindHighlight(rankingType2, it)
        }
        filterViewModel.category3Movies.value?.let {
            bindHighlight(rankingType3, it)
        }
        filterViewModel.category4Movies.value?.let {
            bindHighlight(rankingType4, it)
        }
        filterViewModel.category5Movies.value?.let {
            bindHighlight(rankingType5, it)
        }
        filterViewModel.category6Movies.value?.let {
            bindHighlight(rankingType6, it)
        }
    }

    /**
     * Requests page 1 for rows 2 to 6 with each row's drawn type, the current movieType and
     * category, and pageSize; the callback codes 1 to 5 follow the row order.
     */
    fun fetchRankingLists() {
        filterViewModel.fetchMovieList(rankingType2, movieType, category, 1, pageSize, FetchCallback(filterViewModel, 1))
        filterViewModel.fetchMovieList(rankingType3, movieType, category, 1, pageSize, FetchCallback(filterViewModel, 2))
        filterViewModel.fetchMovieList(rankingType4, movieType, category, 1, pageSize, FetchCallback(filterViewModel, 3))
        filterViewModel.fetchMovieList(rankingType5, movieType, category, 1, pageSize, FetchCallback(filterViewModel, 4))
        filterViewModel.fetchMovieList(rankingType6, movieType, category, 1, pageSize, FetchCallback(filterViewModel, 5))
    }

    /**
     * Row 1 goes straight to the repository with page 1 and a fixed size of 20, independent of
     * pageSize, and callback code 0.
     */
    fun fetchCategory1() {
        val viewModel = filterViewModel
        val disposable = viewModel.movieRepository.fetchMovies(movieType, category, 1, 20)
            .subscribeWith(FetchCallback(viewModel, 0))
        // Adding the subscription to the view model's CompositeDisposable means disposing that
        // container disposes this request too.
        viewModel.compositeDisposable.add(disposable)
    }

    /**
     * Passes the current filter and the row's title and type on to the new screen; nothing happens
     * while mainActivity is null.
     */
    fun openShowAll(nameRanking: String, rankingType: Int, movieType: String, category: String) {
        val fragment: ShowAllFragment = ShowAllFragment.newInstance(movieType, rankingType, category, nameRanking)
        mainActivity?.navigateToFragment(ShowAllFragment.tag(), fragment, true)
    }

    /**
     * Fills the banner at most once per view and pool: highlightShown stops every later call, and
     * a row whose type is not highlightType is ignored.
     */
    fun bindHighlight(rankingType: Int, data: MovieData) {
        if (highlightShown) {
            return
        }
        if (highlightType != rankingType) {
            return
        }
        // A null list counts as empty.
        val movies: List<ItemMovieData> = data.data ?: ArrayList()
        if (movies.isEmpty()) {
            // Draws another type and retries with the rows' current values. The pool shrinks on
            // each draw, so this recursion ends after at most six draws; for example, if type 5 is
            // empty and [1, 2, 3, 8] remain, a draw of 2 binds the row holding type 2 if its list
            // has items.
            refreshHighlights()
            return
        }
        // Set before any view is touched, so nested or later calls return at once.
        highlightShown = true
        val movie = movies.random()
        highlightMovie = movie
        (findCachedView(R.id.highlight_anime_name) as TextView).text = movie.movieName ?: ""
        var detail = ""
        // Types 1 and 2 show a rank and a ranking tag; every other type shows the movie's
        // categories instead.
        if (highlightType != 1 && highlightType != 2) {
            val categories: List<String> = movie.categories ?: ArrayList()
            // No categories leave the detail empty; three names give two separators.
            if (categories.isNotEmpty()) {
                if (categories.size == 1) {
                    detail = categories[0]
                } else {
                    // Category names joined with a middle dot
                    detail = categories[0]
                    for (index in 1 until categories.size) {
                        detail = detail + "\u30fb" + categories[index]
                    }
                }
            }
            // The ranking tag belongs only to types 1 and 2, so it is hidden here.
            ViewUtils.hide(findCachedView(R.id.top_ranking_tag) as ImageView)
            (findCachedView(R.id.highlight_top_detail) as TextView).text = detail
        } else {
            // The rank is the 1-based position in the fetched list: the third item shows 3.
            // indexOf returns the first entry equal to movie.
            val ranking = movies.indexOf(movie) + 1
            // Branches are checked in order and the first row type equal to highlightType supplies
            // the title; with distinct row types only one matches, row 1 for type 1 or the row
            // that drew 2.
            val nameRanking = when (highlightType) {
                rankingType1 -> nameRanking1
                rankingType2 -> nameRanking2
                rankingType3 -> nameRanking3
                rankingType4 -> nameRanking4
                rankingType5 -> nameRanking5
                rankingType6 -> nameRanking6
                else -> nameRanking1
            }
            val rankingDesc = getString(R.string.highlight_banner_ranking_desc, ranking, nameRanking)
            // Type 1 gets the top-10 tag, type 2 the weekly tag.
            val tagRes = if (highlightType == 1) R.drawable.ic_top_10 else R.drawable.top_weekly_tag
            (findCachedView(R.id.top_ranking_tag) as ImageView).setImageResource(tagRes)
            ViewUtils.show(findCachedView(R.id.top_ranking_tag) as ImageView)
            (findCachedView(R.id.highlight_top_detail) as TextView).text = rankingDesc
        }
        val thumbnail = movie.thumbnail
        // Without a thumbnail the banner image is left as it was.
        if (thumbnail != null) {
            Glide.with(requireContext()).load(thumbnail).placeholder(R.drawable.placeholder_vertical)
                .into(findCachedView(R.id.highlight_banner) as ImageView)
        }
        // Only an explicit true counts as a favorite; null or false shows the add icon.
        val favoriteRes = if (movie.isFavorite == true) R.drawable.ic_favorite_pink_36 else R.drawable.ic_add
        (findCachedView(R.id.ic_button_watch_list) as ImageView).setImageResource(favoriteRes)
        (findCachedView(R.id.highlight_banner) as ImageView).setOnClickListener(FilterClickListener(this, movie, 0))
        (findCachedView(R.id.highlight_button_add_watchlist) as LinearLayout).setOnClickListener(FilterClickListener(movie, this, 1))
        (findCachedView(R.id.highlight_button_play) as RelativeLayout).setOnClickListener(FilterClickListener(movie, this, 2))
        (findCachedView(R.id.highlight_button_detail) as LinearLayout).setOnClickListener(FilterClickListener(this, movie, 3))
    }

    /**
     * Only inflates the layout without attaching it; all wiring waits for onViewCreated, when
     * findCachedView can reach the view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_filter, container , false)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bannerAdManagerRef?.destroy()
        destroyed = true
        // A recreated view has new View objects, so cached entries would otherwise point into the
        // destroyed hierarchy.
        clearFindViewByIdCache()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // isHidden already equals hidden here. When shown, the tag and nav state are applied again
        // and the ad resumes; when hidden, the ad is only marked not resumed.
        if (!isHidden) {
            mainActivity?.currentFragmentTag = TAG
            mainActivity?.hideNav(true)
            bannerAdManagerRef?.resume()
        } else {
            bannerAdManagerRef?.resumed = false
        }
    }

    override fun onPause() {
        super.onPause()
        // A hidden fragment's ad was already marked not resumed in onHiddenChanged, so only a
        // visible one needs it here.
        if (!isHidden) {
            bannerAdManagerRef?.resumed = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Keeps a hidden fragment's ad paused when the activity resumes.
        if (!isHidden) {
            bannerAdManagerRef?.resume()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException if the host activity is not MainActivity.
        mainActivity = activity as MainActivity
        destroyed = false
        // A recreated view has an empty banner, so the highlight is drawn again from every type.
        rankingChoices = mutableListOf(1, 2, 3, 4, 5, 8)
        highlightShown = false

        try {
            // If the resource is missing, the exception is printed and pageSize keeps its current
            // value.
            pageSize = resources.getInteger(R.integer.page_size)
        } catch (e: Resources.NotFoundException ) {
            e.printStackTrace()
        }

        // A missing bundle or key falls back to the ALL type and the "All" category.
        movieType = arguments?.getString("filter_movie_type")?: MovieData.Companion.MovieType.ALL.type
        category = arguments?.getString("filter_movie_category")?: "All"

        (findCachedView(R.id.category_filter_label2) as TextView).text = category

        mainActivity?.hideNav(true)
        // The same listener is registered both on the activity and on its category adapter.
        mainActivity?.let { it.categoryClickListener = categoryAdapterListener
            it.categoryAdapter?.listener = categoryAdapterListener
        }

        (findCachedView(R.id.filter_tag) as TextView).text =
            when (movieType) {
                // Unknown types get the same category label as ALL.
                MovieData.Companion.MovieType.ALL.type ->
                    getString(R.string.category_label)
                MovieData.Companion.MovieType.SHOWS.type ->
                    getString(R.string.tv_shows_label)
                MovieData.Companion.MovieType.MOVIE.type ->
                    getString(R.string.movie_label)
                else -> getString(R.string.category_label)
            }

        (findCachedView(R.id.user_avatar) as ConstraintLayout).setOnClickListener(FilterCategoryClickListener(this, 5))
        (findCachedView(R.id.button_search) as ImageView).setOnClickListener(FilterCategoryClickListener(this, 6))
        (findCachedView(R.id.button_back) as ImageView).setOnClickListener(FilterCategoryClickListener(this, 7))
        (findCachedView(R.id.category_filter_label1) as TextView).setOnClickListener(FilterCategoryClickListener(this, 8))
        (findCachedView(R.id.home_filter) as ConstraintLayout).setOnClickListener(ClickAction(2))
        (findCachedView(R.id.home_header) as ConstraintLayout).setOnClickListener(ClickAction(3))

        (findCachedView(R.id.filter_scroll_view) as NestedScrollView).setOnScrollChangeListener(HistoryQueryFactory(this, 5))

        // Row 1's title, used by bindHighlight when the banner shows type 1.
        nameRanking1 = getString(R.string.top_ranking_all_default)

        (findCachedView(R.id.category_1_list_anime) as RecyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false)
        (findCachedView(R.id.category_1_list_anime) as RecyclerView).isNestedScrollingEnabled = false
        topRankingAdapter = MovieGridAdapter(requireContext()).also {
            it.listener = movieTopRankingAdapterListener
        }
        (findCachedView(R.id.category_1_list_anime) as RecyclerView).adapter = topRankingAdapter
        // Runs before rows 2 to 6 draw their types below, so here it compares against the types
        // they held before: the starting 3 or those of an earlier view.
        refreshHighlights()

        // Drawn without replacement: each of the five rows takes and removes one value, so the
        // rows end up holding 2, 3, 4, 5 and 8 in some order. Draws 5, 2, 8, 3, 4 leave [2, 3, 4,
        // 8], [3, 4, 8], [3, 4], [4] and finally [].
        val rankingOptions: MutableList<Int> = mutableListOf(2, 3, 4, 5, 8)

        // random picks the value and also removes it before the assignment, so later rows cannot
        // draw it again.
        rankingType2 = rankingOptions.random().also { rankingOptions.remove(it) }
        nameRanking2 = defaultRankingLabel(rankingType2)
        // Only a draw of 2 makes this true.
        category2Enabled = rankingType2 == 1 || rankingType2 == 2
        category2Active = category2Enabled
        val category2Sort = rankingType2 == 1 || rankingType2 == 2
        (findCachedView(R.id.category_2_btn_show_all) as ImageView).setOnClickListener(FilterCategoryClickListener(this, 0))
        (findCachedView(R.id.category_2_list_anime) as RecyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        (findCachedView(R.id.category_2_list_anime) as RecyclerView).isNestedScrollingEnabled = false
        // The adapter gets the context, the sort flag computed above and its own RecyclerView;
        // selections go to category2Listener.
        category2Adapter = CategoryAdapter(
            requireContext(),
            category2Sort,
            findCachedView(R.id.category_2_list_anime) as RecyclerView,
        ).also {
            it.setSelectionListener(category2Listener)
        }
        (findCachedView(R.id.category_2_list_anime) as RecyclerView).adapter = category2Adapter

        rankingType3 = rankingOptions.random().also { rankingOptions.remove(it) }
        nameRanking3 = defaultRankingLabel(rankingType3)
        category3Enabled = rankingType3 == 1 || rankingType3 == 2
        category3Active = category3Enabled
        val category3Sort = rankingType3 == 1 || rankingType3 == 2
        (findCachedView(R.id.category_3_btn_show_all) as ImageView).setOnClickListener(FilterCategoryClickListener(this, 1))
        (findCachedView(R.id.category_3_list_anime) as RecyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        (findCachedView(R.id.category_3_list_anime) as RecyclerView).isNestedScrollingEnabled = false
        category3Adapter = CategoryAdapter(
            requireContext(),
            category3Sort,
            findCachedView(R.id.category_3_list_anime) as RecyclerView,
        ).also {
            it.setSelectionListener(category3Listener)
        }
        (findCachedView(R.id.category_3_list_anime) as RecyclerView).adapter = category3Adapter

        rankingType4 = rankingOptions.random().also { rankingOptions.remove(it) }
        nameRanking4 = defaultRankingLabel(rankingType4)
        category4Enabled = rankingType4 == 1 || rankingType4 == 2
        category4Active = category4Enabled
        val category4Sort = rankingType4 == 1 || rankingType4 == 2
        (findCachedView(R.id.category_4_btn_show_all) as ImageView).setOnClickListener(FilterCategoryClickListener(this, 2))
        (findCachedView(R.id.category_4_list_anime) as RecyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        (findCachedView(R.id.category_4_list_anime) as RecyclerView).isNestedScrollingEnabled = false
        category4Adapter = CategoryAdapter(
            requireContext(),
            category4Sort,
            findCachedView(R.id.category_4_list_anime) as RecyclerView,
        ).also {
            it.setSelectionListener(category4Listener)
        }
        (findCachedView(R.id.category_4_list_anime) as RecyclerView).adapter = category4Adapter

        rankingType5 = rankingOptions.random().also { rankingOptions.remove(it) }
        nameRanking5 = defaultRankingLabel(rankingType5)
        category5Enabled = rankingType5 == 1 || rankingType5 == 2
        category5Active = category5Enabled
        val category5Sort = rankingType5 == 1 || rankingType5 == 2
        (findCachedView(R.id.category_5_btn_show_all) as ImageView).setOnClickListener(FilterCategoryClickListener(this, 3))
        (findCachedView(R.id.category_5_list_anime) as RecyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        (findCachedView(R.id.category_5_list_anime) as RecyclerView).isNestedScrollingEnabled = false
        category5Adapter = CategoryAdapter(
            requireContext(),
            category5Sort,
            findCachedView(R.id.category_5_list_anime) as RecyclerView,
        ).also {
            it.setSelectionListener(category5Listener)
        }
        (findCachedView(R.id.category_5_list_anime) as RecyclerView).adapter = category5Adapter

        rankingType6 = rankingOptions.random().also { rankingOptions.remove(it) }
        nameRanking6 = defaultRankingLabel(rankingType6)
        category6Enabled = rankingType6 == 1 || rankingType6 == 2
        category6Active = category6Enabled
        val category6Sort = rankingType6 == 1 || rankingType6 == 2
        (findCachedView(R.id.category_6_btn_show_all) as ImageView).setOnClickListener(FilterCategoryClickListener(this, 4))
        (findCachedView(R.id.category_6_list_anime) as RecyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        (findCachedView(R.id.category_6_list_anime) as RecyclerView).isNestedScrollingEnabled = false
        category6Adapter = CategoryAdapter(
            requireContext(),
            category6Sort,
            findCachedView(R.id.category_6_list_anime) as RecyclerView,
        ).also {
            it.setSelectionListener(category6Listener)
        }
        (findCachedView(R.id.category_6_list_anime) as RecyclerView).adapter = category6Adapter

        // Codes 0 to 2 watch the main view model's user, ad and loading data; codes 3 to 7 below
        // watch the state of rows 2 to 6.
        mainViewModel.userData.observe(viewLifecycleOwner, FilterFragmentObserver(this, 0))
        mainViewModel.bannerAds.observe(viewLifecycleOwner, FilterFragmentObserver(this, 1))
        mainViewModel.loadingState.observe(viewLifecycleOwner, FilterFragmentObserver(this, 2))

        filterViewModel.category2State.observe(viewLifecycleOwner, FilterFragmentObserver(this, 3))
        filterViewModel.category3State.observe(viewLifecycleOwner, FilterFragmentObserver(this, 4))
        filterViewModel.category4State.observe(viewLifecycleOwner, FilterFragmentObserver(this, 5))
        filterViewModel.category5State.observe(viewLifecycleOwner, FilterFragmentObserver(this, 6))
        filterViewModel.category6State.observe(viewLifecycleOwner, FilterFragmentObserver(this, 7))

        // Row data observers are in place before the fetches start.
        observeCategoryData()

        // Codes 14 to 17 watch promoted movies, favorite, category and watch-list updates.
        mainViewModel.categoryPromotedMovies.observe(viewLifecycleOwner, FilterFragmentObserver(this, 14))
        mainViewModel.favoriteUpdate.observe(viewLifecycleOwner, FilterFragmentObserver(this, 15))
        mainViewModel.categoryToCategory.observe(viewLifecycleOwner, FilterFragmentObserver(this, 16))
        mainViewModel.watchListUpdate.observe(viewLifecycleOwner, FilterFragmentObserver(this, 17))

        // Fetches start last, once every adapter and observer exists.
        fetchCategory1()
        fetchRankingLists()
    }

    /**
     * Called from onDestroyView.
     */
    override fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    /**
     * Returns null when the fragment has no view or the id is absent; misses are not cached, so a
     * later call searches again. Each caller here casts the result to a non-null view type, so it
     * must run while the view exists.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById(id) ?: return null
            viewCache[id] = view
        }
        return view
    }
}
