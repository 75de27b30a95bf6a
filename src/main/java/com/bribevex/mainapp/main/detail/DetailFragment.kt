/*
 * Drives the detail screen of one title. It loads the title's detail and suggestions, groups the
 * returned servers into seasons and episodes, and starts playback in one of three places: the
 * embedded ExoPlayer, a separate web-player activity, or a Cast device. Auto-play or the resume
 * prompt starts in onServersLoaded. loadServers picks a server and either shows an interstitial or
 * calls playServer, which hands stream URLs to playVideo. The player is released by releasePlayer
 * when the screen stops or is hidden, and rebuilt from currentVideoUrl on start, resume or show.
 * The saved item index and LAST_POSITION carry the position across that rebuild. Views are looked
 * up through findCachedView, whose cache lives only until onDestroyView.
 */
package com.bribevex.mainapp.main.detail

import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.mediarouter.app.MediaRouteButton
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.source.BaseMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.common.images.WebImage
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.ironsource.mediationsdk.IronSource
import com.safedk.android.utils.Logger
import com.bribevex.R
import com.bribevex.base.api.model.MovieDetailData
import com.bribevex.base.api.model.MovieDetailHistoryData
import com.bribevex.base.api.model.MovieHistoryRequest
import com.bribevex.base.api.model.Server
import com.bribevex.base.api.model.ServerData
import com.bribevex.base.api.model.SubtitleData
import com.bribevex.base.datahandling.retrofitResponseToResult
import com.bribevex.base.ui.BaseFragment
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.bottomsheet.playlist.PlayListBottomSheetFragment
import com.bribevex.mainapp.main.bottomsheet.subtitle.SubtitlesBottomSheetFragment
import com.bribevex.mainapp.main.ifameplayer.IframePlayerActivity
import java.io.File
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.LazyThreadSafetyMode
import kotlin.math.roundToInt
import unnamed.PlayListSelectHandler
import unnamed.AnalyticsParams
import unnamed.AudioFocusCallback
import unnamed.AudioFocusRequests
import unnamed.AudioFocusSupport
import unnamed.BannerAdManager
import unnamed.CastAction
import unnamed.CastActionListener
import unnamed.CastManager
import unnamed.CastOption
import unnamed.CastSessionListener
import unnamed.CastStateWatcher
import unnamed.CommentAdapter
import unnamed.ContentAdapter
import unnamed.AppBroadcastReceiver
import unnamed.CommentTextWatcher
import unnamed.ControllerVisibilityCallback
import unnamed.DetailCallback
import unnamed.DetailClickListener
import unnamed.DetailItemListener
import unnamed.DetailListener
import unnamed.DetailObserver
import unnamed.PlayerEventRouter
import unnamed.PlayerSelectionListener
import unnamed.DetailRunnable
import unnamed.DetailViewModel
import unnamed.DetailViewModelInitializer
import unnamed.DialogClickListener
import unnamed.DownloadEpisodeAdapter
import unnamed.DownloadPrepareCallback
import unnamed.DownloadStorage
import unnamed.EpisodeAdapter
import unnamed.AdInterstitialManager
import unnamed.interstitialController
import unnamed.MainRxChains
import unnamed.MainViewModelInitializer
import unnamed.MediaType
import unnamed.ModeSwitchAnimationListener
import unnamed.PlaybackState
import unnamed.PlaybackTimer
import unnamed.ResumeClickListener
import unnamed.RxChains
import unnamed.ScopeExtensions
import unnamed.ScrollToPositionRunnable
import unnamed.SeasonAdapter
import unnamed.SeasonItem
import unnamed.selected
import unnamed.SpinnerTextAdapter
import unnamed.SubtitleComparator
import unnamed.SubtitleFormats
import unnamed.SuggestionAdapter
import unnamed.ViewExtensions
import unnamed.VolumeSeekBarListener

/**
 * Build instances through newInstance, because onViewCreated reads detail_tag, movie_id,
 * is_playing_now and is_open_download_tab from the arguments bundle and falls back to null, 0 or
 * false when a key is missing.
 */
class DetailFragment : BaseFragment() {

