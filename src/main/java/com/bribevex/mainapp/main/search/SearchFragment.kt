/*
 * Runs the search screen: a keyword box, a category label and a year field feed performSearch,
 * which hides the history and top-ranking lists, shows the results grid, asks the search view
 * model for page 1 and records the keyword in search history. onViewCreated must run first because
 * it builds the three lists and their adapters. It then binds observers from both view models to
 * the view's lifecycle, loads the saved history and fetches the top ranking only when none is
 * held. Emptying the keyword switches back to history and ranking. Movie details open in one
 * bottom sheet that is created once and reused.
 */
package com.bribevex.mainapp.main.search

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribevex.R
import com.bribevex.base.api.model.ItemMovieData
import com.bribevex.base.api.model.MovieData
import com.bribevex.base.datahandling.retrofitResponseToResult
import com.bribevex.base.ui.BaseFragment
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.bottomsheet.MovieDetailBottomSheet
import com.bribevex.mainapp.main.bottomsheet.filter.FilterBottomSheetDialogFragment
import com.bribevex.mainapp.main.bottomsheet.playlist.PlayListBottomSheetFragment
import kotlinx.android.synthetic.main.fragment_search.*
import unnamed.CategoryAdapter
import unnamed.ContentAdapter
import unnamed.DetailSheetListener
import unnamed.EditorActionListener
import unnamed.FragmentCallbacks
import unnamed.FragmentLazyInitializer
import unnamed.HistoryItem
import unnamed.HistoryQueryFactory
import unnamed.ItemClickListener
import unnamed.KeywordTextWatcher
import unnamed.MovieViewModel
import unnamed.ObserverUtils
import unnamed.PlayListSelectHandler
import unnamed.ResultStream
import unnamed.RxUtils
import unnamed.ScopeUtils
import unnamed.SearchClickListener
import unnamed.SearchHistoryEmitter
import unnamed.SearchHistoryObserver
import unnamed.SearchItemListener
import unnamed.SearchObserver
import unnamed.SearchViewModel
import unnamed.ViewModelFactoryInitializer
import unnamed.ViewUtils
import unnamed.setGone

class SearchFragment : BaseFragment() {
    var mainActivity: MainActivity? = null
    var movieAdapter: CategoryAdapter? = null
    var searchHistoryAdapter: ContentAdapter? = null
    var filterBottomSheet: FilterBottomSheetDialogFragment? = null
    var movieDetailBottomSheet: MovieDetailBottomSheet? = null
    var playListBottomSheet: PlayListBottomSheetFragment? = null
    var rankingAdapter: ContentAdapter? = null

    /**
     * Defaults used when the integer resources cannot be read. onViewCreated overwrites them
     * before the grid is built. pageSize is sent with every search, and columnCount sets the
     * grid's span.
     */
    var pageSize = 20
    var columnCount = 3

