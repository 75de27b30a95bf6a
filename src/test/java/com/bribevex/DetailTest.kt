/*
 * Drives the movie detail screen of a running MainActivity against the shared test backend, whose
 * store the tests read and sometimes change. Each test starts the app, opens a movie through
 * openDetail, and waits for the detail info to show. It then clicks views, dialogs and spinners as
 * a user would, and checks both the screen and what the backend stored. Tests that change store
 * data, such as episode servers or country restrictions, undo it in a finally block, because the
 * same backend and store serve every test in the class.
 */
package com.bribevex

import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import com.bribevex.base.local.AppDatabase
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.detail.DetailFragment
import com.bribevex.mainapp.main.editprofile.EditProfileFragment
import com.google.android.exoplayer2.ui.PlayerView
import java.util.concurrent.CompletableFuture
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.obj
import unnamed.MovieDetailHtmlCache
import unnamed.PlaybackState

/** The movie detail screen (issue 10), opened as MainActivity.openDetail opens it. */
@RunWith(RobolectricTestRunner::class)
class DetailTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The first access to the backend happens here, once for the class, before any
            // activity is started.
            TestBackend.server
        }
    }

    /**
     * A getter, so every use reads the backend's current store rather than one captured when the
     * test object was made.
     */
    private val store get() = TestBackend.server.store

    @After
    fun tearDown() {
        // The Application starts Koin for each test, so it has to be stopped after each one before
        // the next can start it.
        stopKoin()
    }

    /**
     * Starts the app on a device of its own, so the stand-in gives it its own guest account, and
     * waits for Home, where a user opens a movie from (a detail opened before would be hidden by it).
     */
    private fun start(): MainActivity = launchOnNewDevice().get()

    /** Opens a movie as a row does, and waits until its info is shown. */
    private fun openDetail(activity: MainActivity, movieId: Int, playNow: Boolean = false): DetailFragment {
        // The last argument is passed as false, matching the detail path this test checks.
        activity.openDetail(movieId, playNow, false)
        var fragment: DetailFragment? = null
        awaitMain(20_000) {
            // The fragment is looked up again on every check, so the instance returned is the one
            // that had its movie name set when the wait ended.
            fragment = activity.supportFragmentManager.findFragmentByTag(DetailFragment.createTag(movieId)) as DetailFragment?
            fragment?.view?.findViewById<TextView>(R.id.tv_movie_name)?.text?.isNotEmpty() == true
        }
        return fragment!!
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The episode list's first row, bound, as the user sees it. */
    private fun firstEpisodeRow(fragment: DetailFragment): View {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rcv_episode)
        // Waits for laid-out children as well as adapter items, because getChildAt needs a bound
        // view, not just data.
        awaitMain { list.adapter!!.itemCount > 0 && list.childCount > 0 }
        return list.getChildAt(0)
    }

    /**
     * Gives an empty list while the detail fragment has no quality adapter yet, so callers can
     * poll it.
     */
    private fun qualities(fragment: DetailFragment): List<String> = fragment.qualityAdapter?.items?.map { it.toString() } ?: emptyList()

    private fun appUser(activity: MainActivity) =
        store.user(activity.getSharedPreferences("cinemaanime_pref", Context.MODE_PRIVATE).getInt("user_id_key", -1))

    @Test
    fun openMovieShowsInfoSuggestionsSeasonsAndEpisodes() {
        val activity = start()
        val fragment = openDetail(activity, 102)
        val view = fragment.requireView()
        assertEquals("Orbit Street", view.text(R.id.tv_movie_name))
        assertEquals("Sci-Fi, Drama", view.text(R.id.tv_genre))
        awaitMain { (fragment.suggestionAdapter?.itemCount ?: 0) > 0 && (fragment.seasonAdapter?.itemCount ?: 0) > 0 }
        // Suggestions share a category: Harbour Lights (Drama) is one, the comedy club is not.
        val suggested = fragment.suggestionAdapter!!.movies.map { it.id }
        assertTrue(suggested.contains(101))
        // Movie 103 is the comedy club, which shares no category with Orbit Street.
        assertTrue(!suggested.contains(103))
        assertEquals(listOf("1", "2"), fragment.seasonAdapter!!.seasons.map { it.name })
        // One episode row binds two episodes side by side, so both titles are read from the first
        // row.
        assertEquals(listOf("Episode 1 - 1", "Episode 2 - 2"), listOf(R.id.episode_title1, R.id.episode_title2).map { firstEpisodeRow(fragment).text(it) })
    }

    @Test
    fun episodeStreamsResolveToQualitiesAndPlayInThePage() {
        val activity = start()
        val fragment = openDetail(activity, 102)
        firstEpisodeRow(fragment).findViewById<View>(R.id.rl_episode1).performClick()
        // The URL-token server goes through its JSON and episode-transform to the quality list.
        awaitMain { qualities(fragment).isNotEmpty() && fragment.player != null }
        // Qualities are listed from highest to lowest, so the default pick, the last entry, is
        // 360P.
        assertEquals(listOf("720P", "360P"), qualities(fragment))
        // No quality chosen before: the last (lowest) plays, with the episode's subtitles beside it.
        val base = TestBackend.server.baseUrl
        val handed = awaitHandedSources(fragment.player!!)
        // The first media item handed to the player is the video; the following items each carry
        // one subtitle track.
        assertEquals("${base}files/video/1021/360.m3u8", handed.first().localConfiguration!!.uri.toString())
        assertEquals(
            listOf("${base}files/subtitles/1021/en.vtt" to "English", "${base}files/subtitles/1021/es.vtt" to "Spanish"),
            handed.drop(1).map { it.localConfiguration!!.subtitleConfigurations.single().let { s -> s.uri.toString() to s.language } }.sortedBy { it.second }
        )
        // The app config's video headers go with every request of the player.
        assertEquals(base, fragment.requestHeaders["Referer"])
        // The player's title joins the season name and the episode title, giving "1: Episode 1 -
        // 1" here.
        assertEquals("1: Episode 1 - 1", fragment.requireView().findViewById<PlayerView>(R.id.exo_player).text(R.id.episode_title))
        // The watch history is saved with the episode.
        awaitMain { appUser(activity)?.history?.get(102)?.lastEpisodeWatched == "Episode 1" }
        assertEquals("1", appUser(activity)!!.history[102]!!.season)
    }

    /** From Home, plays Orbit Street's first episode in its page and waits until the player is ready. */
    private fun playFirstEpisode(activity: MainActivity): DetailFragment {
        val fragment = openDetail(activity, 102)
        firstEpisodeRow(fragment).findViewById<View>(R.id.rl_episode1).performClick()
        // The subtitles sheet is set once the episode has loaded into the player, so it is used as
        // the sign that playback is ready.
        awaitMain(20_000) { fragment.subtitlesSheet != null }
        return fragment
    }

    @Test
    fun inPagePlayerSubtitlePauseResumeAndBack() {
        val activity = start()
        val fragment = playFirstEpisode(activity)
        val controls = fragment.requireView().findViewById<PlayerView>(R.id.exo_player)
        // A subtitle picked in the sheet is applied, and kept for the next video.
        controls.findViewById<View>(R.id.btn_cc).performClick()
        var rows: RecyclerView? = null
        // More than one row is needed because the second row is the one clicked.
        awaitMain {
            rows = fragment.subtitlesSheet?.view?.findViewById(R.id.rcv_subtitles)
            (rows?.childCount ?: 0) > 1
        }
        rows!!.getChildAt(1).performClick()
        assertEquals(fragment.subtitlesSheet!!.subtitles[1].language, fragment.detailViewModel.subtitleLanguage)

        // Pause shows the play button; once the paused player is ready again (a seek), play resumes it.
        controls.findViewById<View>(R.id.btn_exo_pause).performClick()
        assertEquals(View.VISIBLE, controls.findViewById<View>(R.id.btn_exo_play).visibility)
        // The seek brings the paused player back to a ready state, and only then does the fragment
        // report PAUSED.
        fragment.player!!.seekTo(0)
        awaitMain { fragment.playbackState == PlaybackState.PAUSED }
        controls.findViewById<View>(R.id.btn_exo_play).performClick()
        assertTrue(fragment.player!!.playWhenReady)
        assertEquals(View.VISIBLE, controls.findViewById<View>(R.id.btn_exo_pause).visibility)

        // The first Back asks before leaving.
        activity.applyManifestOrientation()
        activity.onBackPressed()
        // The dialog has to be showing, not merely created, for the exit to count as asked.
        assertTrue(fragment.confirmExitDialog?.isShowing == true)
    }

    @Test
    fun downloadLookUpLeavesThePlayingEpisode() {
        val activity = start()
        val fragment = playFirstEpisode(activity)
        val view = fragment.requireView()
        // Episode 2's download qualities, looked up and closed.
        view.findViewById<View>(R.id.btn_download_mode).performClick()
        val downloads = view.findViewById<RecyclerView>(R.id.rcv_download_episode)
        awaitMain { downloads.childCount > 0 }
        // Episode 2 is picked, so the download lookup is for a different episode than the one
        // playing.
        downloads.getChildAt(0).findViewById<View>(R.id.rl_episode2).performClick()
        awaitMain { fragment.serverDownloadDialog?.isShowing == true }
        fragment.serverDownloadDialog!!.dismiss()

        // Another quality of the playing episode plays episode 1 still.
        view.findViewById<PlayerView>(R.id.exo_player).findViewById<AppCompatSpinner>(R.id.quality_spinner).setSelection(qualities(fragment).indexOf("720P"))
        // The whole chain becomes the string "null" until a media item exists, so the check stays
        // false until the new source is handed over.
        awaitMain { fragment.player?.currentMediaItem?.localConfiguration?.uri.toString().endsWith("/720.m3u8") }
        assertEquals("${TestBackend.server.baseUrl}files/video/1021/720.m3u8", fragment.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        // Switching quality keeps the current episode at 1021; the download lookup for episode 2
        // did not change it.
        assertEquals(1021, fragment.detailViewModel.currentEpisode?.id)
    }

    @Test
    fun nextEpisodeHistoryStartsAtItsOwnPosition() {
        val activity = start()
        val fragment = playFirstEpisode(activity)
        // Another quality saves the position reached; the episode then plays to its end and the next one starts.
        awaitMain { fragment.player!!.currentPosition > 0 }
        fragment.requireView().findViewById<PlayerView>(R.id.exo_player).findViewById<AppCompatSpinner>(R.id.quality_spinner)
            .setSelection(qualities(fragment).indexOf("720P"))
        awaitMain(20_000) { appUser(activity)?.history?.get(102)?.lastEpisodeWatched == "Episode 2" }
        // The new episode's history starts at 0, not at the position saved for episode 1.
        assertEquals(0L, appUser(activity)!!.history[102]!!.lastTimeWatched)
    }

    @Test
    fun nextEpisodeWithoutServersIsNotPreloaded() {
        // Changes the episode's data inside the shared store, so the finally block below must take
        // the key out again.
        val next = store.episode(1022).data as MutableMap<String, Any?>
        next["server"] = "none"
        try {
            val activity = start()
            val fragment = playFirstEpisode(activity)
            awaitMain { fragment.player?.currentMediaItem != null }
            // With no server for episode 1022, playback stays on episode 1021.
            assertEquals(1021, fragment.detailViewModel.currentEpisode?.id)
        } finally {
            next.remove("server")
        }
    }

    @Test
    fun restrictedQualityIsRefusedAndTheLowestStaysFree() {
        val restrictions = store.catalogue["country_restrictions"].obj()["default"] as MutableMap<String, Any?>
        // toMap takes a copy, so the restrictions can be put back after the loop below overwrites
        // the same map in place.
        val saved = restrictions.toMap()
        // Both qualities become stream-restricted, while downloads stay allowed.
        for (q in listOf("p360", "p720")) restrictions[q] = mapOf("stream_restriction" to true, "download_restriction" to false)
        try {
            val activity = start()
            val fragment = openDetail(activity, 102)
            firstEpisodeRow(fragment).findViewById<View>(R.id.rl_episode1).performClick()
            awaitMain { qualities(fragment).isNotEmpty() && fragment.player?.currentMediaItem != null }
            // 360P is restricted too, but the lowest quality is always free, so it plays.
            assertTrue(fragment.player!!.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("/360.m3u8"))
            val spinner = fragment.requireView().findViewById<PlayerView>(R.id.exo_player).findViewById<AppCompatSpinner>(R.id.quality_spinner)
            spinner.setSelection(qualities(fragment).indexOf("720P"))
            // Refusing 720P shows a dialog and moves the spinner back to 360P; both must hold
            // before the checks run.
            awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true && spinner.selectedItem == "360P" }
            assertTrue(fragment.player!!.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("/360.m3u8"))
            assertEquals("360P", fragment.detailViewModel.selectedServerTitle)
        } finally {
            restrictions.clear()
            // Clears and refills the same map, because the store keeps a reference to this
            // instance.
            restrictions.putAll(saved)
        }
    }

    @Test
    fun captchaAnswerOpensTheVerifyPage() {
        val activity = start()
        // The episode page the app fetched last for this movie is the stand-in's captcha page.
        val page = java.net.URL("${TestBackend.server.baseUrl}pages/captcha/check").readText()
        // The config has to be loaded before the cache entry is added.
        awaitMain { activity.viewModel.appConfig.value != null }
        // A cache entry stamped now holds the captcha page for movie 105, so opening that movie
        // uses this page for its episodes.
        activity.viewModel.movieHtmlCacheList.add(MovieDetailHtmlCache(105, page, System.currentTimeMillis()))
        val fragment = openDetail(activity, 105)
        awaitMain { fragment.shareDialog?.isShowing == true }
        val web = fragment.shareDialog!!.findViewById<WebView>(R.id.webview_verify)
        assertEquals("${TestBackend.server.baseUrl}pages/captcha/", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun postedCommentIsStoredAndListedThenLikedAndReported() {
        val activity = start()
        // The user must exist in the backend before the comment is posted, because the check below
        // compares the comment's userId with it.
        awaitMain { appUser(activity) != null }
        val fragment = openDetail(activity, 106)
        // The comment box shows once the comments have loaded; a user types there only then.
        awaitMain { fragment.requireView().findViewById<View>(R.id.comment_layout).visibility == View.VISIBLE }
        // nanoTime makes the text unique, so single finds exactly this comment even though the
        // store keeps comments from other tests.
        val text = "Great chase ${System.nanoTime()}"
        fragment.requireView().findViewById<EditText>(R.id.edt_comment).setText(text)
        fragment.requireView().findViewById<View>(R.id.btn_send_comment).performClick()
        awaitMain { fragment.commentAdapter!!.comments.any { it.comment == text } }
        val stored = store.comments.single { it.text == text }
        assertEquals(106, stored.movieId)
        assertEquals(appUser(activity)!!.id, stored.userId)
        // Posting follows the movie: the follow spinner shows "on".
        awaitMain { fragment.requireView().findViewById<AppCompatSpinner>(R.id.follow_spinner).selectedItemPosition == 0 && fragment.detailViewModel.followData != null }

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rcv_comments)
        awaitMain { list.childCount > 0 }
        list.getChildAt(0).findViewById<View>(R.id.btn_like).performClick()
        // The like and the report are each recorded as the acting user's id in the stored
        // comment's lists.
        awaitMain { stored.likes.contains(stored.userId) }
        list.getChildAt(0).findViewById<View>(R.id.rl_report_comment).performClick()
        fragment.reportCommentDialog!!.findViewById<View>(R.id.btn_ok).performClick()
        awaitMain { stored.reports.contains(stored.userId) }

        // "Don't notify me" turns the follow off in the local follow table.
        val follows = GlobalContext.get().get<AppDatabase>().followDataDao()
        // The DAO query runs on another thread through CompletableFuture, not on the test's main
        // thread, and get blocks until it answers.
        fun followed() = CompletableFuture.supplyAsync { follows.getFollowDataById(106)?.isFollowed }.get()
        assertEquals(true, followed())
        fragment.requireView().findViewById<AppCompatSpinner>(R.id.follow_spinner).setSelection(1)
        awaitMain { followed() == false }
    }

    @Test
    fun commentWithoutUserNameGoesToEditProfile() {
        val activity = start()
        awaitMain { appUser(activity) != null }
        val fragment = openDetail(activity, 103)
        // commit writes the empty name synchronously, so it is in place before the send button is
        // clicked.
        activity.getSharedPreferences("cinemaanime_pref", Context.MODE_PRIVATE).edit().putString("user_name_key", "").commit()
        val text = "No name ${System.nanoTime()}"
        fragment.requireView().findViewById<EditText>(R.id.edt_comment).setText(text)
        fragment.requireView().findViewById<View>(R.id.btn_send_comment).performClick()
        // The dialog appears synchronously on the click, before any request is made.
        assertTrue(fragment.loadingDialog!!.isShowing)
        fragment.loadingDialog!!.findViewById<View>(R.id.ok_button).performClick()
        awaitMain { activity.supportFragmentManager.findFragmentByTag(EditProfileFragment.TAG) != null }
        // Sending without a name never reaches the backend.
        assertNull(store.comments.firstOrNull { it.text == text })
    }

    @Test
    fun voteAndFavouriteReachTheBackend() {
        val activity = start()
        awaitMain { appUser(activity) != null }
        val fragment = openDetail(activity, 104)
        val view = fragment.requireView()
        view.findViewById<View>(R.id.btn_rate).performClick()
        // The rating dialog is the one the fragment holds as downloadDialog.
        fragment.downloadDialog!!.findViewById<AppCompatRatingBar>(R.id.rating_bar).rating = 4f
        fragment.downloadDialog!!.findViewById<View>(R.id.btn_submit).performClick()
        // 4 stars is 8 on the ten-point scale.
        awaitMain { store.votes[104]?.values?.contains(8) == true }

        view.findViewById<View>(R.id.btn_favorite).performClick()
        var rows: RecyclerView? = null
        awaitMain {
            rows = fragment.playlistSheet?.view?.findViewById(R.id.rcv_play_list)
            (rows?.childCount ?: 0) > 0
        }
        // The first row of the sheet is the list the favourite is added to.
        rows!!.getChildAt(0).performClick()
        awaitMain { appUser(activity)!!.favorites.any { it.movieId == 104 } }
    }
}