    /**
     * Maps a view id to the view found for it. findCachedView fills it lazily, and
     * clearCachedViews empties it in onDestroyView, so a later layout is searched afresh instead
     * of returning views from a destroyed one.
     */
    val viewCache = LinkedHashMap<Int, View>()
    /**
     * The NONE mode builds the value on first access with no locking. Both view models must
     * therefore only be touched from one thread, which is the main thread for every access shown
     * here.
     */
    val mainViewModel by lazy(LazyThreadSafetyMode.NONE, MainViewModelInitializer(this, 2))
    /**
     * The detail view model's initializer receives a scope made from this fragment as well as the
     * fragment itself.
     */
    val detailViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        DetailViewModelInitializer(ScopeExtensions.scopeOf(this), this, 2)
    )

    /**
     * Set only in onViewCreated by casting the host activity. Until then every mainActivity?. call
     * does nothing.
     */
    var mainActivity: MainActivity? = null
    /**
     * Read from the arguments. When the fragment is shown again, onHiddenChanged writes it back to
     * the activity's currentFragmentTag.
     */
    var detailTag: String? = null
    /**
     * A one-shot auto-play request. onServersLoaded sets it to false the first time it starts
     * playback, so later server loads fall through to the resume dialog or do nothing.
     */
    var isPlayingNow = false
    /**
     * When true, showResumeDialog returns at once, so opening straight on the download tab never
     * shows a resume prompt.
     */
    var isOpenDownloadTab = false
    /**
     * Set to false in onCreateView and to true in onDestroyView. onHiddenChanged checks it before
     * touching any view.
     */
    var isViewDestroyed = false

    var episodeAdapter: EpisodeAdapter? = null
    var seasonAdapter: SeasonAdapter? = null

    // Server waiting for the interstitial ad to be shown before playing
    var pendingServer: ServerData? = null

    /**
     * Null means a movie with no episode in play. When set, buildCastMediaInfo and playVideo add
     * the season and episode to their titles, and playServer tries to preload the next episode of
     * the same season.
     */
    var currentEpisodeIndex: Int? = null

    // --- State the listeners and observers share ---
    /** Comment page shown last (1 replaces the list) and the page size. */
    var commentPage = 1
    var commentPageSize = 40
    /** A load-more of comments is in flight. */
    var loadingMoreComments = false
    var selectedEpisodeIndex: Int? = null
    /** Times the captcha form was shown; from the third a notice explains it. */
    var retryCount = 0
    var wasHidden = false
    var commentText = ""
    /** The stored resume position is applied once, when the player is first ready. */
    var autoPlayPending = false
    /** Where the video plays: 1 on the phone, 2 on a Cast device. */
    var playerType: Int
        get() = playbackLocation
        set(value) {
            playbackLocation = value
        }
    /**
     * Returns whatever map trackSelectorMap holds right now. playVideo assigns a new map when it
     * is not retrying, so a map fetched before such a call is no longer the one playVideo reads.
     */
    val mediaTypeSupport: MutableMap<MediaType, Boolean>
        get() = trackSelectorMap
    var bannerAdManager: BannerAdManager? = null
    /** Ads: the banner stays out while set; isFirstLoad marks the banner added once. */
    var isAdHidden = false
    var isFirstLoad = false

    // --- Adapter listeners ---
    val episodeListener = DetailListener(this)
    val seasonListener = DetailListener(this)
    val suggestionListener = DetailItemListener(this, 0)
    val movieItemListener = DetailItemListener(this, 0)
    val commentListener = DetailListener(this)
    val downloadEpisodeListener = DetailListener(this)
    val serverDownloadListener = DetailListener(this)
    var seasonsLoaded = false

    // --- Adapters ---
    var suggestionAdapter: SuggestionAdapter? = null
    var commentAdapter: CommentAdapter? = null
    var followAdapter: SpinnerTextAdapter? = null
    var qualityAdapter: SpinnerTextAdapter? = null
    var downloadEpisodeAdapter: DownloadEpisodeAdapter? = null

    // --- Server download adapter & dialog ---
    var serverDownloadAdapter: ContentAdapter? = null
    var serverDownloadDialog: Dialog? = null
    /**
     * The server downloadEpisode fetches. When it is null, that method returns right after its
     * toast and analytics event.
     */
    var pendingDownloadServer: ServerData? = null

    // --- State flags ---
    var needsReload = false
    /**
     * playVideo resets this to false on every call.
     */
    var isPaused = false
    var isFullscreen = false
    var reloadFlag = false
    var commentPosted = false
    var resumeFlag = false
    var selectionIndex = 0
    /**
     * Starts true (watch list shown). switchToDownloadMode sets it to false.
     */
    var isWatchMode = true

    // --- Dialogs ---
    var shareDialog: Dialog? = null
    var loadingDialog: Dialog? = null
    var reportCommentDialog: Dialog? = null
    /**
     * Built lazily by onBackPressed the first time and reused after that.
     */
    var confirmExitDialog: Dialog? = null
    var downloadDialog: Dialog? = null

    // --- Bottom sheet fragments ---
    var playlistSheet: PlayListBottomSheetFragment? = null
    var subtitlesSheet: SubtitlesBottomSheetFragment? = null

    /**
     * loadServers uses it only when isAvailable() is true and ads are not disabled. Otherwise
     * playback starts without an ad.
     */
    var interstitialManager: AdInterstitialManager? = null
    /**
     * Started on resume or when the fragment is shown, stopped through isRunning on pause or hide,
     * and released in onDestroy.
     */
    var playbackTimer: PlaybackTimer? = null

    // ExoPlayer
    var trackSelector: DefaultTrackSelector? = null
    /**
     * Null whenever the player has been released. playVideo builds a fresh one with its own track
     * selector and listener when it finds null here.
     */
    var player: ExoPlayer? = null
    /**
     * Obtained in onViewCreated. When it is null, playVideo skips the audio-focus request.
     */
    var audioManager: AudioManager? = null
    var pageTag: String = ""
    /**
     * The last URL passed to playVideo. Non-null means a video was started. The lifecycle methods
     * use it to rebuild the player, onBackPressed uses it to decide whether to intercept back, and
     * showPlayerLoading uses it to skip the fade-in.
     */
    var currentVideoUrl: String? = null
    /**
     * The saved play/pause flag. Null means nothing is saved, and playVideo then keeps the flag
     * derived from playbackLocation.
     */
    var playWhenReady: Boolean? = null
    /**
     * Starts at -1, the same value as C.INDEX_UNSET. playVideo seeks only once savePlaybackState
     * has stored a real index here.
     */
    var currentItemIndex: Int = -1
    /**
     * TIME_UNSET is a negative sentinel. savePlaybackState and postWatchHistory both clamp with
     * maxOf(0, …), so an unset position is sent to the history API as 0.
     */
    var LAST_POSITION: Long = C.TIME_UNSET
    var LAST_DURATION: Long = C.TIME_UNSET
    /**
     * Intro length in seconds. updateSkipIntroButton multiplies it by 1000 to compare it with the
     * player's millisecond position.
     */
    var skipIntroTime = 0
    /**
     * Records which stream types have already been tried for the current URL. A retry call to
     * playVideo (getNextPosition = true) takes the first entry still false, in the order HLS,
     * NORMAL, DASH.
     */
    var trackSelectorMap: MutableMap<MediaType, Boolean> = mutableMapOf(
        MediaType.HLS to false, MediaType.NORMAL to false, MediaType.DASH to false
    )
    /**
     * One map shared by every data source factory built here. applyCookieHeaders writes its cookie
     * entry into it, so the entry persists between calls.
     */
    val requestHeaders = HashMap<String, String>()

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment.
     * Everything posted to it is removed in onDestroyView.
     */
    val handler = Handler()
    /**
     * 120000 ms is two minutes. playServer uses it as the delay of one of its posted runnables.
     */
    val REFRESH_INTERVAL: Long = 120000L
    val playerCallback = DetailCallback(this, 1)
    /**
     * A single instance, so updateSkipIntroButton can cancel the previously posted hide before
     * posting it again.
     */
    val hideSkipIntroRunnable = DetailRunnable(this, 0)

    // --- Comments ---
    val localBroadcastReceiver = AppBroadcastReceiver(this, 4)

    // --- Cast ---
    var castSession: CastSession? = null
    /**
     * Stays null when obtaining the shared Cast context throws in onViewCreated. Every Cast call
     * below then does nothing.
     */
    var castContext: CastContext? = null
    /**
     * togglePlayback branches on this enum's ordinal: 0 or 1 toggles play/pause, and 4 restarts
     * from the beginning.
     */
    var playbackState = PlaybackState.IDLE

    // 1 = local playback, 2 = Cast playback
    var playbackLocation = 1
    /**
     * A single background thread handed to CastContext.getSharedInstance. It is shut down in
     * onDestroy, so it cannot be used again after that.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Added in onResume and removed in onPause, so Cast state callbacks arrive only while the
     * fragment is resumed.
     */
    val castStateListener = CastStateWatcher(11)
    val castSessionListener = CastSessionListener(this, 1)
    /** The play-list sheet's handler. */
    val playlistListener = PlayListSelectHandler(this, 1)
    /** Hands the subtitle picked in the sheet (or found in the tracks) to the player. */
    val sessionCallback = CastSessionListener(this, 0)
    val sessionListener = CastSessionListener(this, 1)
    /**
     * Attached to the quality spinner in onViewCreated.
     */
    val qualitySelectedListener = PlayerSelectionListener(this, 2)

    companion object {
        // The fully qualified class name. createTag prefixes it to the movie id, giving tags of
        // the form "<TAG>-42".
        val TAG: String = DetailFragment::class.java.name

        /** The back-stack tag of a movie's detail screen; it contains TAG. */
        @JvmStatic
        fun createTag(movieId: Int): String = "$TAG-$movieId"

        // Packs the four values that onViewCreated reads back. The keys must match those reads
        // exactly.
        @JvmStatic
        fun newInstance(tag: String, movieId: Int, isPlayingNow: Boolean, isOpenDownloadTab: Boolean): DetailFragment =
            DetailFragment().apply {
                arguments = Bundle().apply {
                    putString("detail_tag", tag)
                    putInt("movie_id", movieId)
                    putBoolean("is_playing_now", isPlayingNow)
                    putBoolean("is_open_download_tab", isOpenDownloadTab)
                }
            }

        // Keeps everything from the last slash on, slash included: "a/b/c.mp4" gives "/c.mp4", and
        // a string with no slash comes back unchanged. The fragment argument is not read.
        @JvmStatic
        fun stripUrlPrefix(fragment: DetailFragment, str: String): String {
            val idx = str.lastIndexOf("/")
            return if (idx != -1) str.substring(idx) else str
        }

        // The checks run in order. ".m3u8" must end the URL, while ".mpd" may appear anywhere. So
        // "x.mpd?t=1" is DASH, but "x.m3u8?t=1" fails endsWith and falls through to NORMAL, as
        // does an empty string.
        @JvmStatic
        fun detectMediaType(url: String): MediaType {
            return when {
                url.endsWith(".m3u8") -> MediaType.HLS
                url.contains(".mpd") -> MediaType.DASH
                else -> MediaType.NORMAL
            }
        }

        // Logs a fixed trace line and then starts the activity. A null intent is ignored after the
        // log line.
        @JvmStatic
        fun safedk_Fragment_startActivity(fragment: Fragment, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            fragment.startActivity(intent)
        }
    }

    // =========================
    // Player State Management
    // =========================

    fun savePlaybackState() {
        // The snapshot is taken only while a player exists. Position and duration are clamped at
        // 0, because duration is negative while it is still unknown.
        player?.let { p ->
            playWhenReady = p.playWhenReady
            currentItemIndex = p.currentMediaItemIndex
            LAST_POSITION = maxOf(0L, p.contentPosition)
            LAST_DURATION = maxOf(0L, p.duration)
        }
        // Runs even when player is null, in which case it posts whatever position and duration
        // were stored earlier.
        postWatchHistory()
    }

    /**
     * Returning true consumes the back press. With no video ever started, back is never
     * intercepted. In landscape the first press only returns to portrait, and in portrait the
     * confirmation dialog is shown instead of leaving.
     */
    override fun onBackPressed(): Boolean {
        if (currentVideoUrl != null) {
            if (mainActivity?.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // Fullscreen → exit to portrait
                applyOrientationLayout(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            } else {
                // Portrait mode: ask the user for confirmation before leaving
                if (confirmExitDialog == null) {
                    // Built once and reused on later presses. Cancel and OK get
                    // DetailClickListener kinds 0 and 1.
                    confirmExitDialog = Dialog(requireContext()).apply {
                        requestWindowFeature(Window.FEATURE_NO_TITLE)
                        window?.setBackgroundDrawableResource(android.R.color.transparent)
                        setContentView(R.layout.dialog_confirm)
                        findViewById<TextView>(R.id.title)?.text =
                            getString(R.string.confirm_title)
                        findViewById<TextView>(R.id.description)?.text =
                            getString(R.string.confirm_out_description)
                        findViewById<TextView>(R.id.btn_cancel)?.setOnClickListener(
                            DetailClickListener(this@DetailFragment, 0)
                        )
                        findViewById<TextView>(R.id.btn_ok)?.setOnClickListener(
                            DetailClickListener(this@DetailFragment, 1)
                        )
                    }
                }
                confirmExitDialog?.show()
            }
            return true
        }
        return false
    }

    // =========================
    // ExoPlayer Logic
    // =========================

    /** Adds the stored web cookie to the request headers of the given HTTP data source factory. */
    fun applyCookieHeaders(factory: DefaultHttpDataSource.Factory) {
        // A missing or blank stored cookie leaves the shared header map untouched, so a cookie
        // written by an earlier call stays in it. A non-blank value is read a second time and
        // stored under "cookie".
        val headerValue = mainViewModel.preferences.sharedPreferences.getString("web_cookie_key", "")
        if (!headerValue.isNullOrBlank()) {
            requestHeaders["cookie"] =
                mainViewModel.preferences.sharedPreferences.getString("web_cookie_key", "") ?: ""
        }
        // Hands over the whole shared map, so every factory passed here sends the same headers.
        factory.setDefaultRequestProperties(requestHeaders)
    }

    /** Builds the Cast MediaInfo for the current detail video. */
    fun buildCastMediaInfo(): MediaInfo {
        // The metadata type is always movie, even for episodes; episodes differ only in the
        // subtitle line built below.
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        var subtitleText = ""
        currentEpisodeIndex?.let {
            subtitleText = detailViewModel.currentEpisode?.title ?: ""
            // For episodes the subtitle line reads "season: title", for example "S1: Ep 2". For a
            // movie (currentEpisodeIndex null) it stays empty.
            detailViewModel.currentEpisode?.season?.let { season ->
                subtitleText = "$season: $subtitleText"
            }
        }
        metadata.putString(MediaMetadata.KEY_SUBTITLE, subtitleText)
        metadata.putString(MediaMetadata.KEY_TITLE, detailViewModel.movieDetail.value?.movieName ?: "")
        val thumbUrl = detailViewModel.movieDetail.value?.thumbnail
        if (thumbUrl != null) {
            metadata.addImage(WebImage(Uri.parse(thumbUrl)))
            metadata.addImage(WebImage(Uri.parse(thumbUrl)))
        }
        // With nothing played yet the content id is empty. detectMediaType then returns NORMAL, so
        // the content type becomes "video/mp4".
        val contentUrl = currentVideoUrl ?: ""
        val contentType = when (detectMediaType(contentUrl)) {
            MediaType.HLS -> "application/x-mpegurl"
            MediaType.DASH -> "application/dash+xml"
            else -> "video/mp4"
        }
        // Track ids are the positions in this sorted list, so a skipped entry with a blank file
        // leaves a gap. For example, files at 0 and 2 with a blank one at 1 give tracks with ids 0
        // and 2.
        val subtitles: List<SubtitleData> =
            detailViewModel.currentEpisode?.subtitles?.sortedWith(SubtitleComparator(2)) ?: ArrayList()
        val mediaTracks: MutableList<MediaTrack> = ArrayList()
        subtitles.forEachIndexed { index, subtitle ->
            if (!subtitle.file.isNullOrBlank()) {
                mediaTracks.add(
                    MediaTrack.Builder(index.toLong(), MediaTrack.TYPE_TEXT)
                        .setName(subtitle.language ?: "Unknown")
                        .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                        .setContentId(subtitle.file)
                        .setLanguage(subtitle.language ?: "Unknown")
                        .build()
                )
            }
        }
        val infoBuilder = MediaInfo.Builder(contentUrl)
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setContentType(contentType)
            .setMetadata(metadata).setMediaTracks(mediaTracks)
        // While the duration is unknown it is negative, so the stream duration is left unset; it
        // is set only once the player reports a positive value.
        player?.let {
            val duration = it.duration
            if (duration > 0L) {
                infoBuilder.setStreamDuration(duration)
            }
        }
        return infoBuilder.build()
    }

    // -- MediaSource builders --

    /** Builds a MergingMediaSource that combines the media source with external subtitle tracks. */
    fun buildMergedMediaSource(
        factory: DefaultHttpDataSource.Factory, mediaSource: BaseMediaSource
    ): MergingMediaSource {
        // Each subtitle with a non-blank file becomes a side-loaded text source built from the
        // same data source factory, so it is fetched with the same user agent and cookie header as
        // the video.
        val subtitles: List<SubtitleData> =
            detailViewModel.currentEpisode?.subtitles?.sortedWith(SubtitleComparator(3)) ?: ArrayList()

        val allSources = buildList<MediaSource> {
            // The video source goes first, so its tracks come before the subtitle tracks in the
            // merged source. With no subtitles the merging source wraps only the video.
            add(mediaSource)
            subtitles.forEach { subtitle ->
                val file = subtitle.file
                if (!file.isNullOrBlank()) {
                    val config = MediaItem.SubtitleConfiguration.Builder(Uri.parse(file))
                        .setMimeType(SubtitleFormats.mimeTypeOf(file))
                        .setLanguage(subtitle.language ?: "")
                        .build()
                    add(SingleSampleMediaSource.Factory(factory).createMediaSource(config, C.TIME_UNSET))
                }
            }
        }
        return MergingMediaSource(*allSources.toTypedArray())
    }

    // -- Skip intro --

    /** Shows the skip-intro button while the intro is running and schedules hiding it when the intro ends. */
    fun updateSkipIntroButton() {
        // Works in milliseconds. For example, a 90 s intro at position 30000 ms leaves 60000 ms,
        // so the hide runnable fires after one minute. A zero intro time or a position already
        // past the intro hides the button at once.
        val introSeconds = skipIntroTime
        if (introSeconds <= 0) {
            (findCachedView(R.id.btn_skip_intro) as TextView).visibility = View.GONE
            return
        }
        val remaining = introSeconds * 1000L - (player?.contentPosition ?: 0L)
        if (remaining <= 0L) {
            (findCachedView(R.id.btn_skip_intro) as TextView).visibility = View.GONE
            return
        }
        val skipButton = findCachedView(R.id.btn_skip_intro) as TextView
        // The button shows only while the player controller is hidden, so the two never overlap.
        ViewExtensions.setVisibleOrHide(
            skipButton,
            !(findCachedView(R.id.exo_player) as PlayerView).isControllerVisible
        )
        // Removing first keeps a single hide pending no matter how often this is called.
        handler.removeCallbacks(hideSkipIntroRunnable)
        handler.postDelayed(hideSkipIntroRunnable, remaining)
    }

    // -- Resume dialog --

    /** Formats milliseconds with the hour or minute resume time format. */
    fun formatResumeTime(ms: Long): String {
        // Splits milliseconds into hours, minutes and seconds by integer division. For example,
        // 3725000 ms is 3725 s, giving 1 h 2 min 5 s and the hour format; 125000 ms gives 2 min 5
        // s and the minute-only format.
        val totalSeconds = ms / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        val str = if (hours > 0) {
            getString(R.string.time_resume_format2, hours, minutes, seconds)
        } else {
            getString(R.string.time_resume_format1, minutes, seconds)
        }
        return str
    }

    /** Populates season/episode lists from the loaded episodes and triggers playback or the resume dialog. */
    fun onServersLoaded(path: String, history: MovieDetailHistoryData?, servers: List<Server>) {
        // An empty list changes nothing. For the movie path only the first server entry is used,
        // and any other entries are ignored.
        if (servers.isEmpty()) return
        if (path.equals("movie", ignoreCase = true)) {
            val serverData = servers[0].serverData ?: return
            val server = servers[0]
            // With history and auto-play, servers are fetched and needsReload is set. With history
            // but no auto-play, the resume dialog is offered. Without history, playback starts
            // only on auto-play; otherwise nothing happens here.
            if (history != null) {
                if (isPlayingNow) {
                    isPlayingNow = false
                    needsReload = true
                    showPlayerLoading()
                    detailViewModel.fetchServers(
                        mainViewModel.serverCaches, server, serverData,
                        mainViewModel.serverConfig
                    )
                    detailViewModel.currentEpisode = server
                } else {
                    // A movie is passed to the resume dialog as episode index 0 with no next
                    // episode.
                    showResumeDialog(path, server, serverData, 0, null)
                }
            } else {
                if (isPlayingNow) {
                    isPlayingNow = false
                    showPlayerLoading()
                    detailViewModel.fetchServers(
                        mainViewModel.serverCaches, server, serverData,
                        mainViewModel.serverConfig
                    )
                    detailViewModel.currentEpisode = server
                }
            }
        } else {
            // LinkedHashMap keeps seasons in first-seen order. For example, servers with seasons
            // S1, S1, S2 give {S1: [a, b], S2: [c]}. Servers whose season is null share one null
            // key.
            val seasonMap = LinkedHashMap<String?, MutableList<Server>>()
            servers.forEach { server ->
                seasonMap.getOrPut(server.season) { ArrayList() }.add(server)
            }
            if (seasonMap.isEmpty()) return
            val seasonKeys = seasonMap.keys.toMutableList()
            // The history branch runs only when the history names both a season and an episode and
            // that season exists in the map. Otherwise the first season is shown.
            if (history?.season != null && history.lastEpisodeWatched != null && seasonMap[history.season] != null) {
                val episodeSelected = seasonMap[history.season]
                episodeSelected?.let { episodes ->
                    episodeAdapter?.apply { this.episodes = episodes.toMutableList(); notifyDataSetChanged() }
                    downloadEpisodeAdapter?.apply {
                        this.episodes = episodes.toMutableList()
                        hasSelection = false
                        notifyDataSetChanged()
                    }
                    // Stays null unless an episode titled exactly like history.lastEpisodeWatched
                    // is found, in which case neither auto-play nor the resume dialog happens.
                    var selectedIndex: Int? = null
                    episodeAdapter?.let { adapter ->
                        if (adapter.episodes.isNotEmpty() && history.season == adapter.episodes[0].season) {
                            val ep = adapter.episodes.firstOrNull { it.title == history.lastEpisodeWatched }
                            if (ep != null) {
                                val index = adapter.episodes.indexOf(ep)
                                if (index != -1 && index < adapter.episodes.size) {
                                    // The scroll target is half the episode index. For example,
                                    // index 5 scrolls to position 2. The scroll is posted 200 ms
                                    // later so it runs after the data change has been laid out.
                                    val rowIndex = index / 2
                                    if (rowIndex < adapter.itemCount) {
                                        adapter.recyclerView.postDelayed(
                                            ScrollToPositionRunnable(adapter, rowIndex, 1), 200L
                                        )
                                        // The previous selection is unflagged before the new one
                                        // is flagged, so exactly one episode carries selected =
                                        // true.
                                        val currentSelected = adapter.selectedPosition
                                        if (currentSelected != -1 && currentSelected != index) {
                                            adapter.episodes[currentSelected].selected = false
                                        }
                                        adapter.selectedPosition = index
                                        adapter.episodes[index].selected = true
                                        adapter.notifyDataSetChanged()
                                        selectedIndex = adapter.selectedPosition
                                    }
                                }
                            }
                        }
                    }
                    selectedIndex?.let { index ->
                        val server = episodes[index]
                        // Computed before playback so the episode click or the resume dialog knows
                        // which episode comes next.
                        val nextEpisode = episodeAdapter?.nextEpisodeOf(index)
                        server.serverData?.let { sData ->
                            if (isPlayingNow) {
                                isPlayingNow = false
                                needsReload = true
                                episodeListener.onEpisodeClick(
                                    server,
                                    sData,
                                    index,
                                    nextEpisode
                                )
                            } else {
                                showResumeDialog(
                                    path,
                                    server,
                                    sData,
                                    index,
                                    nextEpisode
                                )
                            }
                        }
                    }
                }
            } else {
                // Without usable history the first season's episodes are shown, and the download
                // list's selection is cleared.
                seasonMap[seasonKeys.firstOrNull()]?.let { eps ->
                    episodeAdapter?.apply {
                        episodes = eps.toMutableList(); notifyDataSetChanged()
                    }
                    downloadEpisodeAdapter?.apply {
                        episodes = eps.toMutableList(); hasSelection = false; notifyDataSetChanged()
                    }
                }
                if (isPlayingNow) {
                    isPlayingNow = false
                    // servers[0] is the first episode of the first season: the first map key comes
                    // from servers[0].season, and servers[0] is the first entry added under it. It
                    // therefore matches episode index 0, selected just below.
                    val server = servers[0]
                    val nextEpisode = episodeAdapter?.nextEpisodeOf(0)
                    episodeAdapter?.select(0)
                    server.serverData?.let { data -> episodeListener.onEpisodeClick(server, data, 0, nextEpisode) }
                }
            }
            // Build season list and highlight selected season
            val seasonItems = seasonKeys.map { s -> SeasonItem(s) }
            seasonItems.firstOrNull()?.isSelected = true
            seasonAdapter?.apply {
                seasons = seasonItems.toMutableList()
                seasons.find { it.isSelected }?.let { sel -> selectedPosition = seasons.indexOf(sel) }
                notifyDataSetChanged()
            }
            // The switch to the history's season happens at most once per fragment instance.
            if (seasonsLoaded) return
            seasonsLoaded = true
            seasonAdapter?.let { adapter ->
                val target = adapter.seasons.find { it.name == history?.season }
                if (target != null) {
                    val currentSelected = adapter.selectedPosition
                    if (currentSelected != -1) {
                        adapter.seasons[currentSelected].isSelected = false
                    }
                    adapter.selectedPosition = adapter.seasons.indexOf(target)
                    target.isSelected = true
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    // =========================
    // Playback — Mobile playback
    // =========================

    /** Routes to the appropriate player type (IFrame browser or ExoPlayer native) based on server type string. */
    fun playServer(serverAll: ServerData) {
        // The checks and the steps that follow are order-sensitive: the screen-on flag and the
        // delayed runnables are set even when the type check below returns early.
        if (isDetached) return
        // Keeps the screen on while playing. onDestroyView clears the flag.
        mainActivity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Two runnables are posted, after 60 s and after REFRESH_INTERVAL. Both are dropped by
        // removeCallbacksAndMessages(null) in onDestroyView.
        handler.postDelayed(DetailRunnable(this, 2), 60000L)
        handler.postDelayed(DetailRunnable(this, 3), REFRESH_INTERVAL)
        // In Cast mode this first opens the Cast action dialog (or falls back to the phone when
        // the session is disconnected) before the server is routed below.
        if (playbackLocation == 2) {
            togglePlayback()
        }
        // A server without a type does nothing further.
        val typeServer = serverAll.typeServer ?: return
        // Compared case-insensitively with the IFRAME type. Matching servers open the web-player
        // activity with the server URL instead of using ExoPlayer.
        if (typeServer.lowercase(Locale.getDefault()) ==
            MovieDetailData.Companion.ServerType.IFRAME.type.lowercase(Locale.getDefault())
        ) {
            val analytics = FirebaseAnalytics.getInstance(requireContext())
            val params = AnalyticsParams(13)
            params.putMovieId(arguments?.getInt("movie_id")?.toString() ?: "unknown")
            analytics.logEvent("detail_play_episode_iframe", params.bundle)
            val intent = Intent(context, IframePlayerActivity::class.java)
            intent.putExtra("key_movie_url", serverAll.url)
            safedk_Fragment_startActivity(this, intent)
        } else {
            val analytics = FirebaseAnalytics.getInstance(requireContext())
            val params = AnalyticsParams(13)
            params.putMovieId(arguments?.getInt("movie_id")?.toString() ?: "unknown")
            analytics.logEvent("detail_play_episode_exo", params.bundle)
            // A new server always starts with resetIndex true, so no position saved from another
            // stream is applied. A null URL skips playback but still runs the preload below.
            serverAll.url?.let { url -> playVideo(url, true, false) }
            currentEpisodeIndex?.let { episodeIndex ->
                // Preload the servers of the next episode of the current season
                val viewModel = detailViewModel
                val caches = mainViewModel.serverCaches
                // Preloads servers only for shows, and only for the next episode of the same
                // season. nextIndex = currentEpisodeIndex + 1 must be below that season's episode count.
                // Example: index 3 in a 4-episode season has no next episode.
                if (viewModel.movieDetail.value?.movieType == "show") {
                    // Cleared first, so a previous episode's preloaded servers never survive a
                    // failed lookup.
                    viewModel.nextServers = ArrayList()
                    val seasonEpisodes = viewModel.episodeList.value?.data?.filter {
                        it.season == viewModel.currentEpisode?.season
                    }
                    if (!seasonEpisodes.isNullOrEmpty()) {
                        val nextIndex = episodeIndex + 1
                        if (nextIndex < seasonEpisodes.size &&
                            viewModel.nextEpisode?.serverData?.isEmpty() == false
                        ) {
                            viewModel.nextEpisodeIndex = nextIndex
                            val next = viewModel.nextEpisode
                            // The !! cannot fail here, because the condition above required
                            // serverData to be non-empty.
                            val nextServers = next?.serverData!!
                            val movieId = viewModel.movieDetail.value?.id
                            val episodeId = next.id
                            if (movieId != null && episodeId != null) {
                                // A cached entry for the next episode is reused only when it is
                                // younger than cacheDuration (milliseconds, compared with
                                // currentTimeMillis) and holds servers. A stale or empty entry is
                                // removed, and resolution continues.
                                val cache = caches.firstOrNull { it.movieId == movieId && it.episodeId == episodeId }
                                if (cache != null) {
                                    if (System.currentTimeMillis() - cache.createdAt < viewModel.cacheDuration) {
                                        val cachedServers = cache.servers
                                        if (cachedServers.isNotEmpty()) {
                                            viewModel.nextServers = cachedServers
                                            return
                                        }
                                    }
                                    caches.remove(cache)
                                }
                            }
                            if (nextServers.isNotEmpty()) {
                                viewModel.nextEpisodeId = next.id
                                // Only the first server of the URL_TOKEN type is preloaded. With
                                // no such server, nextServers stays empty and
                                // refreshEpisodeSelection later does nothing.
                                val tokenServer = nextServers.firstOrNull {
                                    it?.typeServer?.equals(
                                        MovieDetailData.Companion.ServerType.URL_TOKEN.type,
                                        ignoreCase = true
                                    ) == true
                                }
                                if (tokenServer != null) {
                                    if (tokenServer.url.isNullOrBlank()) return
                                    viewModel.nextServer = tokenServer
                                    // useDirectUrl chooses between the server's url and its
                                    // cinemaUrl as the address to resolve.
                                    val url = if (viewModel.useDirectUrl) tokenServer.url else tokenServer.cinemaUrl
                                    if (url != null) {
                                        viewModel.resolveNextUrl(url)
                                        return
                                    }
                                }
                                return
                            }
                        }
                    }
                }
            }
        }
    }

    /** Initializes or resumes the ExoPlayer with the given URL. Automatically selects media source type (HLS, DASH, or NORMAL). */
    fun playVideo(url: String, resetIndex: Boolean, getNextPosition: Boolean) {
        // resetIndex drops the saved position for new content. getNextPosition retries the same
        // URL with the next untried stream type instead of the type guessed from the URL.
        var mediaType = MediaType.NORMAL

        // A fresh attempt clears the record of tried types. A retry keeps it, so each type is
        // tried at most once per URL.
        if (!getNextPosition) {
            trackSelectorMap = mutableMapOf(
                MediaType.HLS to false, MediaType.NORMAL to false, MediaType.DASH to false
            )
        }
        // The player is built only when none exists, which is the state after releasePlayer. The
        // listener, track selector and caption styling are attached once per instance.
        if (player == null) {
            val trackSelectionFactory = AdaptiveTrackSelection.Factory()
            trackSelector = DefaultTrackSelector(requireContext(), trackSelectionFactory)
            val params = DefaultTrackSelector.ParametersBuilder(requireContext()).build()
            trackSelector?.setParameters(params)
            player = ExoPlayer.Builder(requireContext())
                .setTrackSelector(trackSelector!!)
                .setSeekBackIncrementMs(10000L)
                .setSeekForwardIncrementMs(10000L)
                .build()
            player?.playWhenReady = playbackLocation == 1
            player?.addListener(PlayerEventRouter(this, 0))
            val pView = findCachedView(R.id.exo_player) as PlayerView
            pView.player = player
            pView.subtitleView?.apply {
                // White caption text with transparent background, window and edge. The fractional
                // size 0.07 is a share of the subtitle view's height.
                val captionStyle = CaptionStyleCompat(Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_NONE, Color.TRANSPARENT, null)
                setStyle(captionStyle)
                setFractionalTextSize(0.07f)
                setPadding(0, 0, 0, this@DetailFragment.resources.getDimension(R.dimen.space_10).toInt())
            }
        }
        // Clears the saved index, position and play flag, so the seek further down is skipped and
        // the new content starts at its default position.
        if (resetIndex) {
            skipIntroTime = 0
            playWhenReady = null
            currentItemIndex = C.INDEX_UNSET
            LAST_POSITION = C.TIME_UNSET
            LAST_DURATION = C.TIME_UNSET
        }
        // A runnable posted 300000 ms (five minutes) later on the shared handler. It is removed in
        // onDestroyView.
        handler.postDelayed(DetailRunnable(this, 1), 300000L)
        currentVideoUrl = url
        ViewExtensions.show(findCachedView(R.id.exo_player) as PlayerView)
        // For episodes the title combines title, label and season. For example, movie "Film" with
        // episode "Ep 2", a blank label and season "S1" gives "S1: Ep 2 - Film"; with label
        // "Pilot" it gives "S1: Ep 2 - Pilot".
        var episodeTitle: String = detailViewModel.movieDetail.value?.movieName ?: ""
        if (this.currentEpisodeIndex != null) {
            val slugStr: String = this.detailViewModel.currentEpisode?.title ?: ""
            val label = this.detailViewModel.currentEpisode?.label ?: ""
            val seasonStr = this.detailViewModel.currentEpisode?.season ?: ""
            episodeTitle = if (label.isBlank()) {
                if (episodeTitle.isNotBlank()) "$slugStr - $episodeTitle" else slugStr
            } else {
                "$slugStr - $label"
            }
            if (seasonStr.isNotBlank()) {
                episodeTitle = "$seasonStr: $episodeTitle"
            }
        }
        (findCachedView(R.id.exo_player) as PlayerView).findViewById<TextView>(R.id.episode_title).text = episodeTitle
        // The location default is set first, so a saved play/pause flag, when present, overrides
        // it.
        player?.playWhenReady = playbackLocation == 1
        playWhenReady?.let { player?.playWhenReady = it }
        if (getNextPosition) {
            try {
                // The map keeps insertion order, so retries go HLS, then NORMAL, then DASH,
                // skipping any type already tried. Once every type is marked tried, first() throws
                // and NORMAL is kept.
                mediaType = trackSelectorMap.filterNot { it.value }.keys.first()
            } catch (ex: NoSuchElementException) {
                // Keep the default media type when every type has been tried
            }
        } else {
            mediaType = detectMediaType(url)
        }
        trackSelectorMap[mediaType] = true
        val userAgent = mainViewModel.userAgent
        // When an index was saved, the player seeks there. setMediaSource is then told not to
        // reset the position, so the seek survives the new source.
        val bIndexInitialized = currentItemIndex != C.INDEX_UNSET
        if (bIndexInitialized) {
            player?.seekTo(currentItemIndex, LAST_POSITION)
        }
        // For a movie whose episode list has exactly one entry, that entry's intro time is used.
        // Otherwise the current episode's intro time is used, and 0 when missing.
        skipIntroTime = run {
            val movieType = detailViewModel.movieDetail.value?.movieType
            if (movieType != null && movieType.equals("movie", ignoreCase = true) &&
                detailViewModel.episodeList.value?.totalItems == 1
            ) {
                val episodes = detailViewModel.episodeList.value
                if (episodes != null && episodes.data?.size == 1) {
                    return@run episodes.data!![0].introTime ?: 0
                }
            }
            detailViewModel.currentEpisode?.introTime ?: 0
        }
        // Must run after skipIntroTime is set, because the button's visibility and hide delay are
        // computed from it.
        updateSkipIntroButton()
        (findCachedView(R.id.btn_skip_intro) as TextView).setOnClickListener(DetailClickListener(this, 10))
        // API 26 and above use a focus request object. Older releases use the stream-based request
        // with a fresh callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusSupport.ensureLoaded()
            val audioFocusRequest = AudioFocusRequests.newBuilder().build()
            audioManager?.let { AudioFocusRequests.request(it, audioFocusRequest) }
        } else {
            audioManager?.requestAudioFocus(AudioFocusCallback(), AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
        isPaused = false
        val mediaItem = MediaItem.fromUri(Uri.parse(url))

        // The three branches differ only in the source factory: HLS allows chunkless preparation,
        // DASH and progressive use defaults. Each branch merges in the subtitles and then
        // prepares.
        when (mediaType) {
            MediaType.HLS -> {
                val httpDataSourceFactory = DefaultHttpDataSource.Factory()
                    .setUserAgent(userAgent)
                applyCookieHeaders(httpDataSourceFactory)
                val mediaSource = HlsMediaSource.Factory(httpDataSourceFactory)
                    .setAllowChunklessPreparation(true)
                    .createMediaSource(mediaItem)
                val mergedSource = buildMergedMediaSource(httpDataSourceFactory, mediaSource)
                player?.setMediaSource(mergedSource, !bIndexInitialized)
                player?.prepare()
            }
            MediaType.DASH -> {
                val httpDataSourceFactory = DefaultHttpDataSource.Factory()
                    .setUserAgent(userAgent)
                applyCookieHeaders(httpDataSourceFactory)
                val mediaSource = DashMediaSource.Factory(httpDataSourceFactory)
                    .createMediaSource(mediaItem)
                val mergedSource = buildMergedMediaSource(httpDataSourceFactory, mediaSource)
                player?.setMediaSource(mergedSource, !bIndexInitialized)
                player?.prepare()
            }
            else -> {
                val httpDataSourceFactory = DefaultHttpDataSource.Factory()
                    .setUserAgent(userAgent)
                applyCookieHeaders(httpDataSourceFactory)
                val mediaSource = ProgressiveMediaSource.Factory(httpDataSourceFactory)
                    .createMediaSource(mediaItem)
                val mergedSource = buildMergedMediaSource(httpDataSourceFactory, mediaSource)
                player?.setMediaSource(mergedSource, !bIndexInitialized)
                player?.prepare()
            }
        }
    }

    // =========================
    // Fragment Lifecycle
    // =========================

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Reset here because the same instance can create a new view after onDestroyView set the
        // flag.
        isViewDestroyed = false
        return inflater.inflate(R.layout.fragment_detail, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the timer, stops the Cast executor and forgets the saved position, so a later
        // fragment starts clean.
        playbackTimer?.release()
        executor.shutdown()
        skipIntroTime = 0
        playWhenReady = null
        currentItemIndex = C.INDEX_UNSET
        LAST_POSITION = C.TIME_UNSET
        LAST_DURATION = C.TIME_UNSET
    }

    override fun onDestroyView() {
        // Set before super so that callbacks arriving during teardown already see the view as
        // gone.
        isViewDestroyed = true
        super.onDestroyView()
        mainActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // -10 marks that no detail screen is open. onViewCreated writes the movie id here.
        mainViewModel.preferences.sharedPreferences.edit().putInt("current_detail_open_key", -10).apply()
        // Drops every pending runnable, including the skip-intro hide and the delayed runnables
        // from playServer and playVideo.
        handler.removeCallbacksAndMessages(null)
        IronSource.removeInterstitialListener()
        mainActivity?.interstitialController?.reset()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(localBroadcastReceiver)
        // Unsubscribe from comment FCM topic
        arguments?.let {
            // Mirrors the subscription in onViewCreated. A missing movie_id reads as 0 on both
            // sides.
            val movieId = it.getInt("movie_id")
            FirebaseMessaging.getInstance().unsubscribeFromTopic("movie-comment-$movieId")
        }
        // From here on, findCachedView searches the view again instead of returning views from the
        // destroyed layout.
        clearCachedViews()
    }

    /**
     * On show, the activity's tag is restored and the player is rebuilt from currentVideoUrl with
     * the saved index and position. On hide, local playback is paused and the player released,
     * which saves its state and posts history.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            val tag = detailTag
            if (tag != null) {
                mainActivity?.currentFragmentTag = tag
                mainActivity?.setDetailShowing(true)
            }
            if (isDetached) return
            if (isViewDestroyed) return
            currentVideoUrl?.let {
                playVideo(it, false, false)
                (findCachedView(R.id.exo_player) as PlayerView?)?.onResume()
            }
            playbackTimer?.start()
        } else {
            // Only local playback is paused. A Cast session keeps playing on its device.
            if (playbackLocation == 1) {
                player?.playWhenReady = false
            }
            if (isDetached) return
            if (isViewDestroyed) return
            (findCachedView(R.id.exo_player) as PlayerView?)?.onPause()
            releasePlayer()
            playbackTimer?.isRunning = false
        }
    }

    /**
     * On API 23 and lower the player is released here. Newer releases wait for onStop, so the
     * video keeps playing while paused but visible, as in multi-window.
     */
    override fun onPause() {
        super.onPause()
        if (playbackLocation == 1) {
            player?.playWhenReady = false
        }
        castContext?.removeCastStateListener(castStateListener)
        castContext?.sessionManager?.removeSessionManagerListener(castSessionListener, CastSession::class.java)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            (findCachedView(R.id.exo_player) as PlayerView?)?.onPause()
            releasePlayer()
        }
        if (!isHidden) playbackTimer?.isRunning = false
    }

    override fun onResume() {
        super.onResume()
        castContext?.addCastStateListener(castStateListener)
        castContext?.sessionManager?.addSessionManagerListener(castSessionListener, CastSession::class.java)
        // Filled here when onViewCreated did not get a session.
        if (castSession == null) {
            // The context onViewCreated got (null where Cast is unavailable): the shared
            // instance's task may not have completed here.
            castSession = castContext?.sessionManager?.currentCastSession
        }
        currentVideoUrl?.let {
            // Rebuilds on API 23 and lower, matching the release in onPause. On newer releases
            // onStart has normally rebuilt it already, so this runs only when the player is still
            // null.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || player == null) {
                playVideo(it, false, false)
                (findCachedView(R.id.exo_player) as PlayerView?)?.onResume()
            }
        }
        if (!isHidden) playbackTimer?.start()
    }

    override fun onStart() {
        super.onStart()
        currentVideoUrl?.let {
            // The counterpart of onStop's release on releases above API 23, using the saved index
            // and position.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                playVideo(it, false, false)
                (findCachedView(R.id.exo_player) as PlayerView?)?.onResume()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // On releases above API 23 the player survives pause and is saved and released only here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            (findCachedView(R.id.exo_player) as PlayerView?)?.onPause()
            releasePlayer()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseAnalytics.getInstance(requireContext()).logEvent("open_detail", null)
        // Assumes the host is MainActivity; any other host makes this cast throw.
        mainActivity = (activity as MainActivity)
        mainActivity?.setDetailShowing(true)
        detailTag = arguments?.getString("detail_tag")
        // Missing flags default to false.
        isPlayingNow = arguments?.getBoolean("is_playing_now") ?: false
        isOpenDownloadTab = arguments?.getBoolean("is_open_download_tab") ?: false

        // --- Click listeners ---
        (findCachedView(R.id.btn_back) as ImageView).setOnClickListener(DetailClickListener(this, 2))
        (findCachedView(R.id.btn_favorite) as RelativeLayout).setOnClickListener(DetailClickListener(this, 3))
        (findCachedView(R.id.btn_share) as RelativeLayout).setOnClickListener(DetailClickListener(this, 4))
        (findCachedView(R.id.btn_rate) as RelativeLayout).setOnClickListener(DetailClickListener(this, 5))
        (findCachedView(R.id.btn_watch) as TextView).setOnClickListener(DetailClickListener(this, 6))
        (findCachedView(R.id.rl_download_movie) as RelativeLayout).setOnClickListener(DetailClickListener(this, 7))
        (findCachedView(R.id.btn_watch_mode) as TextView).setOnClickListener(DetailClickListener(this, 8))
        (findCachedView(R.id.btn_download_mode) as TextView).setOnClickListener(DetailClickListener(this, 9))

        // --- Episode RecyclerViews ---
        (findCachedView(R.id.rcv_episode) as RecyclerView).apply {
            // Every list is wired to its adapter and listener before the observers below run,
            // because those observers fill these adapters.
            layoutManager = LinearLayoutManager(this@DetailFragment.context, RecyclerView.HORIZONTAL, false)
            episodeAdapter = EpisodeAdapter(requireContext(), findCachedView(R.id.rcv_episode) as RecyclerView)
            episodeAdapter?.listener = episodeListener
            (findCachedView(R.id.rcv_episode) as RecyclerView).adapter = episodeAdapter
        }
        (findCachedView(R.id.rcv_download_episode) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(this@DetailFragment.context, RecyclerView.HORIZONTAL, false)
            downloadEpisodeAdapter = DownloadEpisodeAdapter(requireContext())
            downloadEpisodeAdapter?.listener = downloadEpisodeListener
            (findCachedView(R.id.rcv_download_episode) as RecyclerView).adapter = downloadEpisodeAdapter
        }
        (findCachedView(R.id.rcv_episode_block) as RecyclerView).apply {
            // The column count comes from a resource, so it can differ between configurations.
            layoutManager = GridLayoutManager(
                this@DetailFragment.context,
                this@DetailFragment.resources.getInteger(R.integer.episodes_column_number)
            )
            seasonAdapter = SeasonAdapter(requireContext())
            seasonAdapter?.listener = seasonListener
            (findCachedView(R.id.rcv_episode_block) as RecyclerView).adapter = seasonAdapter
        }
        (findCachedView(R.id.rcv_movies_suggest) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(this@DetailFragment.context, RecyclerView.HORIZONTAL, false)
            (findCachedView(R.id.rcv_movies_suggest) as RecyclerView).isNestedScrollingEnabled = false
            suggestionAdapter = SuggestionAdapter(requireContext(), false, findCachedView(R.id.rcv_movies_suggest) as RecyclerView)
            suggestionAdapter?.setListener(suggestionListener)
            (findCachedView(R.id.rcv_movies_suggest) as RecyclerView).adapter = suggestionAdapter
        }

        (findCachedView(R.id.rcv_comments) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(this@DetailFragment.context, RecyclerView.VERTICAL, false)
            commentAdapter = CommentAdapter(requireContext())
            commentAdapter?.listener = commentListener
            (findCachedView(R.id.rcv_comments) as RecyclerView).adapter = commentAdapter
        }
        // Comment input field
        (findCachedView(R.id.edt_comment) as EditText).run {
            setOnClickListener(DetailClickListener(this@DetailFragment, 23))
            addTextChangedListener(CommentTextWatcher(this@DetailFragment, 1))
        }
        // Send comment button
        (findCachedView(R.id.btn_send_comment) as ImageView).setOnClickListener(
            DetailClickListener(this, 24)
        )
        // Follow spinner
        followAdapter = SpinnerTextAdapter(requireContext(), 0)
        (findCachedView(R.id.follow_spinner) as AppCompatSpinner).apply {
            adapter = followAdapter
            onItemSelectedListener = PlayerSelectionListener(this@DetailFragment, 0)
        }
        (findCachedView(R.id.btn_refresh_comment) as TextView).setOnClickListener(
            DetailClickListener(this, 25)
        )
        (findCachedView(R.id.btn_load_more_comment) as RelativeLayout).setOnClickListener(
            DetailClickListener(this, 26)
        )

        // --- ViewModel observers ---
        mainViewModel.inReview.observe(viewLifecycleOwner, DetailObserver(this, 0))
        mainViewModel.portraitModeRequest.observe(viewLifecycleOwner, DetailObserver(this, 1))
        detailViewModel.serverCacheLiveData.observe(viewLifecycleOwner, DetailObserver(this, 2))
        detailViewModel.movieDetail.observe(viewLifecycleOwner, DetailObserver(this, 6))
        detailViewModel.episodeList.observe(viewLifecycleOwner, DetailObserver(this, 7))
        detailViewModel.suggestions.observe(viewLifecycleOwner, DetailObserver(this, 11))
        detailViewModel.serverUrls.observe(viewLifecycleOwner, DetailObserver(this, 8))
        detailViewModel.captchaRequired.observe(viewLifecycleOwner, DetailObserver(this, 9))
        detailViewModel.captchaPending.observe(viewLifecycleOwner, DetailObserver(this, 9))
        detailViewModel.error.observe(viewLifecycleOwner, DetailObserver(this, 12))
        mainViewModel.countryRestrictionData.observe(viewLifecycleOwner, DetailObserver(this, 4))
        mainViewModel.appConfig.observe(viewLifecycleOwner, DetailObserver(this, 5))
        detailViewModel.episodePageLiveData.observe(viewLifecycleOwner, DetailObserver(this, 3))
        mainViewModel.refreshCookieLiveData.observe(viewLifecycleOwner, DetailObserver(this, 10))
        detailViewModel.comments.observe(viewLifecycleOwner, DetailObserver(this, 20))
        detailViewModel.commentPosted.observe(viewLifecycleOwner, DetailObserver(this, 21))
        detailViewModel.commentErrorLiveData.observe(viewLifecycleOwner, DetailObserver(this, 22))
        detailViewModel.postCommentErrorLiveData.observe(viewLifecycleOwner, DetailObserver(this, 23))
        detailViewModel.successLiveData.observe(viewLifecycleOwner, DetailObserver(this, 24))
        mainViewModel.userPlayLists.observe(viewLifecycleOwner, DetailObserver(this, 13))
        mainViewModel.adData.observe(viewLifecycleOwner, DetailObserver(this, 14))
        mainViewModel.showApplovin.observe(viewLifecycleOwner, DetailObserver(this, 15))
        mainViewModel.showIronSource.observe(viewLifecycleOwner, DetailObserver(this, 16))
        mainViewModel.showUnity.observe(viewLifecycleOwner, DetailObserver(this, 17))
        mainViewModel.showVungle.observe(viewLifecycleOwner, DetailObserver(this, 18))
        mainViewModel.resetAds.observe(viewLifecycleOwner, DetailObserver(this, 19))

        // --- Load content data ---
        arguments?.getInt("movie_id")?.let { movieId ->
            val detailVm = detailViewModel
            val detailSource = detailVm.movieRepository.remote
            val detailResult = detailSource.movieApi.getMovieDetail(movieId).retrofitResponseToResult()
            val detailDisposable = RxChains.subscribeDetail(
                detailVm, 7,
                RxChains.checkResult(
                    RxChains.applySchedulers(detailSource.schedulers, detailResult),
                    "movieApi.fetchMovieDetai\u2026lers.androidMainThread())"
                ),
                "movieRepository.fetchMov\u2026th(MovieDetailObserver())"
            )
            // Stored in the view model's disposable container, so the subscription can be disposed
            // together with the view model.
            detailVm.disposables.add(detailDisposable)
            val suggestionVm = detailViewModel
            val suggestionSource = suggestionVm.movieRepository.remote
            val suggestionResult = suggestionSource.movieApi.getMovieSuggestion(movieId).retrofitResponseToResult()
            val suggestionDisposable = RxChains.subscribeDetail(
                suggestionVm, 10,
                RxChains.checkResult(
                    RxChains.applySchedulers(suggestionSource.schedulers, suggestionResult),
                    "movieApi.fetchMovieSugge\u2026lers.androidMainThread())"
                ),
                "movieRepository.fetchMov\u2026SuggestionDataObserver())"
            )
            suggestionVm.disposables.add(suggestionDisposable)
            mainViewModel.preferences.sharedPreferences.edit().putInt("current_detail_open_key", movieId).apply()
            FirebaseMessaging.getInstance().subscribeToTopic("movie-comment-$movieId")
        }

        // --- Cast setup ---
        mainActivity?.onDetailOpened()
        // result reads the task at once and throws if the shared context is not ready or failed.
        // The catch then hides the route button, and playback stays local.
        try {
            castContext = CastContext.getSharedInstance(requireActivity(), executor)
                .result
            castSession = castContext?.sessionManager?.currentCastSession
            // An already connected session makes this screen start in Cast mode (2). Otherwise
            // playback is local (1).
            playbackLocation = if (castSession?.isConnected == true) 2 else 1
            playbackState = PlaybackState.IDLE
        } catch (e: Exception) {
            e.printStackTrace()
            ViewExtensions.hide(
                (findCachedView(R.id.exo_player) as PlayerView).findViewById<MediaRouteButton>(
                    R.id.btn_media_route
                )
            )
        }
        // Runs even after a failed Cast initialization, on the button that was just hidden.
        CastButtonFactory.setUpMediaRouteButton(
            requireContext(),
            (findCachedView(R.id.exo_player) as PlayerView).findViewById<MediaRouteButton>(R.id.btn_media_route)
        )

        // --- Cookie & audio manager ---
        val cookieManager = CookieManager()
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager)
        }
        audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?

        // --- PlayerView controller buttons ---
        (findCachedView(R.id.exo_player) as PlayerView).findViewById<ImageView>(R.id.btn_volume)
            .setOnClickListener(DetailClickListener(this, 11))
        (findCachedView(R.id.exo_player) as PlayerView).findViewById<ImageView>(R.id.exo_fullscreen_button)
            .setOnClickListener(DetailClickListener(this, 12))
        (findCachedView(R.id.exo_player) as PlayerView).findViewById<SeekBar>(R.id.seekbar_change_volume)
            .setOnSeekBarChangeListener(VolumeSeekBarListener(this, 0))
        (findCachedView(R.id.exo_player) as PlayerView).findViewById<ImageButton>(R.id.btn_exo_play)
            .setOnClickListener(
                DetailClickListener(this, 13)
            )
        (findCachedView(R.id.exo_player) as PlayerView).findViewById<ImageButton>(R.id.btn_exo_pause)
            .setOnClickListener(
                DetailClickListener(this, 14)
            )
        // In Cast mode nothing plays locally, so the play button is shown and the pause button
        // hidden.
        if (playbackLocation == 2) {
            ViewExtensions.show((findCachedView(R.id.exo_player) as PlayerView).findViewById<ImageButton>(R.id.btn_exo_play))
            ViewExtensions.hide((findCachedView(R.id.exo_player) as PlayerView).findViewById<ImageButton>(R.id.btn_exo_pause))
        }
        (findCachedView(R.id.exo_player) as PlayerView).findViewById<ImageView>(R.id.btn_switch_full_screen)
            .setOnClickListener(DetailClickListener(this, 15))
        (findCachedView(R.id.exo_player) as PlayerView).findViewById<LinearLayout>(R.id.btn_lock_screen)
            .setOnClickListener(DetailClickListener(this, 16))
        (findCachedView(R.id.exo_player) as PlayerView).findViewById<LinearLayout>(R.id.btn_lock_rotation)
            .setOnClickListener(DetailClickListener(this, 17))
        (findCachedView(R.id.exo_player) as PlayerView).findViewById<ImageView>(R.id.btn_back)
            .setOnClickListener(DetailClickListener(this, 18))
        (findCachedView(R.id.exo_player) as PlayerView?)?.findViewById<ImageView>(R.id.btn_next_episode)
            ?.setOnClickListener(DetailClickListener(this, 19))

        // --- PlayerView speed spinner ---
        val speedAdapter = SpinnerTextAdapter(requireContext(), 2)
        (findCachedView(R.id.exo_player) as PlayerView).findViewById<AppCompatSpinner>(R.id.speed_spinner)
            .apply {
                adapter = speedAdapter
                // Index 2 is the initial item of the speed list.
                setSelection(2)
                onItemSelectedListener = PlayerSelectionListener(this@DetailFragment, 1)
            }

        // --- PlayerView quality spinner ---
        qualityAdapter = SpinnerTextAdapter(requireContext(), 1)
        (findCachedView(R.id.exo_player) as PlayerView).findViewById<AppCompatSpinner>(R.id.quality_spinner)
            .apply {
                adapter = qualityAdapter
                onItemSelectedListener = qualitySelectedListener
            }

        // --- PlayerView subtitle button ---
        (findCachedView(R.id.exo_player) as PlayerView).findViewById<ImageView>(R.id.btn_cc)
            .setOnClickListener(DetailClickListener(this, 20))
        (findCachedView(R.id.exo_player) as PlayerView).setControllerVisibilityListener(
            ControllerVisibilityCallback(this)
        )

        // --- Server download dialog ---
        if (serverDownloadDialog == null) {
            // A dialog built once for choosing a server to download. Its list uses a vertical
            // layout and the server download listener.
            serverDownloadDialog = Dialog(requireContext()).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                window?.setBackgroundDrawableResource(android.R.color.transparent)
                setContentView(R.layout.dialog_choose_server_download)
                setCancelable(true)
            }
            serverDownloadDialog?.findViewById<RecyclerView>(R.id.rcv_server_download)?.layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            serverDownloadAdapter = ContentAdapter(requireContext(), 2)
            serverDownloadAdapter?.listener = serverDownloadListener
            serverDownloadDialog?.findViewById<RecyclerView>(R.id.rcv_server_download)?.adapter = serverDownloadAdapter
        }

        // --- Register local broadcast receiver for new comment & like notifications ---
        val filter = IntentFilter().apply {
            addAction("receiver.new.comment.action")
            addAction("receiver.like.comment.data.action")
        }
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(localBroadcastReceiver, filter)
    }

    fun releasePlayer() {
        // A second call finds player null and does nothing.
        if (player != null) {
            trackSelector?.parameters
            // State is saved before release, because the released player no longer reports its
            // position or index.
            savePlaybackState()
            player?.release()
            // Cleared so the next playVideo builds a new player and track selector.
            player = null
            trackSelector = null
        }
    }

    // =========================
    // View Setup — Layout & UI Updates
    // =========================

    /** Enables or disables the comment input field and send button. */
    fun setCommentEnabled(enabled: Boolean) {
        (findCachedView(R.id.cl_comment) as ConstraintLayout).isEnabled = enabled
        (findCachedView(R.id.edt_comment) as EditText).isEnabled = enabled
        (findCachedView(R.id.btn_send_comment) as ImageView).isEnabled = enabled
    }

    /** Switches between portrait and fullscreen (landscape), adjusting player and control layouts accordingly. */
    fun applyOrientationLayout(orientation: Int) {
        // Nothing happens without a host activity. Portrait uses the fixed space_330 height for
        // the player; any other value fills the parent.
        val activity = mainActivity ?: return
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            ((findCachedView(R.id.rl_player) as RelativeLayout).layoutParams as ConstraintLayout.LayoutParams).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = resources.getDimension(R.dimen.space_330).roundToInt()
            }
            ((findCachedView(R.id.exo_player) as PlayerView).layoutParams as RelativeLayout.LayoutParams).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = resources.getDimension(R.dimen.space_330).roundToInt()
            }

            (findCachedView(R.id.exo_player) as PlayerView).findViewById<ImageView>(R.id.btn_switch_full_screen).setImageResource(R.drawable.ic_fullscreen_24)
            ViewExtensions.hide((findCachedView(R.id.exo_player) as PlayerView).findViewById<LinearLayout>(R.id.btn_lock_screen))
            ViewExtensions.hide((findCachedView(R.id.exo_player) as PlayerView).findViewById<LinearLayout>(R.id.btn_lock_rotation))
            ViewExtensions.show((findCachedView(R.id.exo_player) as PlayerView).findViewById<RelativeLayout>(R.id.rl_control_top))
            ViewExtensions.show((findCachedView(R.id.exo_player) as PlayerView).findViewById<RelativeLayout>(R.id.rl_control_bottom))
            ViewExtensions.show((findCachedView(R.id.exo_player) as PlayerView).findViewById<LinearLayout>(R.id.ll_control_center))

            // The Cast control bar is hidden in portrait and shown in landscape, but only while a
            // Cast session object exists.
            castSession?.let {
                ViewExtensions.setVisibleOrHide(
                    activity.findCachedView(R.id.rl_cast_mine_control) as RelativeLayout, false
                )
            }
        } else {
            // Landscape / fullscreen
            ((findCachedView(R.id.rl_player) as RelativeLayout).layoutParams as ConstraintLayout.LayoutParams).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            ((findCachedView(R.id.exo_player) as PlayerView).layoutParams as RelativeLayout.LayoutParams).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }

            (findCachedView(R.id.exo_player) as PlayerView).findViewById<ImageView>(R.id.btn_switch_full_screen)
                .setImageResource(R.drawable.ic_fullscreen_exit_24)
            (findCachedView(R.id.exo_player) as PlayerView).findViewById<ImageView>(R.id.btn_lock_screen_icon)
                .setImageResource(R.drawable.ic_open_screen_24)
            (findCachedView(R.id.exo_player) as PlayerView).findViewById<ImageView>(R.id.btn_lock_rotation_icon)
                .setImageResource(R.drawable.ic_screen_open_rotation_24)
            ViewExtensions.show((findCachedView(R.id.exo_player) as PlayerView).findViewById<LinearLayout>(R.id.btn_lock_screen))
            ViewExtensions.show((findCachedView(R.id.exo_player) as PlayerView).findViewById<LinearLayout>(R.id.btn_lock_rotation))

            castSession?.let {
                ViewExtensions.setVisibleOrHide(
                    activity.findCachedView(R.id.rl_cast_mine_control) as RelativeLayout, true
                )
            }
        }
        // The orientation is requested last, after the layout parameters for that orientation are
        // in place.
        activity.requestedOrientation = orientation
    }

    /** Shows a confirmation dialog asking the user to resume from their last watched position. */
    fun showResumeDialog(
        type: String, server: Server, serverList: List<ServerData>,
        episodeID: Int, nextEpisode: Server?
    ) {
        // Returns without a dialog on the download tab, without history, without a last watched
        // time, or when that time is 0 or less.
        if (isOpenDownloadTab) return
        val history = detailViewModel.movieDetail.value?.history ?: return
        val lastTimeWatched = history.lastTimeWatched ?: return
        if (lastTimeWatched <= 0L) return

        // A new dialog is built on every call, and OK receives everything needed to start that
        // server.
        Dialog(requireContext()).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            setContentView(R.layout.dialog_confirm)
            findViewById<TextView>(R.id.btn_cancel).setOnClickListener(
                DialogClickListener(10, this, this@DetailFragment)
            )
            findViewById<TextView>(R.id.btn_ok).setOnClickListener(
                ResumeClickListener(
                    this,
                    this@DetailFragment,
                    type,
                    server,
                    serverList,
                    episodeID,
                    nextEpisode
                )
            )
            // The movie form gives, for example, "You were watching at <b>02:05</b>…". The episode
            // form adds season and episode, as in "S1 Ep 2", before the time. The time format
            // comes from formatResumeTime.
            val episodeName = if (type.equals("movie", ignoreCase = true)) {
                "You were watching at <b>" + formatResumeTime(lastTimeWatched) + "</b>. Do you want to continue?"
            } else {
                "You were watching <b>" + (history.season ?: "") + " " + (history.lastEpisodeWatched ?: "") +
                    "</b> <b>" + formatResumeTime(lastTimeWatched) + "</b>. Do you want to continue?"
            }
            findViewById<TextView>(R.id.title).text = getString(R.string.dialog_resume_title)
            findViewById<TextView>(R.id.description).text = ViewExtensions.fromHtml(episodeName)
            findViewById<TextView>(R.id.btn_ok).text = getString(R.string.dialog_resume_btn_resume)
            show()
        }
    }

    /** Shows the player loading spinner, with a fade-in of the player if no video is playing yet. */
    fun showPlayerLoading() {
        // The spinner always shows. The player area fades in only before the first video, since
        // once currentVideoUrl is set it is already visible.
        ViewExtensions.show(findCachedView(R.id.loading_video) as ProgressBar)
        if (currentVideoUrl != null) return
        val anim = AnimationUtils.loadAnimation(context, R.anim.fade_in_1500)
        ViewExtensions.show(findCachedView(R.id.rl_player) as RelativeLayout)
        (findCachedView(R.id.rl_player) as RelativeLayout).startAnimation(anim)
    }

    // =========================
    // Adapters & Spinners
    // =========================

    /** Switches playback to the preloaded next episode and its servers. */
    fun refreshEpisodeSelection() {
        val newEpisodeIndex = detailViewModel.nextEpisodeIndex
        // Acts only when playServer's preload produced servers. The preloaded episode becomes
        // current, and the episode after it becomes the next one.
        if (detailViewModel.nextServers.isNotEmpty()) {
            episodeAdapter?.select(detailViewModel.nextEpisodeIndex)
            currentEpisodeIndex = detailViewModel.nextEpisodeIndex
            detailViewModel.currentEpisode = detailViewModel.nextEpisode
            detailViewModel.nextEpisode = episodeAdapter?.nextEpisodeOf(detailViewModel.nextEpisodeIndex)
            // The new episode's history starts at its own beginning, not at the last one's position.
            LAST_POSITION = C.TIME_UNSET
            LAST_DURATION = C.TIME_UNSET
            postWatchHistory()
            // The preloaded list becomes the active one and is emptied, so a second call does
            // nothing until another preload.
            detailViewModel.servers = detailViewModel.nextServers
            detailViewModel.nextServers = ArrayList()
            // Servers without a title appear as empty entries in the quality spinner.
            val servers = detailViewModel.servers.map { it.title ?: "" }
            qualityAdapter?.apply {
                items = servers.toMutableList()
                notifyDataSetChanged()
            }
            // Goes through loadServers with interstitials allowed, so an ad may come before the
            // next episode.
            loadServers(detailViewModel.servers, true)
        }
    }

    /** Drops errored servers and plays the previously chosen server (or the last one), optionally after the interstitial ad. Shows an error dialog when no server is left. */
    fun loadServers(list: MutableList<ServerData>, shouldShowInterstitial: Boolean) {
        // Changes the caller's list in place: errored servers are removed from it.
        val erroredServers = list.filter { it.isError }
        list.removeAll(erroredServers)
        // With no server left, the player leaves fullscreen, the spinner is hidden and an error
        // dialog appears with its closing line in red.
        if (list.isEmpty()) {
            val cannotGetMessage = getString(R.string.error_get_list_server)
            if (mainActivity?.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                applyOrientationLayout(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            }
            (findCachedView(R.id.loading_video) as ProgressBar?)?.let { ViewExtensions.hide(it) }
            val message = SpannableStringBuilder(cannotGetMessage)
            val colorSpan = SpannableString(getString(R.string.error_close_and_relaunch_app))
            colorSpan.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(requireContext(), R.color.red1)
                ), 0, colorSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            mainActivity?.let {
                it.showErrorDialog(getString(R.string.error_title), message.append(colorSpan))
            }
            return
        }
        // The server whose title matches the previously chosen one wins; otherwise the last server
        // is used. For example, with [A, B, C] and "B" chosen B plays, and with "X" chosen C
        // plays.
        val matchedServer = list.last()
        val matchedEpisode = list.firstOrNull { it.title == detailViewModel.selectedServerTitle } ?: matchedServer
        matchedEpisode.streamRestriction = false
        detailViewModel.selectedServerTitle = matchedEpisode.title
        // The quality spinner is moved to the chosen title when that title is in its list. -1
        // leaves the spinner unchanged.
        val index = qualityAdapter?.items?.indexOf(matchedEpisode.title ?: "") ?: -1
        if (index != -1) {
            (findCachedView(R.id.exo_player) as PlayerView).findViewById<AppCompatSpinner>(R.id.quality_spinner)
                .setSelection(index)
        }
        // With an ad shown, the server is parked in pendingServer and playServer is not called
        // here.
        if (shouldShowInterstitial &&
            interstitialManager?.isAvailable() == true &&
            mainViewModel.adsDisabled.value != true
        ) {
            pendingServer = matchedEpisode
            interstitialManager?.show()
            return
        }
        playServer(matchedEpisode)
    }

    // =========================
    // Download
    // =========================

    /** Downloads the selected server's video, subtitles, and thumbnail using ExoPlayer's DownloadHelper and Android DownloadManager. */
    fun downloadEpisode() {
        // The analytics event and toast come before the checks, so they appear even when there is
        // nothing to download.
        val analytics = FirebaseAnalytics.getInstance(requireContext())
        val params = AnalyticsParams(13)
        params.putMovieId(arguments?.getInt("movie_id")?.toString() ?: "unknown")
        analytics.logEvent("download_episode", params.bundle)
        Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show()
        val serverData = pendingDownloadServer ?: return
        val rawUrl = serverData.url ?: return

        var subtitles: List<SubtitleData> = ArrayList()
        val ua = mainViewModel.userAgent
        val mediaType = detectMediaType(rawUrl)
        val mediaItem = MediaItem.fromUri(Uri.parse(rawUrl))
        val httpFactory = when (mediaType) {
            MediaType.HLS, MediaType.DASH -> DefaultHttpDataSource.Factory().setUserAgent(ua)
            else -> DefaultHttpDataSource.Factory().setUserAgent(ua)
        }
        applyCookieHeaders(httpFactory)

        // The folder name is the movie name with spaces turned into underscores, plus the selected
        // episode's title for shows. For example, "My Film" and "Ep 2" give "My_Film_Ep_2". A
        // timestamp name is used only when the movie name is null.
        var folderId: String = "wiwi_cinema_" + System.currentTimeMillis()
        detailViewModel.movieDetail.value?.movieName?.let { name -> folderId = name.replace(" ", "_") }
        if (detailViewModel.movieDetail.value?.movieType.equals("movie", ignoreCase = true)) {
            val data = detailViewModel.episodeList.value?.data
            if (data != null && data.size > 0) {
                subtitles = data[0].subtitles ?: ArrayList()
            }
        } else {
            downloadEpisodeAdapter?.episodes?.let { episodes ->
                val selected = episodes.firstOrNull { it.isDownloadSelected }
                selected?.title?.let { title -> folderId = folderId + "_" + title.replace(" ", "_") }
                subtitles = selected?.subtitles ?: ArrayList()
            }
        }
        // A second timestamp keeps repeated downloads of the same title apart.
        val fileName = folderId + "_" + System.currentTimeMillis()
        // Registered as pending before preparation starts.
        DownloadStorage.pendingDownloads.add(fileName)
        val thumbnailUrl = detailViewModel.movieDetail.value?.thumbnail ?: ""
        val customHeader = mainActivity ?: return
        val downloadHelper = DownloadHelper.forMediaItem(
            customHeader, mediaItem, DefaultRenderersFactory(customHeader), httpFactory
        )
        // Preparation runs with a callback that gets the host activity, the file name and the
        // video URL.
        downloadHelper.prepare(DownloadPrepareCallback(customHeader, fileName, rawUrl))

        // Download subtitle files
        val videoDir = File(DownloadStorage.videoDirectory(customHeader), fileName)
        // mkdir creates one directory level only. When it fails, the subtitles are skipped but the
        // thumbnail step still runs.
        if (videoDir.exists() || videoDir.mkdir()) {
            val dm = customHeader.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            subtitles.forEachIndexed { i, subtitle ->
                val subUrl = subtitle.file
                // Only http or https subtitle URLs are fetched. The index i counts every subtitle,
                // including skipped ones, so names read, for example, "en-0-a.srt" and then
                // "en-2-c.srt".
                if (subUrl != null && subUrl.startsWith("http")) {
                    val lang = subtitle.language ?: ""
                    val slash = subUrl.lastIndexOf("/")
                    val subName = if (slash == -1) subUrl else subUrl.substring(slash + 1)
                    val subFileName = "$lang-$i-$subName"
                    val subDest = File(videoDir, subFileName)
                    val req = DownloadManager.Request(Uri.parse(subUrl)).apply {
                        // Subtitle and thumbnail requests carry the same cookie and user agent as
                        // the video.
                        addRequestHeader("Cookie", customHeader.getMainViewModel().preferences.sharedPreferences.getString("web_cookie_key", ""))
                        addRequestHeader("User-Agent", customHeader.getMainViewModel().userAgent)
                        setTitle(subFileName)
                        setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                        setDestinationUri(Uri.fromFile(subDest))
                    }
                    dm.enqueue(req)
                }
            }
        }
        // Download thumbnail
        val thumbDir = File(DownloadStorage.thumbnailDirectory(customHeader), fileName)
        if (thumbDir.exists() || thumbDir.mkdir()) {
            val dm = customHeader.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // A thumbnail is fetched only for an http or https URL and is saved under the last
            // part of its path.
            if (thumbnailUrl.startsWith("http")) {
                val req = DownloadManager.Request(Uri.parse(thumbnailUrl)).apply {
                    val slash = thumbnailUrl.lastIndexOf("/")
                    val thumbName = if (slash == -1) thumbnailUrl else thumbnailUrl.substring(slash + 1)
                    val dest = File(thumbDir, thumbName)
                    addRequestHeader("Cookie", customHeader.getMainViewModel().preferences.sharedPreferences.getString("web_cookie_key", ""))
                    addRequestHeader("User-Agent", customHeader.getMainViewModel().userAgent)
                    setTitle(thumbnailUrl)
                    setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                    setDestinationUri(Uri.fromFile(dest))
                }
                dm.enqueue(req)
            }
        }
    }

    // =========================
    // Mode Switching
    // =========================

    /** Switches from Watch mode to Download mode, animating between the two episode RecyclerViews. */
    fun switchToDownloadMode() {
        // Only the colors and animations change here. The watch list leaves with its exit
        // animation and the download list is shown as it enters.
        isWatchMode = false
        (findCachedView(R.id.btn_watch_mode) as TextView).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.btn_switch_episode_mode_inactive_bg))
        (findCachedView(R.id.btn_download_mode) as TextView).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.btn_switch_episode_mode_active_bg))
        val exitAnim = AnimationUtils.loadAnimation(context, R.anim.left_exit)
        exitAnim.setAnimationListener(ModeSwitchAnimationListener(this, 0))
        (findCachedView(R.id.rcv_episode) as RecyclerView).startAnimation(exitAnim)
        ViewExtensions.show(findCachedView(R.id.rcv_download_episode) as RecyclerView)
        (findCachedView(R.id.rcv_download_episode) as RecyclerView).startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_enter))
    }

    // =========================
    // Play / Cast Controls
    // =========================

    /** Toggles the play/pause state. In local mode, toggles the player; in Cast mode, shows the Cast action dialog. */
    fun togglePlayback() {
        // Mode 1 acts on the local player, mode 2 on the Cast session; any other value does
        // nothing.
        when (playbackLocation) {
            1 -> {
                // Local playback
                when (playbackState.ordinal) {
                    // Flips playWhenReady and swaps the buttons: if it was playing, play is shown
                    // and pause hidden. Other state ordinals besides 4 do nothing.
                    0, 1 -> {
                        val wasPlaying = player?.playWhenReady == true
                        player?.playWhenReady = !wasPlaying
                        ViewExtensions.setVisibleOrHide(
                            (findCachedView(R.id.exo_player) as PlayerView).findViewById<ImageButton>(R.id.btn_exo_play),
                            wasPlaying
                        )
                        ViewExtensions.setVisibleOrHide(
                            (findCachedView(R.id.exo_player) as PlayerView).findViewById<ImageButton>(R.id.btn_exo_pause),
                            !wasPlaying
                        )
                    }
                    4 -> {
                        ViewExtensions.hide((findCachedView(R.id.exo_player) as PlayerView).findViewById<ImageButton>(R.id.btn_exo_play))
                        ViewExtensions.show((findCachedView(R.id.exo_player) as PlayerView).findViewById<ImageButton>(R.id.btn_exo_pause))
                        // Ordinal 4 restarts from the beginning and plays.
                        player?.seekTo(0L)
                        player?.playWhenReady = true
                    }
                }
            }
            2 -> {
                // Cast playback
                if (castSession?.isConnected == true) {
                    val remoteClient = castSession?.remoteMediaClient ?: return
                    val castQueue = CastManager.getInstance(requireContext())
                    Dialog(requireContext()).apply {
                        requestWindowFeature(Window.FEATURE_NO_TITLE)
                        window?.setBackgroundDrawableResource(android.R.color.transparent)
                        setContentView(R.layout.dialog_cast_action)
                        findViewById<RecyclerView>(R.id.rcv_cast_action).layoutManager =
                            LinearLayoutManager(this@DetailFragment.context, RecyclerView.VERTICAL, false)
                        findViewById<RecyclerView>(R.id.rcv_cast_action).addItemDecoration(
                            DividerItemDecoration(
                                this@DetailFragment.context,
                                DividerItemDecoration.VERTICAL
                            )
                        )
                        val actionAdapter = ContentAdapter(requireContext(), 0)
                        // The cast-next option is offered only when the queue is attached and
                        // holds items. Otherwise the dialog lists three options.
                        val actionList = if (!castQueue.queueDetached && castQueue.getItemCount() != 0) {
                            mutableListOf(
                                CastOption(getString(R.string.cast_now_item), CastAction.CAST_NOW),
                                CastOption(getString(R.string.cast_next_item), CastAction.CAST_NEXT),
                                CastOption(getString(R.string.add_to_queue_item), CastAction.ADD_TO_QUEUE),
                                CastOption(getString(R.string.play_on_phone_item), CastAction.PLAY_ON_PHONE)
                            )
                        } else {
                            mutableListOf(
                                CastOption(getString(R.string.cast_now_item), CastAction.CAST_NOW),
                                CastOption(getString(R.string.add_to_queue_item), CastAction.ADD_TO_QUEUE),
                                CastOption(getString(R.string.play_on_phone_item), CastAction.PLAY_ON_PHONE)
                            )
                        }
                        actionAdapter.actions = actionList
                        actionAdapter.notifyDataSetChanged()
                        actionAdapter.listener = CastActionListener(this, this@DetailFragment, remoteClient, 0)
                        findViewById<RecyclerView>(R.id.rcv_cast_action).adapter = actionAdapter
                        show()
                    }
                } else if (castSession?.isDisconnected == true) {
                    // A disconnected session moves playback back to the phone. The recursive call
                    // then takes the local branch and cannot recurse again. A session that is
                    // neither connected nor disconnected does nothing.
                    castSession = null
                    playbackState = PlaybackState.PAUSED
                    playbackLocation = 1
                    togglePlayback()
                }
            }
        }
    }

    // =========================
    // Watch History
    // =========================

    fun postWatchHistory() {
        // Needs a loaded movie id and a current episode. The movie path in onServersLoaded sets
        // currentEpisode as well, so movies also post history.
        val movieId: Int = detailViewModel.movieDetail.value?.id ?: return
        val episode = detailViewModel.currentEpisode
        val position = maxOf(0L, LAST_POSITION)
        val maxDuration = maxOf(0L, LAST_DURATION)
        if (episode != null) {
            val viewModel = mainViewModel
            // Sends the episode title and season with the position and duration clamped at 0. An
            // unset position after refreshEpisodeSelection is therefore sent as 0.
            val request = MovieHistoryRequest(episode.title, position, maxDuration, episode.season)
            val remote = viewModel.movieRepository.remote
            val result = remote.movieApi.postMovieHistory(movieId, request).retrofitResponseToResult()
            // The subscription is kept in the main view model's disposable container, so it does
            // not end with this fragment.
            val disposable = MainRxChains.subscribeMain(
                viewModel, 13,
                RxChains.checkResult(
                    RxChains.applySchedulers(remote.schedulers, result),
                    "movieApi.postMovieHistor\u2026lers.androidMainThread())"
                ),
                "movieRepository.postMovi\u2026stMovieHistoryObserver())"
            )
            viewModel.disposables.add(disposable)
        }
    }

    /**
     * Called from onDestroyView once the view is gone.
     */
    override fun clearCachedViews() {
        viewCache.clear()
    }

    fun findCachedView(i: Int): View? {
        // A cached view is returned without looking it up again. Misses are not cached, so a
        // missing id is searched each time. Without a root view, before onCreateView returns or
        // after the view is destroyed, the result is null.
        var view = viewCache[i]
        if (view == null) {
            val rootView = getView()
            if (rootView != null) {
                view = rootView.findViewById(i)
                if (view != null) {
                    viewCache[i] = view
                    return view
                }
            }
            view = null
        }
        return view
    }
}
