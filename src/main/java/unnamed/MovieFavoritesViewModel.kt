package unnamed

import androidx.lifecycle.MutableLiveData
import com.bribevex.base.datahandling.retrofitResponseToResult

/**
 * db is taken but not stored.
 */
class MovieFavoritesViewModel(val movieRepository: MovieRepository, db: AppDatabase2) : BaseViewModel() {
    val favorites = MutableLiveData<Result<List<MovieBrief>>>()
    val loadState = MutableLiveData<Result<Boolean>>()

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
}
