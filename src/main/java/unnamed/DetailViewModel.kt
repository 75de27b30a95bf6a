/*
 * Holds the movie detail screen's state and starts its requests. Each request is built by api,
 * which calls the remote data source's movie API, converts the Retrofit response into a result and
 * applies that source's schedulers. subscribe then hands the request to a MovieServerObserver with
 * a kind number and keeps it in compositeDisposable. The observer writes answers back into the
 * LiveData and fields here, which the detail fragment reads. Stream look-ups use a ServerCache
 * list owned by the caller, and prepareServers with endDownloadLookup bracket a download look-up
 * so the playing episode's streams survive it.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.bribevex.base.api.model.CountryRestrictionData
import com.bribevex.base.api.model.Error
import com.bribevex.base.api.model.FavoriteRequest
import com.bribevex.base.api.model.GetCommentResponse
import com.bribevex.base.api.model.LikeCommentRequest
import com.bribevex.base.api.model.ListEpisodeData
import com.bribevex.base.api.model.MovieData
import com.bribevex.base.api.model.MovieDetailData
import com.bribevex.base.api.model.MovieHtml
import com.bribevex.base.api.model.PostCommentResponse
import com.bribevex.base.api.model.Server
import com.bribevex.base.api.model.ServerData
import com.bribevex.base.datahandling.retrofitResponseToResult
import com.bribevex.base.local.FollowDataDao
import com.bribevex.mainapp.main.detail.DetailFragment
import io.reactivex.disposables.CompositeDisposable
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.scope.emptyState
import org.koin.androidx.viewmodel.scope.getViewModel
import org.koin.core.scope.Scope
import java.net.URI

/** The detail screen's own view model, from the fragment's Koin scope (detailScope). */
class DetailViewModelInitializer(val scope: Scope, val fragment: Fragment, val index: Int) : () -> DetailViewModel {
    /**
     * The model is owned by the fragment's ViewModelStore and built from the Koin scope with no
     * qualifier or parameters, so later calls for the same fragment get the same instance.
     */
    override fun invoke(): DetailViewModel =
        scope.getViewModel(null, emptyState(), { ViewModelOwner.from(fragment) }, DetailViewModel::class, null)
}

/** The activity's MovieViewModel, shared with the fragment; index tells the fragment. */
class MainViewModelInitializer(val fragment: Fragment, val index: Int) : () -> MovieViewModel {
    override fun invoke(): MovieViewModel = fragment.getSharedViewModel()
}

fun DetailFragment.getDetailViewModel(): DetailViewModel = detailViewModel

fun DetailFragment.getMainViewModel(): MovieViewModel = mainViewModel

/** The local follow table with the schedulers its reads and writes run on. */
class LocalFollowStore(val followDataDao: FollowDataDao, val schedulers: SchedulerProvider) {
    val scheduler: SchedulerProvider
        get() = schedulers
}

/**
 * State of the movie detail screen: the movie, its episodes and their servers (streams), the
 * comments and the follow record. Every request is answered by a [MovieServerObserver] whose kind
 * says which request it was.
 */
