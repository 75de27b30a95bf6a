/*
 * Routes the results of the detail screen's asynchronous requests into a DetailViewModel, and the
 * integer kind chooses how each success or error is handled. Several handlers start a further
 * request through ObservableCalls.subscribeObserver, add it to viewModel.scope, and pass a number
 * that matches another branch here. An episode list (6) leads to a page request tagged 9. Kinds 1
 * and 11 lead to server requests tagged 3 and 12. Movie detail (7) leads to a follow lookup tagged
 * 4, and a posted comment (13) leads to a follow write tagged 0. View model fields such as
 * pendingPage, followData, isFetchingFallback and isNextFetching carry state between these steps,
 * and results end up in LiveData fields, shared preferences or the app database.
 */
package unnamed

import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.Single
import com.bribevex.base.api.model.EpisodeServerData
import com.bribevex.base.api.model.Error
import com.bribevex.base.api.model.GetCommentResponse
import com.bribevex.base.api.model.ListEpisodeData
import com.bribevex.base.api.model.MovieData
import com.bribevex.base.api.model.MovieDetailData
import com.bribevex.base.api.model.MovieHtml
import com.bribevex.base.api.model.PostCommentResponse
import com.bribevex.base.api.model.ServerData
import com.bribevex.base.api.model.SuccessResponse
import com.bribevex.base.api.model.WebCookieData
import com.bribevex.base.datahandling.ResultObserver
import com.bribevex.base.datahandling.retrofitResponseToResult
import org.json.JSONObject

/**
 * kind is fixed at construction, so an instance follows one branch of onSuccess and onError for
 * its request. Kinds with no branch in onSuccess fall through to the cookie handler at the end.
 */
