/*
 * Funnels every API call through the private request helper, so each public method returns a
 * Single<Any?>. That Single carries the converted Retrofit result with the data source's
 * schedulers applied. Several methods only reroute: fetchLatestMovies and the ranking methods
 * choose among the same API calls, and fetchMovieHistory forwards to fetchMovieHistories. Callers
 * must cast the untyped result to the response type they expect.
 */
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

    /**
     * The block runs with the API as its receiver and returns the API call's Single.
     * retrofitResponseToResult converts it into the result form before applySchedulers attaches
     * the data source's schedulers. The element type is erased to Any?.
     */
    private fun request(call: WiwiApiService.() -> Single<*>): Single<Any?> =
        applySchedulers(remoteDataSource.schedulers, remoteDataSource.movieApi.call().retrofitResponseToResult())

    fun fetchAdConfig() = request { getAdConfig() }

    fun fetchAppConfig() = request { getAppConfig() }

    fun checkRemoveAds() = request { getCheckRemoveAds() }

    fun fetchCountryRestriction() = request { getCountryRestriction() }

    /**
     * Inside the block the API is the innermost receiver. A call whose name matches a repository
     * method, such as getUserInfo here or searchMovies below, is therefore resolved against the
     * API first.
     */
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

    /**
     * One page of a home row by ranking type: 1 top ranking, 2 weekly ranking, 4 recent release,
     * 5 not yet watched, 6 recommended (one list, not paged), 8 recently added episodes, any other
     * type popular.
     */
    fun fetchRanking(rankingType: Int, movieType: String, category: String, page: Int, limit: Int) = request {
        // For example, rankingType 2 with page 3 and limit 20 calls getWeeklyRanking(movieType,
        // category, 3, 20). Type 6 ignores all four arguments, and 3, 7 or any other unlisted
        // number falls through to getPopularMovie.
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

    /**
     * This is fetchRanking with type 4, so it issues getMovieRecentRelease.
     */
    fun fetchLatestMovies(movieType: String, category: String, page: Int, limit: Int) =
        fetchRanking(4, movieType, category, page, limit)

    /**
     * Forwards page and limit unchanged to fetchMovieHistories.
     */
    fun fetchMovieHistory(page: Int, limit: Int) = fetchMovieHistories(page, limit)

    /**
     * Makes the same getFavoriteMoviesId request as fetchUserFavoriteMovies.
     */
    fun fetchUserFavoriteMovieIds() = request { getFavoriteMoviesId() }

    /**
     * The JSONObject goes to postEpisodeTransform exactly as given, and nothing is added to it
     * here.
     */
    fun fetchEpisodeServers(body: org.json.JSONObject) = request { postEpisodeTransform(body) }

    fun searchMovies(keyword: String, category: String, year: Int?, page: Int, limit: Int) =
        request { searchMovies(keyword, category, year, page, limit) }

    /** The top ranking of a movie type and category, as the browse screen's first row. */
    fun fetchMovies(movieType: String, category: String, page: Int, limit: Int) =
        request { getMovieTopRanking(movieType, category, page, limit) }

    /**
     * A list by ranking type: 1 top ranking, 2 weekly ranking, 3 popular, 4 recent release,
     * 5 not watched yet, 8 recently added episodes; any other type is popular.
     */
    fun fetchRankingMovies(rankingType: Int, movieType: String, category: String, page: Int, limit: Int) =
        request {
            // Unlike fetchRanking there is no case 6, so types 3, 6 and any unlisted number all
            // request popular movies.
            when (rankingType) {
                1 -> getMovieTopRanking(movieType, category, page, limit)
                2 -> getWeeklyRanking(movieType, category, page, limit)
                4 -> getMovieRecentRelease(movieType, category, page, limit)
                5 -> getHaveNotWatchedMovies(movieType, category, page, limit)
                8 -> getMovieRecentAddedEpisode(movieType, category, page, limit)
                else -> getPopularMovie(movieType, category, page, limit)
            }
        }

    /** One page of reviews; null filters are left out of the query. */
    fun fetchReviews(category: String, recommendTag: Int?, spoilerTag: Int?, reviewer: Int?, orderBy: Int?, page: Int, limit: Int) =
        request { getReviews(category, recommendTag, spoilerTag, reviewer, orderBy, page, limit) }

    fun postReviewReaction(body: com.bribevex.base.api.model.ReviewReactionRequest) = request { postReviewsReaction(body) }

    fun followReviewer(body: com.bribevex.base.api.model.ReviewFollowReviewerRequest) = request { postFollowReviewer(body) }

    fun checkReviewMovie(body: com.bribevex.base.api.model.CheckMovieRequest) = request { postCheckMovie(body) }

    fun login(body: com.bribevex.base.api.model.LoginRequest) = request { postLogin(body) }

    fun register(body: com.bribevex.base.api.model.RegisterRequest) = request { postRegister(body) }

    fun forgotPassword(body: com.bribevex.base.api.model.ForgotPasswordRequest) = request { postForgotPassword(body) }

    fun postFcmToken(body: com.bribevex.base.api.model.UserFcmTokenRequest) = request { postFcmToken(body) }
}