class DetailViewModel(
    val movieRepository: MovieRepository,
    followDataDao: FollowDataDao,
    val preferences: AppPreferences
) : BaseViewModel() {

    val repository: MovieRepository
        get() = movieRepository
    val scope: CompositeDisposable
        get() = compositeDisposable

    val appDatabase = LocalFollowStore(followDataDao, movieRepository.remoteDataSource.schedulers)
    val database: LocalFollowStore
        get() = appDatabase

    /** The subtitle language picked last (the Cast session applies it), under its other name. */
    var selectedSubtitle: String? by this::subtitleLanguage

    // --- movie, suggestions, episodes ---
    val movieDetail = MutableLiveData<MovieDetailData>()
    val detailLiveData: MutableLiveData<MovieDetailData>
        get() = movieDetail
    val movieLiveData = MutableLiveData<MovieData>()
    val suggestions: MutableLiveData<MovieData>
        get() = movieLiveData
    val listEpisodeLiveData = MutableLiveData<ListEpisodeData>()
    val listEpisode: MutableLiveData<ListEpisodeData>
        get() = listEpisodeLiveData
    val episodeList: MutableLiveData<ListEpisodeData>
        get() = listEpisodeLiveData
    val episodes: MutableLiveData<ListEpisodeData>
        get() = listEpisodeLiveData
    val episodeLiveData: MutableLiveData<ListEpisodeData>
        get() = listEpisodeLiveData

    /** The episode page fetched for a page-based source, kept for the html cache. */
    val episodePageLiveData = MutableLiveData<String>()
    var pendingPage = ""
    /** The movie whose episode page is posted back to the server. */
    var htmlSource = -1

    // --- servers ---
    val serverListLiveData = MutableLiveData<MutableList<ServerData>>()
    val serverUrls: MutableLiveData<MutableList<ServerData>>
        get() = serverListLiveData
    /** The resolved stream list of an episode, to be kept in the activity's server cache. */
    val serverCacheLiveData = MutableLiveData<ServerCache>()
    val needCaptcha = MutableLiveData<Boolean>()
    val captchaRequired: MutableLiveData<Boolean>
        get() = needCaptcha
    val needCaptchaFallback = MutableLiveData<Boolean>()
    val captchaPending: MutableLiveData<Boolean>
        get() = needCaptchaFallback
    val errorLiveData = MutableLiveData<Error>()
    val error: MutableLiveData<Error>
        get() = errorLiveData

    /**
     * fetchServers assigns a new list here instead of changing the old one, which is what lets
     * prepareServers keep the previous list aside untouched.
     */
    var serverList: MutableList<ServerData> = ArrayList()
    var servers: MutableList<ServerData>
        get() = serverList
        set(value) {
            serverList = value
        }
    var serverListFallback: MutableList<ServerData> = ArrayList()
    var nextServers: MutableList<ServerData>
        get() = serverListFallback
        set(value) {
            serverListFallback = value
        }
    var currentServer: ServerData? = null
    var nextServer: ServerData? = null
    var isFetchingFallback = false
    var isNextFetching = false
    var countryRestriction: CountryRestrictionData? = null
    var selectedServerTitle: String? = null
    /** The subtitle language picked last, chosen again for the next video. */
    var subtitleLanguage: String? = null
    /** Quality urls are taken as they are (url) or through the cinema url. */
    var useDirectUrl = true
    /** How long a resolved stream list (and a cached episode page) stays usable, in ms. */
    var videoCacheExpireTime: Long = 60 * 60 * 1000L
    /**
     * This is a second name for videoCacheExpireTime, whose default of 60 * 60 * 1000 is 3,600,000
     * ms, one hour.
     */
    var cacheDuration: Long
        get() = videoCacheExpireTime
        set(value) {
            videoCacheExpireTime = value
        }

    // --- episodes being played ---
    var selectedServer: Server? = null
    var currentEpisode: Server?
        get() = selectedServer
        set(value) {
            selectedServer = value
        }
    var selectedIndex = 0
    var nextEpisode: Server? = null
    var nextEpisodeIndex = 0
    var episodeId: Int? = null
    /**
     * Shares episodeId's field, so setting either name changes both.
     */
    var nextEpisodeId: Int?
        get() = episodeId
        set(value) {
            episodeId = value
        }
    /**
     * Set by the download adapter before prepareServers. fetchServers and prepareServers compare
     * it by identity (===) with the requested server, and endDownloadLookup sets it back to null.
     */
    var downloadServer: Server? = null

    // --- comments and follow ---
    val commentLiveData = MutableLiveData<GetCommentResponse>()
    val comments: MutableLiveData<GetCommentResponse>
        get() = commentLiveData
    val commentErrorLiveData = MutableLiveData<Error>()
    val postCommentLiveData = MutableLiveData<PostCommentResponse>()
    val commentPosted: MutableLiveData<PostCommentResponse>
        get() = postCommentLiveData
    val postCommentErrorLiveData = MutableLiveData<Error>()
    /** Whether the open movie is followed (its notifications on). */
    val successLiveData = MutableLiveData<Boolean>()
    val followErrorLiveData = MutableLiveData<Error>()
    var followData: FollowData? = null

    /**
     * Kept in compositeDisposable, so disposing that composite cancels every request still
     * running.
     */
    private fun subscribe(kind: Int, single: io.reactivex.Single<Any?>) {
        compositeDisposable.add(single.subscribeWith(MovieServerObserver(this, kind)))
    }

    /**
     * The lambda runs with the movie API as its receiver, so a caller writes only the endpoint
     * call. The result type is widened to Any? for the observer.
     */
    private fun api(call: WiwiApiService.() -> io.reactivex.Single<*>): io.reactivex.Single<Any?> {
        val source = movieRepository.remoteDataSource
        return applySchedulers(source.schedulers, source.movieApi.call().retrofitResponseToResult())
    }

    /** Asks the server for the episodes of a movie; html is the episode page for a page-based source. */
    fun loadEpisodes(movieId: Int, html: MovieHtml) {
        htmlSource = movieId
        subscribe(6, api { postMovieHtml(movieId, html) })
    }

    fun loadHtml(movieId: Int, html: MovieHtml) {
        loadEpisodes(movieId, html)
    }

    /** The cookie page and captcha base url the episode pages need, stored in preferences. */
    fun fetchMovieHtml() {
        subscribe(18, api { getWebCookie() })
    }

    /**
     * Resolves the streams of an episode: a fresh cached list is used as it is; otherwise the
     * URL-token server goes through its JSON and episode-transform, and any other list is shown as
     * it is.
     */
    fun fetchServers(caches: MutableList<ServerCache>, server: Server, serverData: List<ServerData>, config: Any?) {
        // Any request other than the download look-up drops a saved playing state, so a later
        // endDownloadLookup restores nothing. While downloadServer is null, every server counts as
        // ordinary.
        if (server !== downloadServer) playing = null
        selectedServer = server
        isFetchingFallback = false
        val movieId = movieDetail.value?.id
        val id = server.id
        if (movieId != null && id != null) {
            // Only the first entry matching both ids is checked, and a movie or episode without an
            // id skips the cache entirely.
            val cache = caches.firstOrNull { it.movieId == movieId && it.episodeId == id }
            if (cache != null) {
                // With the one-hour default, an entry created 3,000,000 ms ago is used as it is.
                // An entry created 3,700,000 ms ago is removed from caches and the look-up goes
                // on, and an empty entry is removed whatever its age.
                if (System.currentTimeMillis() - cache.createdAt < videoCacheExpireTime && cache.servers.isNotEmpty()) {
                    serverList = cache.servers.toMutableList()
                    serverListLiveData.value = serverList
                    return
                }
                caches.remove(cache)
            }
        }
        // The first server whose typeServer matches the URL_TOKEN type, ignoring case, is fetched
        // as JSON. currentServer is set first so that resolveUrl takes its url as the base.
        val tokenServer = serverData.firstOrNull {
            it.typeServer.equals(MovieDetailData.Companion.ServerType.URL_TOKEN.type, ignoreCase = true)
        }
        if (tokenServer != null) {
            currentServer = tokenServer
            val url = if (useDirectUrl) tokenServer.url else tokenServer.cinemaUrl
            // A null or blank url falls through to showing serverData as it is, and currentServer
            // is then reset to the first server.
            if (!url.isNullOrBlank()) {
                subscribe(1, api { getJsonObject(url) })
                return
            }
        }
        currentServer = serverData.firstOrNull()
        serverList = serverData.toMutableList()
        serverListLiveData.value = serverList
    }

    /** The playing episode and its streams, kept while a download look-up resolves another episode's. */
    private var playing: Triple<Server?, MutableList<ServerData>, ServerData?>? = null

    /** Resolves an episode's streams; a download look-up (downloadServer) keeps the playing episode's aside. */
    fun prepareServers(caches: MutableList<ServerCache>, server: Server, serverData: List<ServerData>, config: Any?) {
        // Saves only when nothing is saved yet. A second look-up before endDownloadLookup keeps
        // the episode that was playing, not the first look-up's episode.
        if (server === downloadServer && playing == null) playing = Triple(selectedServer, serverList, currentServer)
        fetchServers(caches, server, serverData, config)
    }

    /** Puts the playing episode's streams back once a download look-up's answer has arrived. */
    fun endDownloadLookup() {
        // Restores the three fields together from the Triple. When nothing was saved, they stay as
        // the look-up left them.
        playing?.let { (server, list, current) -> selectedServer = server; serverList = list; currentServer = current }
        playing = null
        downloadServer = null
    }

    /** The second try of the current server, through its other url. */
    fun fetchFallback(url: String) {
        subscribe(1, api { getJsonObject(url) })
    }

    /** Preloads the streams of the next episode. */
    fun resolveNextUrl(url: String) {
        // Clears isNextFetching before asking, whereas fetchNext sends the same request without
        // touching it.
        isNextFetching = false
        subscribe(11, api { getJsonObject(url) })
    }

    fun fetchNext(url: String) {
        subscribe(11, api { getJsonObject(url) })
    }

    /** A quality url as given, or resolved against the url of the server it came from. */
    fun resolveUrl(url: String): String {
        // An absolute http or https url is returned unchanged. A relative one such as
        // 720/index.m3u8 replaces the last path segment of currentServer's url. With no current
        // server, or a url that URI cannot parse, url is returned as given.
        if (url.startsWith("http://") || url.startsWith("https://")) return url
        val base = currentServer?.url ?: return url
        return try {
            URI(base).resolve(url).toString()
        } catch (e: Exception) {
            url
        }
    }

    fun loadComments(userId: Int, page: Int, limit: Int) {
        // With no movie loaded, no request is made.
        val movieId = movieDetail.value?.id ?: return
        subscribe(2, api { getMovieComments(movieId, userId, page, limit) })
    }

    fun likeComment(commentId: Long, request: LikeCommentRequest) {
        subscribe(15, api { postLikeComment(commentId, request) })
    }

    /** Adds the movie to a play list (favourite) or takes it out; the icon follows movieDetail. */
    fun setFavorite(isFavorite: Boolean, playListId: Int?) {
        val detail = movieDetail.value ?: return
        val movieId = detail.id ?: return
        // Changes the held MovieDetailData in place before the request is sent, without posting it
        // again, so readers of movieDetail.value see the new state at once.
        detail.isFavorite = isFavorite
        subscribe(16, api { postFavoriteMovie(movieId, FavoriteRequest(isFavorite, playListId)) })
    }
}
