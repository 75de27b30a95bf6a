/*
 * Runs searches through movieRepository and holds the search history in memory. Each search
 * subscribes a SearchResultObserver, which posts the page to searchResult and then null to
 * searchLoading, or only the error to searchLoading. Either way the screen sees one end signal per
 * request. History changes are made in searchHistoryList and shown by publishHistory, which hands
 * the screen a copy.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.bribevex.base.api.model.MovieData
import com.bribevex.base.datahandling.ResultObserver
import com.bribevex.base.api.model.Error

/**
 * The search screen's own state: one page of results at a time, the end of each search, and the
 * search history kept in the local database (searchHistoryDataSource), newest first.
 */
class SearchViewModel(val movieRepository: MovieRepository, db: LocalDataSource) : BaseViewModel() {

    /** Each page of results as it arrives; the screen appends it to the list. */
    val searchResult = MutableLiveData<MovieData>()

    /** Posted when a search request ends, with its error or null; the screen stops its spinner. */
    val searchLoading = MutableLiveData<Error?>()

    /** The history as the screen lists it. */
    val searchHistoryItems = MutableLiveData<List<HistoryItem>>()

    /** The history held in memory, newest first; searchHistoryItems shows this list. */
    val searchHistoryList: MutableList<HistoryItem> = ArrayList()

    /** The local tables the history is read from and written to. */
    val searchHistoryDataSource: LocalDataSource = db

    /**
     * Asks for one page of movies matching the keyword, the genre text and the year (null for any
     * year).
     */
    fun search(keyword: String, category: String, year: Int?, page: Int, pageSize: Int) {
        compositeDisposable.add(
            movieRepository.searchMovies(keyword, category, year, page, pageSize)
                .subscribeWith(SearchResultObserver(this))
        )
    }

    /**
     * Another name for search, with the same arguments.
     */
    fun searchMovies(keyword: String, category: String, year: Int?, page: Int, pageSize: Int) {
        search(keyword, category, year, page, pageSize)
    }

    /** Publishes the in-memory history to the screen. */
    fun publishHistory() {
        // A copy is published so later changes to searchHistoryList do not alter the list the
        // screen holds; setting value must happen on the main thread.
        searchHistoryItems.value = ArrayList(searchHistoryList)
    }
}

/** Hands a page of search results, or the search's end, to the search view model. */
class SearchResultObserver(val viewModel: SearchViewModel) : ResultObserver() {
    override fun onSuccess(data: Any) {
        viewModel.searchResult.postValue(data as MovieData)
        // Posted after the page, so the spinner stops once the page is on its way.
        viewModel.searchLoading.postValue(null)
    }

    override fun onError(error: Error) {
        viewModel.searchLoading.postValue(error)
    }
}
