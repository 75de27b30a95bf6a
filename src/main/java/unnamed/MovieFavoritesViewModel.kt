package unnamed

import androidx.lifecycle.MutableLiveData
import com.bribevex.base.api.model.Error
import com.bribevex.base.api.model.MovieFavoriteData
import com.bribevex.base.datahandling.retrofitResponseToResult

/**
 * db is taken but not stored.
 */
class MovieFavoritesViewModel(val movieRepository: MovieRepository, db: LocalDataSource) : BaseViewModel() {
    val favorites = MutableLiveData<MovieFavoriteData>()
    val loadState = MutableLiveData<Error>()

    /**
     * Fetches a page of the user's favorite movies and hands the result to the favorites observer.
     *
     * @param userId
     */
    fun loadUserFavorites(userId: Int?, page: Int, pageSize: Int) {
        val movieDataSource = movieRepository.movieDataSource
        val request = movieDataSource.movieApi
            .fetchUserMovieFavorites(userId, page, pageSize)
            .retrofitResponseToResult()
        // Added to compositeDisposable so this request can be disposed along with the model's
        // other subscriptions.
        compositeDisposable.add(
            RxSchedulers.onMainThread(
                RxSchedulers.withSchedulers(movieDataSource.schedulers, request),
                "movieApi.fetchUserMovieF\u2026lers.androidMainThread())"
            )
                .subscribeWith(ResultLiveDataObserver(this, 1))
        )
    }

    /** The next page of the favourites, as the grid's scroll listener asks for it. */
    fun loadFavorites(playListId: Int?, page: Int, pageSize: Int) {
        loadUserFavorites(playListId, page, pageSize)
    }
}
