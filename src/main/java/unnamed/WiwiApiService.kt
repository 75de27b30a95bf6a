/*
 * Declares the Retrofit HTTP API the app calls for configuration, accounts, movie lists and
 * details, comments, playlists, history, reviews and the avatar shop. Each method returns an
 * RxJava Single, so nothing is sent until it is subscribed to, and every subscription makes a
 * fresh request. The Single emits one decoded body or an error. Relative paths resolve against the
 * base URL of the Retrofit instance, while the @Url methods take a full address at call time.
 * Several requests are declared twice under different names.
 */
package unnamed

import com.bribevex.base.api.model.AdConfigData
import com.bribevex.base.api.model.AppConfigData
import com.bribevex.base.api.model.AppNoticeData
import com.bribevex.base.api.model.AvatarData
import com.bribevex.base.api.model.CategoryData
import com.bribevex.base.api.model.ChangePasswordRequest
import com.bribevex.base.api.model.CheckMovieRequest
import com.bribevex.base.api.model.CheckMovieResponse
import com.bribevex.base.api.model.CoinConfigData
import com.bribevex.base.api.model.CommentRequest
import com.bribevex.base.api.model.CookieRequest
import com.bribevex.base.api.model.CountryRestrictionData
import com.bribevex.base.api.model.EpisodeServerData
import com.bribevex.base.api.model.FavoriteRequest
import com.bribevex.base.api.model.ForgotPasswordRequest
import com.bribevex.base.api.model.FrameData
import com.bribevex.base.api.model.GetCommentResponse
import com.bribevex.base.api.model.IPGeolocationData
import com.bribevex.base.api.model.LikeCommentRequest
import com.bribevex.base.api.model.ListEpisodeData
import com.bribevex.base.api.model.LoginRequest
import com.bribevex.base.api.model.MovieData
import com.bribevex.base.api.model.MovieDetailData
import com.bribevex.base.api.model.MovieFavoriteData
import com.bribevex.base.api.model.MovieHistoriesData
import com.bribevex.base.api.model.MovieHistoryRequest
import com.bribevex.base.api.model.MovieHtml
import com.bribevex.base.api.model.PlayList
import com.bribevex.base.api.model.PlayListDeleteRequest
import com.bribevex.base.api.model.PlayListRequest
import com.bribevex.base.api.model.PostCommentResponse
import com.bribevex.base.api.model.RefreshCookieData
import com.bribevex.base.api.model.RegisterRequest
import com.bribevex.base.api.model.RemoveAdsResponse
import com.bribevex.base.api.model.ReportCommentRequest
import com.bribevex.base.api.model.ReviewFollowReviewerRequest
import com.bribevex.base.api.model.ReviewPostRequest
import com.bribevex.base.api.model.ReviewReactionRequest
import com.bribevex.base.api.model.ReviewReactionResponse
import com.bribevex.base.api.model.ReviewReportRequest
import com.bribevex.base.api.model.ReviewsResponse
import com.bribevex.base.api.model.SearchTrackingRequest
import com.bribevex.base.api.model.SelectAvatarRequest
import com.bribevex.base.api.model.SelectFrameRequest
import com.bribevex.base.api.model.SetUserNameRequest
import com.bribevex.base.api.model.ShopAvatarData
import com.bribevex.base.api.model.SuccessResponse
import com.bribevex.base.api.model.UserFavoriteCategory
import com.bribevex.base.api.model.UserFcmTokenRequest
import com.bribevex.base.api.model.UserGetCoinBonusRequest
import com.bribevex.base.api.model.UserInfo
import com.bribevex.base.api.model.UserUpdateProfileRequest
import com.bribevex.base.api.model.VoteRequest
import com.bribevex.base.api.model.WebCookieData
import io.reactivex.Single
import okhttp3.MultipartBody
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface WiwiApiService {

    /**
     * Configuration reads take no arguments, and each response body is decoded into the returned
     * model type.
     */
    @GET("app-config")
    fun getAppConfig(): Single<AppConfigData>

    /**
     * Despite the get prefix, this is a POST carrying the request body, and the result only
     * reports success.
     */
    @POST("user/coin-bonus")
    fun getCoinBonus(@Body body: UserGetCoinBonusRequest): Single<SuccessResponse>

    @GET("ad-config")
    fun getAdConfig(): Single<AdConfigData>

    /**
     * Issues the same GET coin-bonus request as fetchCoinConfig near the end of the interface.
     */
    @GET("coin-bonus")
    fun getConnBonusConfig(): Single<CoinConfigData>

    @GET("web-cookie")
    fun getWebCookie(): Single<WebCookieData>

    @GET("country-restriction")
    fun getCountryRestriction(): Single<CountryRestrictionData>

    @GET("refresh-cookie")
    fun getRefreshCookie(): Single<RefreshCookieData>

    @POST("cookie")
    fun postCookie(@Body body: CookieRequest): Single<SuccessResponse>

    @GET("app-notice")
    fun getAppNotice(): Single<AppNoticeData>

    /**
     * Setting the name, registering and logging in return the full UserInfo instead of a success
     * flag.
     */
    @POST("user/set-name")
    fun setUserName(@Body body: SetUserNameRequest): Single<UserInfo>

    @POST("user/update")
    fun userUpdateProfile(@Body body: UserUpdateProfileRequest): Single<SuccessResponse>

    @POST("user/register")
    fun postRegister(@Body body: RegisterRequest): Single<UserInfo>

    @POST("user/login")
    fun postLogin(@Body body: LoginRequest): Single<UserInfo>

    /**
     * A null userId drops the user_id parameter from the query string, while device_id and
     * device_info are always sent.
     */
    @GET("user-info")
    fun getUserInfo(
        @Query("user_id") userId: Int?,
        @Query("device_id") deviceId: String,
        @Query("device_info") deviceInfo: String,
    ): Single<UserInfo>

    @GET("user/verify")
    fun getVerifyUser(
    ): Single<SuccessResponse>

    @GET("movie/recommend")
    fun getRecommendMovie(): Single<MovieData>

    /**
     * Returns only movie ids, not movie objects.
     */
    @GET("user/favorite-movies")
    fun getFavoriteMoviesId(): Single<List<Int>>

    @POST("user/change-password")
    fun userChangePassword(@Body body: ChangePasswordRequest): Single<SuccessResponse>

    @POST("user/fcm-token")
    fun postFcmToken(@Body body: UserFcmTokenRequest): Single<SuccessResponse>

    @POST("user/forgot-password")
    fun postForgotPassword(@Body body: ForgotPasswordRequest): Single<SuccessResponse>

    /**
     * The id fills the {id} path segment, which Retrofit URL-encodes, and the comment itself
     * travels in the body.
     */
    @POST("movie/{id}/comment")
    fun postMovieComment(@Path("id") id: Int, @Body body: CommentRequest): Single<PostCommentResponse>

    /**
     * Paged read: user_id, page and limit are all non-null here, so all three are always sent.
     */
    @GET("movie/{id}/comments")
    fun getMovieComments(
        @Path("id") id: Int,
        @Query("user_id") userId: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<GetCommentResponse>

    /**
     * Comment ids are Long, while movie ids are Int throughout this interface.
     */
    @POST("comment/{id}/like")
    fun postLikeComment(@Path("id") commentId: Long, @Body body: LikeCommentRequest): Single<SuccessResponse>

    @POST("comment/{id}/report")
    fun postReportComment(@Path("id") commentId: Long, @Body body: ReportCommentRequest): Single<SuccessResponse>

    @GET("movie/{id}/suggestion")
    fun getMovieSuggestion(@Path("id") id: Int): Single<MovieData>

    /**
     * A POST to the episodes path with a MovieHtml body; it answers with the episode list model,
     * not a success flag.
     */
    @POST("movie/{id}/episodes")
    fun postMovieHtml(@Path("id") id: Int, @Body html: MovieHtml): Single<ListEpisodeData>

    /**
     * This method and the listing endpoints that follow it, except search-top-ranking, share one
     * shape: type and category strings plus page and limit, each returning a MovieData page.
     */
    @GET("movie/weekly-ranking")
    fun getWeeklyRanking(
        @Query("type") type: String,
        @Query("category") category: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<MovieData>

    @GET("movie/have-not-watched")
    fun getHaveNotWatchedMovies(
        @Query("type") type: String,
        @Query("category") category: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<MovieData>

    @GET("movie/top-ranking")
    fun getMovieTopRanking(
        @Query("type") type: String,
        @Query("category") category: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<MovieData>

    /**
     * Takes no filters or paging and returns a single MovieData.
     */
    @GET("search-top-ranking")
    fun fetchSearchTopRanking(): Single<MovieData>

    @GET("movie/recent-added-episode")
    fun getMovieRecentAddedEpisode(
        @Query("type") type: String,
        @Query("category") category: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<MovieData>

    @GET("movie/recent-release")
    fun getMovieRecentRelease(
        @Query("type") type: String,
        @Query("category") category: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<MovieData>

    @GET("movie/popular")
    fun getPopularMovie(
        @Query("type") type: String,
        @Query("category") category: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<MovieData>

    /**
     * A null year removes the year filter from the query. The keyword is always sent under
     * key_word, and category is always sent too.
     */
    @GET("search")
    fun searchMovies(
        @Query("key_word") keyword: String,
        @Query("category") category: String,
        @Query("year") year: Int?,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<MovieData>

    /**
     * History pages come back as MovieHistoriesData, the type ShowAllObserver casts to in its
     * history branch.
     */
    @GET("movie/histories")
    fun getMovieHistoryList(
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<MovieHistoriesData>

    @POST("movie/{id}/favorite")
    fun postFavoriteMovie(
        @Path("id") movieId: Int,
        @Body body: FavoriteRequest
    ): Single<SuccessResponse>

    /**
     * GET and POST share the user/play-list path; creating a playlist also returns a list of
     * playlists instead of a success flag.
     */
    @GET("user/play-list")
    fun getPlayList(): Single<List<PlayList>>

    @POST("user/play-list")
    fun createPlayList(@Body body: PlayListRequest): Single<List<PlayList>>

    @HTTP(method = "DELETE", path = "user/play-list", hasBody = true)
    fun deletePlayList(
        @Body body: PlayListDeleteRequest
    ): Single<List<PlayList>>

    /**
     * A null playlistId omits play_list_id, so the request is sent without that filter.
     */
    @GET("user/favorites")
    fun fetchUserMovieFavorites(
        @Query("play_list_id") playlistId: Int?,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<MovieFavoriteData>

    /**
     * With hasBody = false, this behaves like a plain DELETE that identifies the item only by the
     * path id.
     */
    @HTTP(method = "DELETE", path = "movie/{id}/history", hasBody = false)
    fun deleteHistoryItem(
        @Path("id") movieId: Int
    ): Single<SuccessResponse>

    @POST("movie/{id}/vote")
    fun postMovieVote(
        @Path("id") movieId: Int,
        @Body body: VoteRequest
    ): Single<SuccessResponse>

    @POST("movie/{id}/history")
    fun postMovieHistory(
        @Path("id") movieId: Int,
        @Body body: MovieHistoryRequest
    ): Single<SuccessResponse>

    /**
     * The same movie/{id} prefix is shared with the comment, vote, history, favorite and
     * suggestion routes.
     */
    @GET("movie/{id}")
    fun getMovieDetail(
        @Path("id") id: Int
    ): Single<MovieDetailData>

    /**
     * Sends and receives org.json objects directly; Retrofit can convert JSONObject only through a
     * converter factory registered for that type.
     */
    @POST("episode-transform")
    fun postEpisodeTransform(@Body body: JSONObject): Single<EpisodeServerData>

    @GET
    fun getJsonObject(@Url url: String): Single<JSONObject>

    @POST("reviews/report")
    fun postReportReview(@Body body: ReviewReportRequest): Single<SuccessResponse>

    @GET("user/favorite-categories")
    fun getUserFavoriteCategories(): Single<List<UserFavoriteCategory>>

    @GET("movie/categories")
    fun getMovieCategories(): Single<CategoryData>

    /**
     * Has the same request shape as fetchIPGeolocation below; both take the target URL at call
     * time.
     */
    @GET
    fun getIPGeolocationBackup(@Url url: String): Single<IPGeolocationData>

    @Multipart
    @POST("shop/user/upload-avatar")
    fun postUploadAvatar(@Part("user_id") userId: Int, @Part image: MultipartBody.Part): Single<List<AvatarData>>

    /**
     * The shop catalog is requested per user through the user_id query parameter.
     */
    @GET("shop/avatars")
    fun fetchShopAvatar(@Query("user_id") userId: Int): Single<ShopAvatarData>

    @GET("user/check-remove-ads")
    fun getCheckRemoveAds(): Single<RemoveAdsResponse>

    @POST("shop/user/select-avatar")
    fun postUserSelectAvatar(@Body body: SelectAvatarRequest): Single<SuccessResponse>

    @GET("shop/avatar-frames")
    fun fetchStoreFrame(): Single<List<FrameData>>

    /**
     * Selecting and buying a frame post the same SelectFrameRequest type to different paths.
     */
    @POST("shop/user/select-avatar-frame")
    fun postUserSelectFrame(@Body body: SelectFrameRequest): Single<SuccessResponse>

    @POST("shop/user/buy-avatar-frame")
    fun postUserBuyFrame(@Body body: SelectFrameRequest): Single<SuccessResponse>

    @POST("search-tracking")
    fun postSearchTracking(@Body body: SearchTrackingRequest): Single<SuccessResponse>

    /**
     * Every review filter is nullable and dropped from the query when null; category, page and
     * limit are always sent.
     */
    @GET("reviews")
    fun getReviews(
        @Query("category") category: String,
        @Query("recommend_tag") recommendTag: Int?,
        @Query("spoiler_tag") spoilerTag: Int?,
        @Query("reviewer") reviewer: Int?,
        @Query("order_by") orderBy: Int?,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<ReviewsResponse>
    /**
     * Among the review writes, only check-movie and reaction return dedicated response types;
     * follow and post return SuccessResponse.
     */
    @POST("reviews/check-movie")
    fun postCheckMovie(@Body body: CheckMovieRequest): Single<CheckMovieResponse>
    @POST("reviews/follow-reviewer")
    fun postFollowReviewer(@Body body: ReviewFollowReviewerRequest): Single<SuccessResponse>
    @POST("reviews/reaction")
    fun postReviewsReaction(@Body body: ReviewReactionRequest): Single<ReviewReactionResponse>
    @POST("reviews/post")
    fun postReview(@Body body: ReviewPostRequest): Single<SuccessResponse>

    @GET("coin-bonus")
    fun fetchCoinConfig(): Single<CoinConfigData>

    @GET("movie/categories")
    fun fetchMovieCategory(): Single<CategoryData>

    @GET
    fun fetchIPGeolocation(@Url url: String): Single<IPGeolocationData>

    @GET("app-notice")
    fun fetchAppNotice(): Single<AppNoticeData>
}
