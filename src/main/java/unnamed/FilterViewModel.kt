/*
 * Loads the six rows of ranked movies on the browse screen through the repository and exposes each
 * row as LiveData. A request carries a FetchCallback naming a row slot. The callback maps that
 * slot to the row's movies and state holders, posting the page and a null state on success, or
 * only the error on failure. Subscriptions join the view model's compositeDisposable.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.bribevex.base.api.model.Error
import com.bribevex.base.api.model.MovieData
import com.bribevex.base.datahandling.ResultObserver

/**
 * The browse screen's rows: row 1 is the top ranking of the movie type and category, rows 2 to 6
 * each list one ranking type page by page. A row's state is posted when its request ends (null,
 * or the error), so the screen can take another page.
 */
class FilterViewModel(val movieRepository: MovieRepository) : BaseViewModel() {
    /**
     * Reached by slot through rowMovies: slot 0 is category1Movies and slot 5 is category6Movies.
     */
    var category1Movies = MutableLiveData<MovieData>()
    var category2Movies = MutableLiveData<MovieData>()
    var category3Movies = MutableLiveData<MovieData>()
    var category4Movies = MutableLiveData<MovieData>()
    var category5Movies = MutableLiveData<MovieData>()
    var category6Movies = MutableLiveData<MovieData>()

    /**
     * There is no state for row 1, so an error on slot 0 posts nothing at all.
     */
    val category2State = MutableLiveData<Error?>()
    val category3State = MutableLiveData<Error?>()
    val category4State = MutableLiveData<Error?>()
    val category5State = MutableLiveData<Error?>()
    val category6State = MutableLiveData<Error?>()

    /** Asks for one page of a ranking type; callback says which row gets it. */
    fun fetchMovieList(
        rankingType: Int,
        movieType: String,
        category: String,
        page: Int,
        pageSize: Int,
        callback: FetchCallback
    ) {
        // Held in compositeDisposable along with the view model's other requests.
        compositeDisposable.add(
            movieRepository.fetchRankingMovies(rankingType, movieType, category, page, pageSize)
                .subscribeWith(callback)
        )
    }

    fun loadMovieList(
        rankingType: Int,
        movieType: String,
        category: String,
        page: Int,
        pageSize: Int,
        callback: FetchCallback
    ) {
        // Makes exactly the same call as fetchMovieList.
        fetchMovieList(rankingType, movieType, category, page, pageSize, callback)
    }

    /** The movies of row slot (0 to 5). */
    fun rowMovies(slot: Int): MutableLiveData<MovieData> = when (slot) {
        0 -> category1Movies
        1 -> category2Movies
        2 -> category3Movies
        3 -> category4Movies
        // Any slot above 4, and any negative slot, falls through to category6Movies.
        4 -> category5Movies
        else -> category6Movies
    }

    /** The request state of row slot (1 to 5); row 1 (slot 0) has none. */
    fun rowState(slot: Int): MutableLiveData<Error?>? = when (slot) {
        // Returning null lets callbacks use ?. and so skip the state update for row 1.
        0 -> null
        1 -> category2State
        2 -> category3State
        3 -> category4State
        4 -> category5State
        else -> category6State
    }
}

/** Hands a page of movies to row slot of the browse screen's view model. */
class FetchCallback(val viewModel: FilterViewModel, val slot: Int) : ResultObserver() {
    override fun onSuccess(data: Any) {
        // postValue is used because the observer may run off the main thread, and LiveData then
        // delivers the value on the main thread. The data must be MovieData, or the cast throws
        // ClassCastException.
        viewModel.rowMovies(slot).postValue(data as MovieData)
        // On slot 0 this does nothing, since rowState returns null there.
        viewModel.rowState(slot)?.postValue(null)
    }

    override fun onError(error: Error) {
        // A failed page leaves the row's movies as they were.
        viewModel.rowState(slot)?.postValue(error)
    }
}