class MovieServerObserver(val viewModel: DetailViewModel, val kind: Int) :
    ResultObserver() {
    /**
     * data arrives untyped, and each branch casts it to the type its request produces. A kind
     * paired with data of another type throws ClassCastException at that cast.
     */
    override fun onSuccess(data: Any) {
        when (kind) {
            0 -> {
                // The cast only checks the type. The Boolean value itself is not read, and true is
                // posted.
                data as Boolean
                when (kind) {
                    0 -> viewModel.successLiveData.postValue(true)
                }
            }
            // Kinds 1 and 11 both pass the JSON to requestEpisodeServers, which picks the tag for
            // the follow-up request from kind.
            1 -> requestEpisodeServers(data as JSONObject)
            2 -> viewModel.commentLiveData.postValue(data as GetCommentResponse)
            // Kinds 3 and 12 share handleFinalServerData, which writes to different view model
            // fields depending on kind.
            3 -> handleFinalServerData(data as EpisodeServerData)
            4 -> {
                // A null result is stored too and replaces any earlier followData, but nothing is
                // posted for it. Kind 13 later reads null as "not followed yet".
                viewModel.followData = data as FollowData?
                viewModel.followData?.let {
                    viewModel.successLiveData.postValue(it.isFollowed)
                }
            }
            5 -> handleSuccessResponse(data as SuccessResponse)
            6 -> {
                val listEpisodeData = data as ListEpisodeData
                // Comparing with true treats a null flag the same as false.
                if (listEpisodeData.isNeedVerifyCaptcha == true) {
                    viewModel.needCaptcha.postValue(true)
                } else {
                    // An HTML episode list is resolved by loading the first server's page
                    if (listEpisodeData.apiType == "html" && !listEpisodeData.data.isNullOrEmpty() && !listEpisodeData.data.first().serverData.isNullOrEmpty() && !listEpisodeData.data.first().serverData?.first()?.url.isNullOrBlank()) {
                        // The url is read again because the chain of safe calls in the condition
                        // gives no smart cast. The null check below only narrows it to a non-null
                        // String.
                        val url1 = listEpisodeData.data.first().serverData?.first()?.url
                        if (url1 != null) {
                            viewModel.fetchMovieHtml()
                            // Both captcha flags are cleared before the page request starts, so
                            // this path stops asking for verification.
                            viewModel.needCaptcha.postValue(false)
                            viewModel.needCaptchaFallback.postValue(false)
                            // User agent sent with the page request. It comes from preferences,
                            // and the same desktop browser string is used when the key is missing
                            // or holds null.
                            val url2 =
                                viewModel.preferences.sharedPreferences.getString(
                                    "web_user_agent_key",
                                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.121 Safari/537.36"
                                )
                                    ?: "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.121 Safari/537.36"
                            val remoteSource = viewModel.repository.remoteSource
                            val pageSource = Single.create(RemoteRequestSource(url1, remoteSource, url2, 8))
                            val pageResult = pageSource.retrofitResponseToResult()
                            // Tagged 9, which matches the branch below that stores the returned
                            // page in pendingPage. On this html path listEpisodeLiveData is not
                            // set.
                            viewModel.scope.add(
                                ObservableCalls.subscribeObserver(
                                    viewModel, 9,
                                    ObservableCalls.checkResult(
                                        ObservableCalls.schedule(remoteSource.scheduler, pageResult),
                                        "create<String> { emitter\u2026lers.androidMainThread())"
                                    ),
                                    "movieRepository.getMovie\u2026(MoviePageHtmlObserver())"
                                )
                            )
                        }
                    } else {
                        // Assigned directly, while the other results here are posted, so the list
                        // is in place before the pending page below is posted.
                        viewModel.listEpisodeLiveData.value = listEpisodeData
                        // A page stored in pendingPage by kind 9 is posted once, then cleared. A
                        // page containing either threat protection spelling is kept, as is any
                        // page while the list is empty.
                        if (!listEpisodeData.data.isNullOrEmpty() && !viewModel.pendingPage.contains(
                                "threat_protection"
                            ) && !viewModel.pendingPage.contains("threat-protection")
                        ) {
                            // Example: kind 9 stored a page earlier and the list now has two
                            // episodes. The page is posted and pendingPage becomes empty, so a
                            // later non-empty list posts an empty string unless kind 9 runs again.
                            viewModel.episodePageLiveData.postValue(viewModel.pendingPage)
                            viewModel.pendingPage = ""
                        }
                    }
                }
            }
            7 -> {
                val response = data as MovieDetailData
                // The detail is posted before the follow lookup starts, so observers get it
                // without waiting for the database.
                viewModel.movieDetail.postValue(response)
                val appDatabase = viewModel.appDatabase
                // When the detail has no id, the lookup uses -1.
                val followDataSource = Single.create(FollowDataByIdSource(appDatabase, response.id ?: -1))
                // Tagged 4, which matches the branch that stores followData and posts isFollowed.
                viewModel.scope.add(
                    ObservableCalls.subscribeObserver(
                        viewModel, 4,
                        ObservableCalls.checkResult(
                            ObservableCalls.schedule(appDatabase.scheduler, followDataSource),
                            "create<Result<FollowData\u2026lers.androidMainThread())"
                        ),
                        "db.getFollowDataById(mov\u2026FollowDataByIdObserver())"
                    )
                )
            }
            8 -> handleSuccessResponse(data as SuccessResponse)
            9 -> {
                val response = data as String
                // A blank page is ignored and leaves pendingPage unchanged.
                if (response.isNotBlank()) {
                    // loadHtml receives the page right away. The stored copy waits in pendingPage
                    // for the next kind 6 result.
                    viewModel.loadHtml(viewModel.htmlSource, MovieHtml(response))
                    viewModel.pendingPage = response
                }
            }
            // Posted as received, without further checks.
            10 -> viewModel.movieLiveData.postValue(data as MovieData)
            11 -> requestEpisodeServers(data as JSONObject)
            12 -> handleFinalServerData(data as EpisodeServerData)
            13 -> {
                // The comment response is posted first, whether or not the follow step below runs.
                viewModel.postCommentLiveData.postValue(data as PostCommentResponse)
                // Only a movie that is not followed yet gets followed. followData is set before
                // the database write finishes, so another comment response in between finds it
                // non-null and starts no second write.
                if (viewModel.followData == null) {
                    val id = viewModel.movieDetail.value?.id
                    if (id != null) {
                        // Uses the id of the currently posted movie detail and marks it as
                        // followed.
                        val followData = FollowData(id, true)
                        viewModel.followData = followData
                        val appDatabase = viewModel.appDatabase
                        // Tagged 0 below, which matches the branch that posts true to
                        // successLiveData once the write returns.
                        val addSource = Single.create(FollowDataWriteSource(appDatabase, followData, 0))
                        viewModel.scope.add(
                            ObservableCalls.subscribeObserver(
                                viewModel, 0,
                                ObservableCalls.checkResult(
                                    ObservableCalls.schedule(appDatabase.scheduler, addSource),
                                    "create<Result<Boolean>> \u2026lers.androidMainThread())"
                                ),
                                "db.addFollowData(data).s\u2026(AddFollowDataObserver())"
                            )
                        )
                        // The topic name embeds the movie id, for example id 42 gives
                        // movie-follow-42. This call runs right after the write is scheduled,
                        // whatever its outcome.
                        FirebaseMessaging.getInstance()
                            .subscribeToTopic("movie-follow-$id")
                    }
                }
            }
            14 -> {
                data as Boolean
                when (kind) {
                    0 -> viewModel.successLiveData.postValue(true)
                }
            }
            15 -> handleSuccessResponse(data as SuccessResponse)
            16 -> handleSuccessResponse(data as SuccessResponse)
            17 -> handleSuccessResponse(data as SuccessResponse)
            else -> {
                // Any kind without its own branch, including negative numbers or numbers above 17,
                // is treated as cookie data.
                val cookieData = data as WebCookieData
                val urlMakeCookie = cookieData.urlMakeCookie
                // A null or blank value leaves the stored preference as it was, so an earlier
                // value stays.
                if (!urlMakeCookie.isNullOrBlank()) {
                    PreferenceUtils.putString(
                        viewModel.preferences.sharedPreferences,
                        "url_make_cookie_key",
                        urlMakeCookie
                    )
                }
                // Same rule as above: only a non-blank captcha base url replaces the stored one.
                val captchaBaseUrl = cookieData.captchaBaseUrl
                if (!captchaBaseUrl.isNullOrBlank()) {
                    PreferenceUtils.putString(
                        viewModel.preferences.sharedPreferences,
                        "captcha_base_url_key",
                        captchaBaseUrl
                    )
                }
            }
        }
    }

    /**
     * Errors for kinds with no branch here are dropped without any signal.
     */
    override fun onError(error: Error) {
        when (kind) {
            1 -> {
                // Every kind 1 error is reported with code 999 before a recovery path is chosen.
                viewModel.errorLiveData.postValue(
                    Error(
                        999, "FinalServerDataObserver: ${error.message}", null, null
                    )
                )
                val message = error.message
                // This message comes from Gson's JsonReader when the body is not valid JSON. That
                // case clears the server list and asks for captcha instead of trying the fallback.
                if (message != null && message.contains("Use JsonReader.setLenient(true) to accept malformed JSON")) {
                    viewModel.serverList = arrayListOf()
                    viewModel.needCaptcha.postValue(true)
                } else {
                    val url = viewModel.currentServer?.cinemaUrl
                    // isFetchingFallback limits fetchFallback to one attempt. A failure while it
                    // is still true goes to the else branch, which resets it and gives up. A kind
                    // 3 result, success or error, also resets it.
                    if (url != null && url.isNotBlank() && !viewModel.isFetchingFallback) {
                        viewModel.isFetchingFallback = true
                        viewModel.fetchFallback(url)
                    } else {
                        // Gives up: the list is emptied, the fallback captcha prompt is raised,
                        // and an empty server list is posted.
                        viewModel.isFetchingFallback = false
                        viewModel.serverList = arrayListOf()
                        viewModel.needCaptchaFallback.postValue(true)
                        viewModel.serverListLiveData.postValue(arrayListOf())
                    }
                }
            }
            // Comment load errors go to their own LiveData and do not touch errorLiveData.
            2 -> viewModel.commentErrorLiveData.postValue(error)
            3 -> {
                // Kind 3 is the server request started from kind 1, so its failure ends the
                // fallback attempt in the same way as the else branch above.
                viewModel.isFetchingFallback = false
                viewModel.serverList = arrayListOf()
                viewModel.needCaptchaFallback.postValue(true)
                viewModel.serverListLiveData.postValue(arrayListOf())
            }
            // Errors from the movie detail request are posted to followErrorLiveData.
            7 -> viewModel.followErrorLiveData.postValue(error)
            11 -> {
                // Mirrors kind 1 for the next server, with code 999 and the isNextFetching flag.
                viewModel.errorLiveData.postValue(
                    Error(
                        999, "NextFinalServerDataObserver: ${error.message}", null, null
                    )
                )
                val url = viewModel.nextServer?.cinemaUrl
                // isNextFetching allows one fetchNext call. A kind 12 result, success or error,
                // clears the flag again.
                if (url != null && url.isNotBlank() && !viewModel.isNextFetching) {
                    viewModel.isNextFetching = true
                    viewModel.fetchNext(url)
                } else {
                    viewModel.isNextFetching = false
                }
            }
            // A failed kind 12 request only clears the flag and posts nothing.
            12 -> viewModel.isNextFetching = false
            13 -> viewModel.postCommentErrorLiveData.postValue(error)
        }
    }

    /**
     * Kind 1 tags its follow-up with 3, and kind 11, the only other caller here, tags it with 12.
     * Each result then reaches the matching branch of handleFinalServerData and onError.
     */
    fun requestEpisodeServers(data: JSONObject) {
        when (kind) {
            1 -> {
                viewModel.scope.add(
                    ObservableCalls.subscribeObserver(
                        viewModel, 3,
                        viewModel.repository.fetchEpisodeServers(data),
                        "movieRepository.postEpis\u2026inalServerDataObserver())"
                    )
                )
            }
            else -> {
                viewModel.scope.add(
                    ObservableCalls.subscribeObserver(
                        viewModel, 12,
                        viewModel.repository.fetchEpisodeServers(data),
                        "movieRepository.postEpis\u2026inalServerDataObserver())"
                    )
                )
            }
        }
    }

    /**
     * Builds the playable server list from finalData in a fixed order: 1080P, 720P, 480P, then
     * 360P, with each quality's plain link before its None variant. Each link goes through
     * resolveUrl and takes that quality's stream and download restrictions from
     * countryRestriction, or false when none are set. Kind 3 publishes the list as the main server
     * list, and other kinds store it as serverListFallback.
     */
    fun handleFinalServerData(finalData: EpisodeServerData) {
        when (kind) {
            3 -> {
                // Only this branch checks for captcha. The other branch builds a list no matter
                // what.
                if (finalData.isNeedVerifyCaptcha == true) {
                    viewModel.serverList = arrayListOf()
                    viewModel.needCaptcha.postValue(true)
                } else {
                    // A successful result ends the fallback attempt started in onError for kind 1.
                    viewModel.isFetchingFallback = false
                    // Starts empty. Only the links that are present are added, so the list can
                    // hold zero to eight entries.
                    val tempServerList = arrayListOf<ServerData>()
                    val p1080 = finalData.p1080
                    if (p1080 != null) {
                        tempServerList.add(
                            ServerData(
                                "1080P", MovieDetailData.Companion.ServerType.URL.type, viewModel.resolveUrl(p1080),
                                null, null, null,
                                viewModel.countryRestriction?.p1080?.streamRestriction ?: false,
                                viewModel.countryRestriction?.p1080?.downloadRestriction ?: false
                            )
                        )
                    }
                    // The None variant gets the same label and restrictions as the plain link, so
                    // two 1080P entries can appear.
                    val p1080None = finalData.p1080None
                    if (p1080None != null) {
                        tempServerList.add(
                            ServerData(
                                "1080P", MovieDetailData.Companion.ServerType.URL.type, viewModel.resolveUrl(p1080None),
                                null, null, null,
                                viewModel.countryRestriction?.p1080?.streamRestriction ?: false,
                                viewModel.countryRestriction?.p1080?.downloadRestriction ?: false
                            )
                        )
                    }
                    val p720 = finalData.p720
                    if (p720 != null) {
                        tempServerList.add(
                            ServerData(
                                "720P", MovieDetailData.Companion.ServerType.URL.type, viewModel.resolveUrl(p720),
                                null, null, null,
                                viewModel.countryRestriction?.p720?.streamRestriction ?: false,
                                viewModel.countryRestriction?.p720?.downloadRestriction ?: false
                            )
                        )
                    }
                    val p720None = finalData.p720None
                    if (p720None != null) {
                        tempServerList.add(
                            ServerData(
                                "720P", MovieDetailData.Companion.ServerType.URL.type, viewModel.resolveUrl(p720None),
                                null, null, null,
                                viewModel.countryRestriction?.p720?.streamRestriction ?: false,
                                viewModel.countryRestriction?.p720?.downloadRestriction ?: false
                            )
                        )
                    }
                    val p480 = finalData.p480
                    if (p480 != null) {
                        tempServerList.add(
                            ServerData(
                                "480P", MovieDetailData.Companion.ServerType.URL.type, viewModel.resolveUrl(p480),
                                null, null, null,
                                viewModel.countryRestriction?.p480?.streamRestriction ?: false,
                                viewModel.countryRestriction?.p480?.downloadRestriction ?: false
                            )
                        )
                    }
                    val p480None = finalData.p480None
                    if (p480None != null) {
                        tempServerList.add(
                            ServerData(
                                "480P", MovieDetailData.Companion.ServerType.URL.type, viewModel.resolveUrl(p480None),
                                null, null, null,
                                viewModel.countryRestriction?.p480?.streamRestriction ?: false,
                                viewModel.countryRestriction?.p480?.downloadRestriction ?: false
                            )
                        )
                    }
                    val p360 = finalData.p360
                    if (p360 != null) {
                        tempServerList.add(
                            ServerData(
                                "360P", MovieDetailData.Companion.ServerType.URL.type, viewModel.resolveUrl(p360),
                                null, null, null,
                                viewModel.countryRestriction?.p360?.streamRestriction ?: false,
                                viewModel.countryRestriction?.p360?.downloadRestriction ?: false
                            )
                        )
                    }
                    val p360None = finalData.p360None
                    if (p360None != null) {
                        tempServerList.add(
                            ServerData(
                                "360P", MovieDetailData.Companion.ServerType.URL.type, viewModel.resolveUrl(p360None),
                                null, null, null,
                                viewModel.countryRestriction?.p360?.streamRestriction ?: false,
                                viewModel.countryRestriction?.p360?.downloadRestriction ?: false
                            )
                        )
                    }
                    // The lowest quality is always left streamable
                    if (tempServerList.isNotEmpty()) tempServerList.last().streamRestriction = false
                    // Example: p720 and p360None are present, and streaming is restricted for both
                    // qualities. The list becomes [720P restricted, 360P unrestricted] because the
                    // last entry is overridden. The same list object is posted and stored in
                    // serverList.
                    viewModel.serverListLiveData.postValue(tempServerList)
                    viewModel.serverList = tempServerList
                    val id = viewModel.movieDetail.value?.id
                    // The entry is posted only when both the movie id and the selected server id
                    // are known, even if the list is empty.
                    if (id != null && viewModel.selectedServer?.id != null) {
                        // Keyed by movie id and selected server id, with the build time in epoch
                        // milliseconds.
                        viewModel.serverCacheLiveData.postValue(
                            ServerCache(
                                id,
                                viewModel.selectedServer?.id!!,
                                System.currentTimeMillis(),
                                tempServerList
                            )
                        )
                    }
                }
            }
            else -> {
                // A kind 12 success ends the next-server attempt started in onError for kind 11.
                viewModel.isNextFetching = false
                // Built with the same order and restriction rules as the kind 3 branch.
                val tempServerList = arrayListOf<ServerData>()
                val p1080 = finalData.p1080
                if (p1080 != null) {
                    tempServerList.add(
                        ServerData(
                            "1080P", MovieDetailData.Companion.ServerType.URL.type, viewModel.resolveUrl(p1080),
                            null, null, null,
                            viewModel.countryRestriction?.p1080?.streamRestriction ?: false,
                            viewModel.countryRestriction?.p1080?.downloadRestriction ?: false
                        )
                    )
                }
                val p1080None = finalData.p1080None
                if (p1080None != null) {
                    tempServerList.add(
                        ServerData(
                            "1080P", MovieDetailData.Companion.ServerType.URL.type, viewModel.resolveUrl(p1080None),
                            null, null, null,
                            viewModel.countryRestriction?.p1080?.streamRestriction ?: false,
                            viewModel.countryRestriction?.p1080?.downloadRestriction ?: false
                        )
                    )
                }
                val p720 = finalData.p720
                if (p720 != null) {
                    tempServerList.add(
                        ServerData(
                            "720P", MovieDetailData.Companion.ServerType.URL.type, viewModel.resolveUrl(p720),
                            null, null, null,
                            viewModel.countryRestriction?.p720?.streamRestriction ?: false,
                            viewModel.countryRestriction?.p720?.downloadRestriction ?: false
                        )
                    )
                }
                val p720None = finalData.p720None
                if (p720None != null) {
                    tempServerList.add(
                        ServerData(
                            "720P", MovieDetailData.Companion.ServerType.URL.type, viewModel.resolveUrl(p720None),
                            null, null, null,
                            viewModel.countryRestriction?.p720?.streamRestriction ?: false,
                            viewModel.countryRestriction?.p720?.downloadRestriction ?: false
                        )
                    )
                }
                val p480 = finalData.p480
                if (p480 != null) {
                    tempServerList.add(
                        ServerData(
                            "480P", MovieDetailData.Companion.ServerType.URL.type, viewModel.resolveUrl(p480),
                            null, null, null,
                            viewModel.countryRestriction?.p480?.streamRestriction ?: false,
                            viewModel.countryRestriction?.p480?.downloadRestriction ?: false
                        )
                    )
                }
                val p480None = finalData.p480None
                if (p480None != null) {
                    tempServerList.add(
                        ServerData(
                            "480P", MovieDetailData.Companion.ServerType.URL.type, viewModel.resolveUrl(p480None),
                            null, null, null,
                            viewModel.countryRestriction?.p480?.streamRestriction ?: false,
                            viewModel.countryRestriction?.p480?.downloadRestriction ?: false
                        )
                    )
                }
                val p360 = finalData.p360
                if (p360 != null) {
                    tempServerList.add(
                        ServerData(
                            "360P", MovieDetailData.Companion.ServerType.URL.type, viewModel.resolveUrl(p360),
                            null, null, null,
                            viewModel.countryRestriction?.p360?.streamRestriction ?: false,
                            viewModel.countryRestriction?.p360?.downloadRestriction ?: false
                        )
                    )
                }
                val p360None = finalData.p360None
                if (p360None != null) {
                    tempServerList.add(
                        ServerData(
                            "360P", MovieDetailData.Companion.ServerType.URL.type, viewModel.resolveUrl(p360None),
                            null, null, null,
                            viewModel.countryRestriction?.p360?.streamRestriction ?: false,
                            viewModel.countryRestriction?.p360?.downloadRestriction ?: false
                        )
                    )
                }
                // Unlike kind 3, no cache entry is posted for an empty list.
                if (tempServerList.isNotEmpty()) {
                    tempServerList.last().streamRestriction = false
                    val id = viewModel.movieDetail.value?.id
                    // Here the entry is keyed by episodeId instead of the selected server id.
                    if (id != null && viewModel.episodeId != null) {
                        // Example: an episodeId of 7 for movie 42 posts ServerCache(42, 7, current
                        // time, list).
                        viewModel.serverCacheLiveData.postValue(
                            ServerCache(
                                id,
                                viewModel.episodeId!!.toInt(),
                                System.currentTimeMillis(),
                                tempServerList
                            )
                        )
                    }
                }
                // Stored even when empty. It is never posted to serverListLiveData here, so the
                // main list shown stays unchanged.
                viewModel.serverListFallback = tempServerList
            }
        }
    }

    fun handleSuccessResponse(success: SuccessResponse) {
        when (kind) {
            5 -> {
            }
            8 -> {
            }
            15 -> {
            }
            16 -> {
            }
        }
    }
}