    /**
     * NONE mode means the lazy is not synchronized, so both view models must be first touched from
     * the main thread, as onViewCreated does.
     */
    private val movieViewModelLazy: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.NONE, FragmentLazyInitializer(this, 14))

    private val searchViewModelLazy: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.NONE, ViewModelFactoryInitializer(ScopeUtils.fragmentScope(this), this, 11))

    val movieItemListener = ItemClickListener(this, 1)

    val searchHistoryListener = SearchItemListener(this)

    val secondaryClickListener = ItemClickListener(this, 1)

    val movieDetailListener = DetailSheetListener(this, 2)

    val playListListener = PlayListSelectHandler(this, 5)

    // Khởi tạo ranking adapter listener
    val rankingListener = SearchItemListener(this)

    /**
     * The getter casts on every access, so a factory returning another type fails here with
     * ClassCastException, not at creation.
     */
    val movieViewModel: MovieViewModel
        get() = movieViewModelLazy.value as MovieViewModel

    val searchViewModel: SearchViewModel
        get() = searchViewModelLazy.value as SearchViewModel

    /*
     * The names the observers use for the parts above: the top-searches list, the results grid
     * and the history list.
     */
    val topMovieAdapter: ContentAdapter?
        get() = rankingAdapter
    val searchResultAdapter: CategoryAdapter?
        get() = movieAdapter
    val keywordAdapter: ContentAdapter?
        get() = searchHistoryAdapter

    /** The genre sheet reports its choices here; it also pages the results and opens a movie. */
    val filterListener = FragmentCallbacks(this, 1)

    fun showMovieDetail(movie: ItemMovieData) {
        showMovieDetail(this, movie)
    }

    /** Searches a history entry's keyword again. */
    fun searchAgain(item: HistoryItem) {
        // The cursor is placed at the end after the text is replaced, and the search reads the
        // keyword back from the box.
        edt_keyword.setText(item.keyword)
        edt_keyword.setSelection(edt_keyword.text.length)
        performSearch()
    }

    /** Takes a history entry off the list and out of the local database. */
    fun deleteHistory(item: HistoryItem) {
        // The in-memory list is changed and published before the database delete starts, so the
        // list updates at once. The delete result goes to SearchHistoryObserver on the main
        // thread.
        val viewModel = searchViewModel
        viewModel.searchHistoryList.remove(item)
        viewModel.publishHistory()
        val dataSource = viewModel.searchHistoryDataSource
        val observable = ResultStream.create(SearchHistoryEmitter(dataSource, item, 2))
        val observer = RxUtils.observeOnMain(
            RxUtils.applyScheduler(dataSource.schedulers, observable),
            "create<Result<Boolean>> deleteSearchHistory"
        ).subscribeWith(SearchHistoryObserver(viewModel, 0))
        // Holding the subscription in the view model's disposables ties it to the view model, not
        // to this fragment's view.
        viewModel.disposables.add(observer)
    }

    /** An emptied keyword brings back the history and the top searches in place of the results. */
    fun onKeywordChanged(keyword: CharSequence?) {
        // Only an emptied or null keyword acts here. Typing a new keyword does not show results;
        // that waits for performSearch.
        if (!keyword.isNullOrEmpty()) return
        ViewUtils.gone(rcv_movie_search_result)
        ViewUtils.gone(not_found_movie)
        ViewUtils.gone(searching)
        ViewUtils.visible(rcv_search_history)
        // The ranking list and its label hide together when the adapter is missing or has no rows,
        // so an empty label never shows alone.
        val noRanking = (rankingAdapter?.itemCount ?: 0) == 0
        rcv_movie_search_ranking.setGone(noRanking)
        search_top_ranking_label.setGone(noRanking)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): View? = inflater.inflate(R.layout.fragment_search, container, false)

    /**
     * Hide and show do not rerun onViewCreated, so coming back into view must restore the bottom
     * bar and the activity's current tag here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            mainActivity?.setBottomNavVisible(true)
            mainActivity?.currentFragmentTag = TAG
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast is unchecked, so hosting this fragment in any other activity throws
        // ClassCastException.
        mainActivity = activity as MainActivity

        // If page_size is missing, both fields keep their defaults. If only column_number is
        // missing, pageSize is already updated and columnCount stays 3.
        try {
            pageSize = resources.getInteger(R.integer.page_size)
            columnCount = resources.getInteger(R.integer.column_number)
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }

        // Same state as onHiddenChanged sets, for the first time the view appears.
        mainActivity?.setBottomNavVisible(true)
        mainActivity?.currentFragmentTag = TAG

        button_back.setOnClickListener(SearchClickListener(this, 0))

        tv_category.setOnClickListener(SearchClickListener(this, 1))

        edt_keyword.setOnEditorActionListener(EditorActionListener(this, 1))

        edt_keyword.addTextChangedListener(KeywordTextWatcher(this, 3))

        btn_search.setOnClickListener(SearchClickListener(this, 2))

        // Khởi tạo RecyclerView lịch sử tìm kiếm
        rcv_search_history.apply {
            layoutManager = LinearLayoutManager(this@SearchFragment.context, RecyclerView.VERTICAL, false)
            searchHistoryAdapter = ContentAdapter(requireContext(), 4).apply {
                clickListener = searchHistoryListener
            }
            setHasFixedSize(true)
            adapter = searchHistoryAdapter
        }

        // Khởi tạo RecyclerView phim tìm kiếm
        rcv_movie_search_result.apply {
            // The span is fixed when the layout manager is made, so columnCount must be read
            // before this. With 3 columns, a page of 20 results fills 6 full rows and a seventh
            // row holding 2 items.
            layoutManager = GridLayoutManager(this@SearchFragment.context, columnCount, RecyclerView.VERTICAL, false)
            movieAdapter = CategoryAdapter(requireContext(), false, this)
            movieAdapter?.setCallbacks(movieItemListener)
            setHasFixedSize(true)
            adapter = movieAdapter
        }

        // Khởi tạo RecyclerView panel ranking
        rcv_movie_search_ranking.apply {
            layoutManager = LinearLayoutManager(this@SearchFragment.context, RecyclerView.VERTICAL, false)
            rankingAdapter = ContentAdapter(requireContext(), 5).apply {
                clickListener = rankingListener
            }
            setHasFixedSize(true)
            adapter = rankingAdapter
        }

        // Observe ViewModel data
        movieViewModel.inReviewState.observe(viewLifecycleOwner, SearchObserver(this, 0))

        movieViewModel.cookieStatus.observe(viewLifecycleOwner, SearchObserver(this, 1))

        movieViewModel.movieCategories.observe(viewLifecycleOwner, SearchObserver(this, 2))

        movieViewModel.userPlayLists.observe(viewLifecycleOwner, SearchObserver(this, 3))

        movieViewModel.topSearchMovies.observe(viewLifecycleOwner, SearchObserver(this, 4))

        searchViewModel.searchResult.observe(viewLifecycleOwner, SearchObserver(this, 5))

        searchViewModel.searchLoading.observe(viewLifecycleOwner, SearchObserver(this, 6))

        // Quan sát lịch sử tìm kiếm
        searchViewModel.searchHistoryItems.observe(viewLifecycleOwner, SearchObserver(this, 7))

        // Tải lịch sử tìm kiếm
        val historyViewModel = searchViewModel
        // History is reloaded from the data source each time the view is created. The result goes
        // to SearchHistoryObserver on the main thread.
        val historyDataSource = historyViewModel.searchHistoryDataSource
        val historyObservable = ResultStream.create(HistoryQueryFactory(historyDataSource, 4))
        val historyObserver = RxUtils.observeOnMain(
            RxUtils.applyScheduler(historyDataSource.schedulers, historyObservable),
            "create<Result<List<Searc\u2026lers.androidMainThread())"
        ).subscribeWith(SearchHistoryObserver(historyViewModel, 2))
        historyViewModel.disposables.add(historyObserver)

        // Tải bảng xếp hạng tìm kiếm khi chưa có dữ liệu
        val mainViewModel = movieViewModel
        // The ranking request is skipped when data is already held. For example, a view recreated
        // while topSearchMovies holds 10 movies sends no request, while a null value or an empty
        // list triggers the fetch.
        val topRanking = mainViewModel.topSearchMovies.value as MovieData?
        val rankingData = topRanking?.data
        if (rankingData == null || rankingData.isEmpty()) {
            val dataSource = mainViewModel.movieRepository.dataSource
            val rankingObservable = dataSource.movieApi.fetchSearchTopRanking().retrofitResponseToResult()
            val rankingDisposable = ObserverUtils.subscribeObserver(
                mainViewModel,
                15,
                RxUtils.observeOnMain(
                    RxUtils.applyScheduler(dataSource.schedulers, rankingObservable),
                    "movieApi.fetchSearchTopR\u2026lers.androidMainThread())"
                ),
                "movieRepository.fetchSea\u2026archTopRankingObserver())"
            )
            mainViewModel.disposables.add(rankingDisposable)
        }
    }

    /**
     * The adapter is cleared before the request, so rows from the last search never mix with the
     * new page. The search always starts at page 1.
     */
    fun performSearch() {
        ViewUtils.visible(searching)
        ViewUtils.visible(rcv_movie_search_result)
        ViewUtils.gone(not_found_movie)
        ViewUtils.gone(rcv_search_history)
        ViewUtils.gone(rcv_movie_search_ranking)
        ViewUtils.gone(search_top_ranking_label)
        movieAdapter?.clearItems()
        val keyword = edt_keyword.text.toString()
        val category = tv_category.text.toString()
        // year stays null when the field is blank, and falls back to null when parsing fails. For
        // example, "20a" or " 2020" throws NumberFormatException, because parseInt does not trim
        // spaces.
        var year: Int? = null
        try {
            if (!edt_year.text.isBlank()) {
                year = Integer.parseInt(edt_year.text.toString())
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            year = null
        }
        // The search is sent even for a blank keyword. Only non-blank keywords reach the history.
        searchViewModel.search(keyword, category, year, 1, pageSize)

        // Lưu từ khóa vào lịch sử tìm kiếm
        val viewModel = searchViewModel
        if (!keyword.isBlank()) {
            val historyList = viewModel.searchHistoryList
            // Matching is exact and case-sensitive, so "Batman" and "batman" become two entries.
            val existing = historyList.firstOrNull { it.keyword == keyword }
            val dataSource = viewModel.searchHistoryDataSource
            val disposables = viewModel.disposables
            if (existing == null) {
                // A new entry is inserted into the database and placed at the front of the local
                // list.
                val newItem = HistoryItem(keyword, System.currentTimeMillis())
                val observable = ResultStream.create(SearchHistoryEmitter(dataSource, newItem, 0))
                val observer = RxUtils.observeOnMain(
                    RxUtils.applyScheduler(dataSource.schedulers, observable),
                    "create<Result<Boolean>> \u2026lers.androidMainThread())"
                ).subscribeWith(SearchHistoryObserver(viewModel, 0))
                disposables.add(observer)
                historyList.add(0, newItem)
            } else {
                // For a repeated keyword, only the timestamp is refreshed and written back. The
                // entry keeps its place in the local list.
                existing.time = System.currentTimeMillis()
                val observable = ResultStream.create(SearchHistoryEmitter(dataSource, existing, 1))
                val observer = RxUtils.observeOnMain(
                    RxUtils.applyScheduler(dataSource.schedulers, observable),
                    "create<Result<Boolean>> \u2026lers.androidMainThread())"
                ).subscribeWith(SearchHistoryObserver(viewModel, 0))
                disposables.add(observer)
            }
        }
    }

    companion object {
        /**
         * The fully qualified class name, which is also what is written to the activity's
         * currentFragmentTag.
         */
        val TAG: String = SearchFragment::class.java.name

        fun tag(): String = TAG

        @JvmStatic
        fun showMovieDetail(fragment: SearchFragment, movie: ItemMovieData) {
            // The sheet is built once and reused. The ad flag is read only here and defaults to
            // true when inReviewState has no value.
            if (fragment.movieDetailBottomSheet == null) {
                // The review flag is captured once, when the sheet is built. Later changes to
                // inReviewState do not reach an existing sheet.
                fragment.movieDetailBottomSheet = MovieDetailBottomSheet(
                    fragment.movieViewModel.inReviewState.value as Boolean? ?: true,
                    fragment.movieDetailListener
                )
            }
            val sheet = fragment.movieDetailBottomSheet
            // isShowing is set before show, so a second tap while the sheet is up is ignored.
            if (sheet?.isShowing != true) {
                sheet?.isShowing = true
                sheet?.dataMovie = movie
                try {
                    // The transaction tag joins the sheet's current tag (empty before its first
                    // show), the movie id (0 when null) and "Search". A first show of id 42 gives
                    // "42Search". A later show of id 7 then gives "42Search7Search".
                    fragment.movieDetailBottomSheet?.show(
                        fragment.childFragmentManager,
                        (fragment.movieDetailBottomSheet?.tag ?: "") + (movie.id ?: 0) + "Search"
                    )
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    sheet?.isShowing = false
                }
            }
        }
    }

}
