package com.bribevex.mainapp.main.player

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.source.BaseMediaSource
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.common.images.WebImage
import com.bribevex.R
import com.bribevex.mainapp.main.bottomsheet.subtitle.SubtitlesBottomSheetFragment
import java.io.File
import java.util.concurrent.Executors
import unnamed.CastAction
import unnamed.CastActionListener
import unnamed.CastManager
import unnamed.CastOption
import unnamed.CastSessionListener
import unnamed.ContentAdapter
import unnamed.HistoryQueryFactory
import unnamed.TaggedLogger
import unnamed.MediaHelperFactory
import unnamed.OkHttpDefinitionHolder
import unnamed.PlaybackModes
import unnamed.PlaybackState
import unnamed.PlayerControlClickListener
import unnamed.PlayerEventRouter
import unnamed.PlayerSelectionListener
import unnamed.QualityAdapter
import unnamed.StreamFormat
import unnamed.VolumeSeekListener
import unnamed.cacheDataSourceFactory
import unnamed.cacheDirectory
import unnamed.downloadManager
import unnamed.gone
import unnamed.mimeType
import unnamed.visible

class PlayerActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_CONSTANT = 0
        /**
         * Wraps the main source and one side-loaded text source per subtitle file into a single
         * MergingMediaSource. The main source is added first, so the merged timeline comes from
         * it. An empty list still yields a merged source holding only the main source.
         */
        fun mergeSubtitles(
            factory: DataSource.Factory,
            mediaSource: BaseMediaSource,
            subtitles: List<File>
        ): MergingMediaSource {
            val mediaSources = mutableListOf<MediaSource>()
            mediaSources.add(mediaSource)
            subtitles.forEach {
                val subtitlePath = it.absolutePath
                val lang = languageFromPath(subtitlePath)
                // Directories in the subtitle folder are skipped, so only plain files become text
                // tracks.
                if (!it.isDirectory) {
                    val subtitle = MediaItem.SubtitleConfiguration.Builder(Uri.fromFile(it))
                        .setMimeType(mimeType(it.absolutePath))
                        .setLanguage(languageFromPath(it.absolutePath))
                        .build()

                    // C.TIME_UNSET leaves the sample's duration unknown rather than tying it to a
                    // fixed length.
                    val singleSampleSource = SingleSampleMediaSource
                        .Factory(factory)
                        .createMediaSource(subtitle, C.TIME_UNSET)

                    mediaSources.add(singleSampleSource)
                }
            }

            val elements = mediaSources.toTypedArray()
            return MergingMediaSource(*elements)
        }

        /**
         * Returns the part of the file name before its first "-". For example,
         * "/data/subs/en-movie.srt" gives "en". It returns "" when the name has no "-" or starts
         * with one. A path with no "/" is treated as a bare file name.
         */
        fun languageFromPath(path: String): String {
            val extensionLessPath = path.substring(path.lastIndexOf("/") + 1)
            val index = extensionLessPath.indexOf("-")

            if (index == -1) {
                return ""
            }

            return extensionLessPath.substring(0, index)
        }
    }

    /**
     * NONE skips synchronisation, so this must only be read from one thread.
     */
    val helperLazy: Lazy<OkHttpDefinitionHolder> = lazy(LazyThreadSafetyMode.NONE, MediaHelperFactory(this, 2))
    var audioManager: AudioManager? = null

    var player: ExoPlayer? = null
    var confirmDialog: Dialog? = null
    var trackSelector: DefaultTrackSelector? = null

    /**
     * Bound to the looper of the thread that builds the activity. All pending callbacks are
     * dropped in onDestroy.
     */
    val handler = Handler()
    val executor = Executors.newSingleThreadExecutor()

    var playState: PlaybackState = PlaybackState.IDLE

    // 1 = local playback, 2 = playback on a cast device
    var castMode: Int = 1
    var castContext: CastContext? = null
    var castSession: CastSession? = null

    /**
     * These listeners are kept as fields so that onPause removes the same instances onResume
     * added.
     */
    val castStateListener = HistoryQueryFactory(this, 6)
    val sessionListener = CastSessionListener(this, 2)
    val playbackListener = CastSessionListener(this, 1)

    var subtitlesFragment: SubtitlesBottomSheetFragment? = null

    var isMute = false

    /** Set once the subtitle tracks were listed for the sheet, so later READY events skip the scan. */
    var unusedFlag = false

    fun getMediaHelper(): OkHttpDefinitionHolder {
        return helperLazy.value
    }

    /**
     * Back does not call super. It only shows a confirm dialog, which is built once on the first
     * press and reused afterwards.
     */
    override fun onBackPressed() {
        if (confirmDialog == null) {
            confirmDialog = Dialog(this).apply {
                // No Title
                requestWindowFeature(Window.FEATURE_NO_TITLE)
            }
            confirmDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
            confirmDialog?.setContentView(R.layout.dialog_confirm)

            confirmDialog?.findViewById<TextView>(R.id.title)?.text = getString(R.string.confirm_title)

            confirmDialog?.findViewById<TextView>(R.id.description)?.text =
                getString(R.string.confirm_out_description)

            confirmDialog?.findViewById<TextView>(R.id.btn_cancel)?.setOnClickListener(
                PlayerControlClickListener(this@PlayerActivity, 9))

            confirmDialog?.findViewById<TextView>(R.id.btn_ok)?.setOnClickListener(
                PlayerControlClickListener(this@PlayerActivity, 10))
        }

        confirmDialog?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // No notification bar
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Keep screen on
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setContentView(R.layout.activity_player)

        try {
            // A Task's result throws if the task has not completed yet. The catch then leaves
            // castContext and castSession null and castMode at 1.
            castContext = CastContext.getSharedInstance(this, executor).result
            castSession = castContext?.sessionManager?.currentCastSession
            // Remote mode is used only when a session already exists and is connected at creation
            // time.
            castMode = if (castSession?.isConnected == true) 2 else 1
            playState = PlaybackState.IDLE
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Let the player fill the whole screen
        val params = findViewById<PlayerView>(R.id.exo_player).layoutParams as ConstraintLayout.LayoutParams
        params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
        params.height = ConstraintLayout.LayoutParams.MATCH_PARENT

        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?

        findViewById<PlayerView>(R.id.exo_player).findViewById<ImageView>(R.id.btn_volume).setOnClickListener(
            PlayerControlClickListener(
                this@PlayerActivity, 0))
        findViewById<PlayerView>(R.id.exo_player).findViewById<ImageView>(R.id.exo_fullscreen_button).setOnClickListener(
            PlayerControlClickListener(
                this@PlayerActivity, 1))
        findViewById<PlayerView>(R.id.exo_player).findViewById<SeekBar>(R.id.seekbar_change_volume).setOnSeekBarChangeListener(
            VolumeSeekListener(
                this@PlayerActivity, 1))
        findViewById<PlayerView>(R.id.exo_player).findViewById<ImageButton>(R.id.btn_exo_play).setOnClickListener(
            PlayerControlClickListener(
                this@PlayerActivity, 2))
        findViewById<PlayerView>(R.id.exo_player).findViewById<ImageButton>(R.id.btn_exo_pause).setOnClickListener(
            PlayerControlClickListener(
                this@PlayerActivity, 3))

        // In remote mode the local player does not autoplay (see playWhenReady below), so the play
        // button is shown and pause is hidden.
        if (castMode == 2) {
            findViewById<PlayerView>(R.id.exo_player).findViewById<ImageButton>(R.id.btn_exo_play).visible()
            findViewById<PlayerView>(R.id.exo_player).findViewById<ImageButton>(R.id.btn_exo_pause).gone()
        }

        findViewById<PlayerView>(R.id.exo_player).findViewById<ImageView>(R.id.btn_back).setOnClickListener(
            PlayerControlClickListener(
                this@PlayerActivity, 4))
        findViewById<ImageView>(R.id.btn_switch_full_screen).setOnClickListener(
            PlayerControlClickListener(
                this@PlayerActivity, 5))
        findViewById<PlayerView>(R.id.exo_player).findViewById<LinearLayout>(R.id.btn_lock_screen).setOnClickListener(
            PlayerControlClickListener(
                this@PlayerActivity, 6))
        findViewById<PlayerView>(R.id.exo_player).findViewById<LinearLayout>(R.id.btn_lock_rotation).setOnClickListener(
            PlayerControlClickListener(
                this@PlayerActivity, 7))

        val qualityAdapter = QualityAdapter(this, 2)
        findViewById<PlayerView>(R.id.exo_player).findViewById<AppCompatSpinner>(R.id.speed_spinner).adapter = qualityAdapter

        // The spinner starts at adapter position 2. The selection listener is attached after this
        // initial selection is set.
        findViewById<PlayerView>(R.id.exo_player).findViewById<AppCompatSpinner>(R.id.speed_spinner).setSelection(
            2)
        findViewById<PlayerView>(R.id.exo_player).findViewById<AppCompatSpinner>(R.id.speed_spinner).onItemSelectedListener = PlayerSelectionListener(
            this@PlayerActivity, 3)

        findViewById<PlayerView>(R.id.exo_player).findViewById<ImageView>(R.id.btn_cc).setOnClickListener(
            PlayerControlClickListener(
                this@PlayerActivity, 8))

        val cacheDataSourceFactory = cacheDataSourceFactory(this@PlayerActivity)
        val adaptiveTrackSelectionFactory: ExoTrackSelection.Factory = AdaptiveTrackSelection.Factory()

        // 1. Create a default TrackSelector
        trackSelector = DefaultTrackSelector(this@PlayerActivity, adaptiveTrackSelectionFactory)

        // 1. Create ExoPlayer
        trackSelector?.setParameters(
            DefaultTrackSelector.ParametersBuilder(this).build()
        )
        // Seek back and forward each move by 10,000 ms, which is 10 s.
        player = ExoPlayer.Builder(this)
            .setMediaSourceFactory(DefaultMediaSourceFactory(cacheDataSourceFactory))
            .setTrackSelector(trackSelector!!)
            .setSeekBackIncrementMs(10000L)
            .setSeekForwardIncrementMs(10000L)
            .build()

        // 2. Attach player to PlayerView
        findViewById<PlayerView>(R.id.exo_player).player = player

        // 3. Text subtitles
        findViewById<PlayerView>(R.id.exo_player).subtitleView?.let {
            // White text with the remaining arguments at 0: transparent background and window
            // colours, edge type 0 (no edge), edge colour 0. A null typeface uses the default.
            it.setStyle(
                CaptionStyleCompat(
                    Color.WHITE, DEFAULT_CONSTANT, DEFAULT_CONSTANT, DEFAULT_CONSTANT, DEFAULT_CONSTANT, null))
            // Text height is 7% of the subtitle view's height.
            it.setFractionalTextSize(0.07f)
            // Only bottom padding is set, which lifts captions off the bottom edge.
            it.setPadding(DEFAULT_CONSTANT, DEFAULT_CONSTANT, DEFAULT_CONSTANT, resources.getDimension(R.dimen.space_10).toInt())
        }

        // Local playback starts by itself; in remote mode the phone stays paused.
        player?.playWhenReady = castMode == 1

        player?.addListener(PlayerEventRouter(this@PlayerActivity, 1))

        // Type 2 streams from key_movie_url. Any other value, including a missing extra
        // (defaulting to 1), plays a finished download looked up by key_video_downloaded_id.
        if (intent.getIntExtra("key_play_type", 1) == 2) {
            val uri = intent.getStringExtra("key_movie_url")
            if (uri.isNullOrBlank()) {
                findViewById<TextView>(R.id.tv_error_load_video).visible(false)
            } else {
                intent.getStringExtra("key_movie_name")?.let {
                    findViewById<PlayerView>(R.id.exo_player).findViewById<TextView>(R.id.player_title).text = it
                } ?: kotlin.run {
                    findViewById<PlayerView>(R.id.exo_player).findViewById<TextView>(R.id.player_title).text = ""
                }

                val mediaItem = MediaItem.fromUri(Uri.parse(uri))
                val streamFormat = getMediaHelper().resolveFormat(uri)
                loadMediaSource(streamFormat, mediaItem, mutableListOf())
            }
        } else {
            val downloadId = intent.getStringExtra("key_video_downloaded_id")
            if (downloadId.isNullOrBlank()) {
                findViewById<TextView>(R.id.tv_error_load_video).visible(false)
            } else {
                // Get offline video
                val cursor = downloadManager(this).downloadIndex.getDownloads(Download.STATE_COMPLETED)
                var offlineVideo: Download? = null
                while (cursor.moveToNext()) {
                    val download = cursor.download
                    if (download.request.id == downloadId) {
                        offlineVideo = download
                        break
                    }
                }
                cursor.close()

                if (offlineVideo == null) {
                    findViewById<TextView>(R.id.tv_error_load_video).visible(false)
                } else {
                    val mediaItem: MediaItem = offlineVideo.request.toMediaItem()
                    val streamFormat = getMediaHelper().resolveFormat(offlineVideo.request.uri.toString())
                    // The download's request data holds the title as UTF-8. It is shown as the
                    // title and also names the subtitle folder.
                    val videoTitle = Util.fromUtf8Bytes(offlineVideo.request.data)

                    findViewById<PlayerView>(R.id.exo_player).apply {
                        findViewById<TextView>(R.id.player_title).text = videoTitle
                    }

                    val baseDownloadFolder = cacheDirectory(this)
                    // Subtitles for a download are read from <cache directory>/<title>/. Each
                    // file's language comes from the text before the first "-" in its name.
                    val subtitleFolder = File(baseDownloadFolder, videoTitle)

                    if (subtitleFolder.exists() && subtitleFolder.isDirectory) {
                        // listFiles returns null on an I/O error, which is treated as no
                        // subtitles.
                        val subtitles = subtitleFolder.listFiles()?.toMutableList() ?: mutableListOf()
                        loadMediaSource(streamFormat, mediaItem, subtitles)
                    } else {
                        loadMediaSource(streamFormat, mediaItem, mutableListOf())
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Setting the field to null after release turns later player?. calls into no-ops.
        player?.release()
        player = null
        // A null token removes every pending callback and message.
        handler.removeCallbacksAndMessages(null)
        executor.shutdown()
    }

    override fun onPause() {
        super.onPause()
        // Only local playback is paused. A cast device keeps playing while the activity is in the
        // background.
        if (castMode == 1) {
            player?.playWhenReady = false
        }
        // These removals pair with the adds in onResume, so listeners are registered only while
        // the activity is resumed.
        castContext?.removeCastStateListener(castStateListener)
        castContext?.sessionManager?.removeSessionManagerListener(sessionListener, CastSession::class.java)
    }

    override fun onResume() {
        super.onResume()
        castContext?.addCastStateListener(castStateListener)
        castContext?.sessionManager?.addSessionManagerListener(sessionListener, CastSession::class.java)

        // The session is looked up only when none is cached; an existing one is not refreshed.
        if (this.castSession == null) {
            val sharedCastContext = runCatching { CastContext.getSharedInstance(this, executor).result }.getOrNull()
            this.castSession = sharedCastContext?.sessionManager?.currentCastSession
        }
    }

    /**
     * Immersive flags are reapplied each time the window regains focus, for example after a dialog
     * closes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    /**
     * Replaces whatever the player held with a new source built for the given format and then
     * prepares it. Formats other than HLS and DASH are loaded as progressive media.
     */
    fun loadMediaSource(
        format: StreamFormat,
        mediaItem: MediaItem,
        subtitles: MutableList<File>,
    ) {
        // Produces DataSource instances through which media data
        // is loaded.
        val dataSourceFactory = cacheDataSourceFactory(this)

        // This is the MediaSource representing the media to be played.
        val mediaSource = when (format) {
            StreamFormat.HLS -> {
                // Chunkless preparation lets HLS prepare from playlist information without first
                // loading media segments.
                HlsMediaSource.Factory(dataSourceFactory)
                    .setAllowChunklessPreparation(true)
                    .createMediaSource(mediaItem)
            }
            StreamFormat.DASH -> {
                DashMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
            }
            else -> ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
        }

        // Add subtitles
        val subtitledMediaSource = mergeSubtitles(
            dataSourceFactory,
            mediaSource,
            subtitles)

        // Prepare the player with the source.
        player?.setMediaSource(subtitledMediaSource)

        player?.prepare()
    }

    /**
     * Builds cast metadata from the intent extras. Missing title, subtitle or URL become "", and
     * the image is added only when a thumbnail URL is present.
     */
    fun buildMediaInfo(): MediaInfo {
        val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {
            putString(MediaMetadata.KEY_SUBTITLE, intent.getStringExtra("key_episode_name") ?: "")
            putString(MediaMetadata.KEY_TITLE, intent.getStringExtra("key_movie_name") ?: "")
            intent.getStringExtra("key_thumbnail_url")?.let {
                addImage(WebImage(Uri.parse(it)))
                addImage(WebImage(Uri.parse(it)))
            }
        }

        val url = intent.getStringExtra("key_movie_url") ?: ""
        val mediaInfoBuilder = MediaInfo.Builder(url)
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType(
                when (getMediaHelper().resolveFormat(url)) {
                    StreamFormat.HLS -> "application/x-mpegurl"
                    StreamFormat.DASH -> "application/dash+xml"
                    else -> "video/mp4"
                }
            )
            .setMetadata(movieMetadata)

        player?.let {
            val csStreamDuration = it.duration
            // The player reports C.TIME_UNSET (a negative value) while the duration is unknown.
            // The stream duration is therefore set only when it is positive.
            if (csStreamDuration > 0L) {
                mediaInfoBuilder.setStreamDuration(csStreamDuration)
            }
        }

        return mediaInfoBuilder.build()
    }

    fun togglePlayback() {
        // Branch 1 offers cast actions and branch 0 toggles local playback. Any other index does
        // nothing.
        when (PlaybackModes.toIndex(castMode)) {
            1 -> {
                // Nothing happens unless a connected session exists and it has a remote media
                // client.
                if (castSession != null && castSession!!.isConnected) {
                    castSession!!.remoteMediaClient?.let { remoteMediaClient ->
                        val castManager: CastManager = TaggedLogger.getInstance(this)

                        val alertDialog = Dialog(this).apply {
                            // No Title
                            requestWindowFeature(Window.FEATURE_NO_TITLE)
                        }
                        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                        alertDialog.setContentView(R.layout.dialog_cast_action)

                        alertDialog.findViewById<RecyclerView>(R.id.rcv_cast_action).also {
                            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                        }
                        val dividerItemDecoration = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
                        alertDialog.findViewById<RecyclerView>(R.id.rcv_cast_action).addItemDecoration(dividerItemDecoration)

                        val adapter = ContentAdapter(this, 0)

                        // "Cast next" is only offered while nothing is casting and the queue is not empty
                        val items = if (!castManager.isCasting && castManager.getQueueSize() != 0) {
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

                        adapter.items = items
                        adapter.notifyDataSetChanged()

                        adapter.extra = CastActionListener(alertDialog, this, remoteMediaClient, 1)
                        alertDialog.findViewById<RecyclerView>(R.id.rcv_cast_action).adapter = adapter

                        alertDialog.show()
                    }
                }
            }

            0 -> {
                // Local playback
                when (playState) {
                    // While playing, paused or buffering, this flips playWhenReady and swaps the
                    // visibility of the two buttons to match. States not listed here are ignored.
                    PlaybackState.PLAYING, PlaybackState.PAUSED, PlaybackState.BUFFERING -> {
                        val playWhenReady = !(player?.playWhenReady ?: false)
                        player?.playWhenReady = playWhenReady
                        findViewById<PlayerView>(R.id.exo_player).findViewById<ImageButton>(R.id.btn_exo_play).visible(playWhenReady)
                        findViewById<PlayerView>(R.id.exo_player).findViewById<ImageButton>(R.id.btn_exo_pause).visible(!playWhenReady)
                    }
                    PlaybackState.ENDED -> {
                        findViewById<PlayerView>(R.id.exo_player).findViewById<ImageButton>(R.id.btn_exo_play).gone()
                        findViewById<PlayerView>(R.id.exo_player).findViewById<ImageButton>(R.id.btn_exo_pause).visible()
                        // After the end is reached, playback restarts from position 0.
                        player?.seekTo(DEFAULT_CONSTANT.toLong())
                        player?.playWhenReady = true
                    }
                    else -> {
                        // Do nothing
                    }
                }
            }
        }
    }

}
