/*
 * Robolectric tests for PlayerActivity and IframePlayerActivity. Each player test writes a small
 * WAV file into app storage and starts PlayerActivity with intent extras that choose either a
 * picked file or a completed download. It then checks the media items handed to the ExoPlayer
 * instance, the title that is shown and the control bar. A download is faked by writing a
 * completed record into ExoPlayer's download index plus a WebVTT file in the title's cache folder.
 * The iframe test goes through MainActivity's detail page and then feeds the intent it started to
 * IframePlayerActivity.
 */
package com.bribevex

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.detail.DetailFragment
import com.bribevex.mainapp.main.ifameplayer.IframePlayerActivity
import com.bribevex.mainapp.main.player.PlayerActivity
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.WritableDownloadIndex
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.util.Util
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.cacheDirectory
import unnamed.downloadManager

/** The full-screen player and the iframe player (issue 11). */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The read runs once for the class, before any test, and its value is discarded.
            TestBackend.server
        }
    }

    @After
    fun tearDown() {
        // Stopping the global Koin context lets the next activity built in this class start Koin
        // afresh.
        stopKoin()
    }

    /**
     * A getter rather than a stored field, so each use reads the application that Robolectric set
     * up for the current test.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /** A one-second silent WAV file, a container ExoPlayer reads without a codec. */
    private fun wavFile(name: String): File {
        // 8000 mono 16-bit samples at 8000 Hz make one second of audio: 16,000 data bytes after a
        // 44-byte header.
        val samples = 8000
        // WAV fields are little-endian, and the sample area, left as zeros by allocate, is
        // silence.
        val data = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus 16,000 data
        // bytes, which is 16,036.
        data.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
        // The fmt chunk is 16 bytes: PCM format 1, one channel, 8000 Hz, 16,000 bytes per second
        // (8000 × 2), block align 2 and 16 bits per sample.
        data.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        data.put("data".toByteArray()).putInt(samples * 2)
        // array() returns the whole backing buffer, header and zero samples alike, whatever the
        // buffer's position.
        return File(context.filesDir, name).apply { writeBytes(data.array()) }
    }

    /**
     * setup() drives the activity through create, start, post-create, resume and visible, so the
     * player exists when this returns.
     */
    private fun startPlayer(extras: Intent.() -> Unit): PlayerActivity =
        Robolectric.buildActivity(PlayerActivity::class.java, Intent(context, PlayerActivity::class.java).apply(extras)).setup().get()

    private fun controls(activity: PlayerActivity) = activity.findViewById<PlayerView>(R.id.exo_player)

    @Test
    fun pickedFilePlays() {
        val file = wavFile("picked.wav")
        val activity = startPlayer {
            // Type 2 is used with a direct movie URL; type 1 in the download test uses a download
            // id instead.
            putExtra("key_play_type", 2)
            putExtra("key_movie_url", Uri.fromFile(file).toString())
            putExtra("key_movie_name", "Picked clip")
        }
        assertEquals("Picked clip", controls(activity).findViewById<TextView>(R.id.player_title).text.toString())
        // The media items given to the player are checked, and a picked file must yield exactly
        // one, pointing at the file's URI.
        val handed = awaitHandedSources(activity.player!!)
        assertEquals(Uri.fromFile(file), handed.single().localConfiguration!!.uri)
        // It prepares without error (a silent clip plays to its end at once under Robolectric).
        awaitMain(20_000) { activity.player!!.playbackState.let { it == Player.STATE_READY || it == Player.STATE_ENDED } || activity.player!!.playerError != null }
        // The wait above also ends on an error, and this assertion turns such an error into a
        // failure.
        assertEquals(null, activity.player!!.playerError)
    }

    @Test
    fun downloadPlaysWithItsSubtitlesAndOneIsSelected() {
        // nanoTime makes the title, and so the download id and subtitle folder, unique to this
        // run.
        val title = "Clip ${System.nanoTime()}"
        val file = wavFile("download.wav")
        // A finished download as ExoPlayer's download index records it, its subtitles in the title folder.
        val request = DownloadRequest.Builder("dl-$title", Uri.fromFile(file)).setData(Util.getUtf8Bytes(title)).build()
        (downloadManager(context).downloadIndex as WritableDownloadIndex).putDownload(
            Download(request, Download.STATE_COMPLETED, 1L, 2L, file.length(), Download.STOP_REASON_NONE, Download.FAILURE_REASON_NONE)
        )
        // The subtitle sits in a folder named after the title inside the cache directory, and its
        // name starts with "en-", the language checked below.
        val subtitle = File(File(cacheDirectory(context), title).apply { mkdirs() }, "en-$title.vtt")
        // Minimal WebVTT holding one cue for the first second.
        subtitle.writeText("WEBVTT\n\n00:00:00.000 --> 00:00:01.000\nHello\n")
        val activity = startPlayer {
            putExtra("key_play_type", 1)
            putExtra("key_video_downloaded_id", "dl-$title")
        }
        // The shown title equals the UTF-8 bytes stored as the request's data.
        assertEquals(title, controls(activity).findViewById<TextView>(R.id.player_title).text.toString())
        val handed = awaitHandedSources(activity.player!!)
        // The video is the first item handed over, and the subtitle is attached to the second, as
        // its only subtitle configuration.
        assertEquals(Uri.fromFile(file), handed.first().localConfiguration!!.uri)
        val sub = handed[1].localConfiguration!!.subtitleConfigurations.single()
        assertEquals(Uri.fromFile(subtitle) to "en", sub.uri to sub.language)

        // Once ready, the subtitles button shows and the sheet lists the track after "Off".
        awaitMain(20_000) { activity.subtitlesFragment != null }
        assertEquals(View.VISIBLE, controls(activity).findViewById<View>(R.id.btn_cc).visibility)
        controls(activity).findViewById<View>(R.id.btn_cc).performClick()
        var rows: RecyclerView? = null
        awaitMain {
            rows = activity.subtitlesFragment?.view?.findViewById(R.id.rcv_subtitles)
            (rows?.childCount ?: 0) > 1
        }
        // Row 0 is the "Off" entry, so row 1 is the English track.
        rows!!.getChildAt(1).performClick()
        awaitMain {
            // Selection is confirmed on the player itself: some text track group must be selected
            // with an "en" format.
            activity.player!!.currentTracks.groups.any { it.type == C.TRACK_TYPE_TEXT && it.isSelected && it.getTrackFormat(0).language == "en" }
        }
    }

    @Test
    fun speedAndLockControlsChangeThePlayer() {
        val activity = startPlayer {
            putExtra("key_play_type", 2)
            putExtra("key_movie_url", Uri.fromFile(wavFile("speed.wav")).toString())
        }
        val speed = controls(activity).findViewById<AppCompatSpinner>(R.id.speed_spinner)
        // Position 4 of the speed spinner must set the playback speed to 1.5.
        speed.setSelection(4)
        awaitMain { activity.player!!.playbackParameters.speed == 1.5f }

        val bottom = controls(activity).findViewById<View>(R.id.rl_control_bottom)
        // Locking hides both the top and bottom control bars; a second tap unlocks and brings the
        // bottom bar back.
        controls(activity).findViewById<View>(R.id.btn_lock_screen).performClick()
        assertEquals(View.GONE, bottom.visibility)
        assertEquals(View.GONE, controls(activity).findViewById<View>(R.id.rl_control_top).visibility)
        controls(activity).findViewById<View>(R.id.btn_lock_screen).performClick()
        assertEquals(View.VISIBLE, bottom.visibility)
    }

    @Test
    fun iframeEpisodeOpensTheIframePlayerWithItsPage() {
        // Starlight Kitchen's episode is served as an iframe page; a tap on its detail page opens it.
        newDeviceId("player")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Movie 107 is opened without the two flags; its first episode row is tapped once the
        // episode list has rows.
        main.openDetail(107, false, false)
        var detail: DetailFragment? = null
        awaitMain(20_000) {
            detail = main.supportFragmentManager.findFragmentByTag(DetailFragment.createTag(107)) as DetailFragment?
            detail?.view?.findViewById<RecyclerView>(R.id.rcv_episode)?.childCount ?: 0 > 0
        }
        // The tap target is rl_episode1 inside the first episode row, not the row itself.
        detail!!.requireView().findViewById<RecyclerView>(R.id.rcv_episode).getChildAt(0).findViewById<View>(R.id.rl_episode1).performClick()
        var intent: Intent? = null
        awaitMain {
            // Robolectric queues started intents, and nextStartedActivity returns null once the
            // queue is empty, so this sequence drains the queue until the iframe player's intent
            // turns up among any others.
            intent = generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == IframePlayerActivity::class.java.name }
            intent != null
        }
        val url = "${TestBackend.server.baseUrl}pages/episode/1071"
        assertEquals(url, intent!!.getStringExtra("key_movie_url"))
        // Robolectric does not launch activities from startActivity, so the captured intent is
        // used to build IframePlayerActivity directly.
        val activity = Robolectric.buildActivity(IframePlayerActivity::class.java, intent).setup().get()
        val web = activity.findViewById<WebView>(R.id.webview_video)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // JavaScript must be on, since the episode is served as an iframe page.
        assertTrue(web.settings.javaScriptEnabled)
        // Its error view holds the text it shows when the page fails.
        assertEquals(context.getString(R.string.player_error_load_video), activity.findViewById<TextView>(R.id.tv_error_load_video).text.toString())
    }
}
