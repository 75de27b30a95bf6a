package unnamed

import com.bribevex.base.api.model.CookieRequest
import com.bribevex.base.api.model.FavoriteRequest
import com.bribevex.base.api.model.PlayListDeleteRequest
import com.bribevex.base.api.model.PlayListRequest
import com.bribevex.base.datahandling.retrofitResponseToResult
import io.reactivex.Single

/**
 * The requests the view models make, each run on io with its result on the main thread. The
 * screens reach the data source itself under several names; each alias is the same object.
 */
class MovieRepository(val remoteDataSource: MovieDataSource) {

    val dataSource: MovieDataSource
        get() = remoteDataSource
    val remote: MovieDataSource
        get() = remoteDataSource
    val remoteSource: MovieDataSource
        get() = remoteDataSource
    val movieDataSource: MovieDataSource
        get() = remoteDataSource

    private fun request(call: WiwiApiService.() -> Single<*>): Single<Any?> =
        applySchedulers(remoteDataSource.schedulers, remoteDataSource.movieApi.call().retrofitResponseToResult())

    fun fetchAdConfig() = request { getAdConfig() }

    fun fetchAppConfig() = request { getAppConfig() }

    fun checkRemoveAds() = request { getCheckRemoveAds() }

    fun fetchCountryRestriction() = request { getCountryRestriction() }

    fun getUserInfo(userId: Int?, deviceId: String, deviceInfo: String) =
        request { getUserInfo(userId, deviceId, deviceInfo) }

    fun postMovieFavorite(movieId: Int, body: FavoriteRequest) = request { postFavoriteMovie(movieId, body) }

    fun fetchUserFavoriteCategories() = request { getUserFavoriteCategories() }

    fun fetchUserFavoriteMovies() = request { getFavoriteMoviesId() }

    fun postCookieForCrawl(body: CookieRequest) = request { postCookie(body) }

    fun refreshCookie() = request { getRefreshCookie() }

    fun fetchUserPlayLists() = request { getPlayList() }

    fun postUserPlayList(body: PlayListRequest) = request { createPlayList(body) }

    fun deleteUserPlayList(body: PlayListDeleteRequest) = request { deletePlayList(body) }

    fun deleteMovieHistory(movieId: Int) = request { deleteHistoryItem(movieId) }

    // home & start
    /**
     * One page of a home row by ranking type: 1 top ranking, 2 weekly ranking, 4 recent release,
     * 5 not yet watched, 6 recommended (one list, not paged), 8 recently added episodes, any other
     * type popular.
     */
    fun fetchRanking(rankingType: Int, movieType: String, category: String, page: Int, limit: Int) = request {
        when (rankingType) {
            1 -> getMovieTopRanking(movieType, category, page, limit)
            2 -> getWeeklyRanking(movieType, category, page, limit)
            4 -> getMovieRecentRelease(movieType, category, page, limit)
            5 -> getHaveNotWatchedMovies(movieType, category, page, limit)
            6 -> getRecommendMovie()
            8 -> getMovieRecentAddedEpisode(movieType, category, page, limit)
            else -> getPopularMovie(movieType, category, page, limit)
        }
    }

    fun fetchMovieHistories(page: Int, limit: Int) = request { getMovieHistoryList(page, limit) }

    fun fetchMovies(movieType: String, category: String, page: Int, limit: Int) = fetchRanking(3, movieType, category, page, limit)

    fun fetchLatestMovies(movieType: String, category: String, page: Int, limit: Int) =
        fetchRanking(4, movieType, category, page, limit)

    fun fetchPopularMovies(movieType: String, category: String, page: Int, limit: Int) =
        fetchRanking(3, movieType, category, page, limit)

    fun fetchSuggestedMovies(movieType: String, category: String, page: Int, limit: Int) =
        fetchRanking(6, movieType, category, page, limit)

    fun fetchMovieHistory(page: Int, limit: Int) = fetchMovieHistories(page, limit)

    fun fetchUserFavoriteMovieIds() = request { getFavoriteMoviesId() }
}
