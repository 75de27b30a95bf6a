/*
 * Checks the Favourites tab, the play-list sheet and the watch-history actions for a user who
 * holds a session. Each test first registers a fresh account on the test backend through
 * backend(), which keeps the session token the backend returns. It then hands that token to the
 * app's RequestHeaderHolder, so the app and the test act as the same user. The app is then driven
 * through its fragments and sheets, and the results are checked against the backend's answers,
 * read through the same helper.
 */
package com.bribevex

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.bottomsheet.MovieDetailBottomSheet
import com.bribevex.mainapp.main.bottomsheet.MovieHistoryActionBottomSheet
import com.bribevex.mainapp.main.bottomsheet.playlist.PlayListBottomSheetFragment
import com.bribevex.mainapp.main.detail.DetailFragment
import com.bribevex.mainapp.main.favorites.FavoritesFragment
import com.bribevex.mainapp.main.home.HomeFragment
import com.bribevex.mainapp.main.search.SearchFragment
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.StubJson
import stubs.backend.list
import stubs.backend.obj
import unnamed.PlayListViewHolder
import unnamed.RequestHeaderHolder

/** Favourites tab, play-list sheet and watch-history actions, for a user with a session. */
@RunWith(RobolectricTestRunner::class)
class FavouritesTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            TestBackend.server
        }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private lateinit var activity: MainActivity
    /**
     * Empty until the registration response carries a session token; after that, backend() sends
     * it with every request.
     */
    private var token: String? = null

    /** Calls the stand-in as the test's user; answers the parsed JSON. */
    private fun backend(method: String, path: String, body: String? = null): Any? {
        val connection = URL(TestBackend.server.baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        // The Authorization header is only sent once a token has been received.
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        // Any status other than 200 throws IllegalStateException, naming the method, the path and
        // the status.
        check(connection.responseCode == 200) { "$method $path: ${connection.responseCode}" }
        // Replaces the kept token whenever a response carries the header, so later calls use the
        // newest session.
        connection.getHeaderField("X-Session-Token")?.let { token = it }
        return StubJson.parse(connection.inputStream.bufferedReader().readText())
    }

    /** A new account on the stand-in whose session the app holds, as after a login. */
    private fun newUser(): String {
        val name = "fav${System.nanoTime()}"
        backend("POST", "user/register", """{"account_name":"$name","password":"secret1"}""")
        // Koin is already running here, before any activity, because the Application started it;
        // the app's requests then carry this token.
        GlobalContext.get().get<RequestHeaderHolder>().sessionToken = token
        return name
    }

    private fun playListId(name: String): Int =
        backend("GET", "user/play-list").list().map { it.obj() }.first { it["play_list_name"] == name }["id"].toString().toDouble().toInt()

    private fun favouriteIds(playList: Int? = null): List<Int> =
        backend("GET", "user/favorites" + (playList?.let { "?play_list_id=$it" } ?: "")).obj()["data"].list()
            .map { it.obj()["id"].toString().toDouble().toInt() }

    private inline fun <reified T : Fragment> shown(): T? =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null && !it.isHidden }

    private inline fun <reified T : Fragment> sheetIn(host: Fragment): T {
        awaitMain { host.childFragmentManager.fragments.filterIsInstance<T>().any { it.view != null } }
        return host.childFragmentManager.fragments.filterIsInstance<T>().first { it.view != null }
    }

    private fun launchHome(): HomeFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitMain(20_000) { shown<HomeFragment>() != null }
        return shown<HomeFragment>()!!
    }

    private fun RecyclerView.rowAt(position: Int): View {
        awaitMain { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The play lists a sheet shows, by name. */
    private fun rows(sheet: PlayListBottomSheetFragment): Map<String, PlayListViewHolder> {
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.rcv_play_list)
        awaitMain { list.childCount > 0 }
        // Only children that are laid out are included, keyed by the name they show; a repeated
        // name keeps the last row.
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as PlayListViewHolder }
            .associateBy { it.nameView.text.toString() }
    }

    @Test
    fun favouritesTabListsFavouritesFiltersByPlayListAndOpensThePreview() {
        newUser()
        backend("POST", "user/play-list", """{"play_list_name":"Weekend"}""")
        val weekend = playListId("Weekend")
        backend("POST", "movie/101/favorite", """{"is_favorite":true,"play_list_id":$weekend}""")
        // This favourite has no play list, so the Weekend filter below must drop it.
        backend("POST", "movie/103/favorite", """{"is_favorite":true}""")

        launchHome()
        activity.findViewById<View>(R.id.tab_favorites).performClick()
        awaitMain { shown<FavoritesFragment>() != null }
        val favourites = shown<FavoritesFragment>()!!
        awaitMain(20_000) { (favourites.favoritesAdapter?.itemCount ?: 0) == 2 }
        assertEquals(setOf("Harbour Lights", "The Last Laugh Club"), favourites.favoritesAdapter!!.movies.map { it.movieName }.toSet())
        assertEquals(activity.getString(R.string.total_anime_label, 2), favourites.requireView().findViewById<TextView>(R.id.total_anime).text.toString())

        // The play-list picker filters the favourites by the chosen list.
        favourites.requireView().findViewById<View>(R.id.rl_play_list_selected).performClick()
        val sheet = sheetIn<PlayListBottomSheetFragment>(favourites)
        awaitMain { rows(sheet).containsKey("Weekend") }
        rows(sheet).getValue("Weekend").root.performClick()
        // Only movie 101 is in Weekend, so the filter leaves just Harbour Lights.
        awaitMain { favourites.favoritesAdapter!!.movies.map { it.movieName } == listOf("Harbour Lights") }
        assertEquals("Weekend", favourites.requireView().findViewById<TextView>(R.id.play_list_name).text.toString())

        val grid = favourites.requireView().findViewById<RecyclerView>(R.id.rcv_favorites)
        grid.rowAt(0).performClick()
        val preview = awaitPreview()
        assertEquals("Harbour Lights", preview.requireView().findViewById<TextView>(R.id.sheet_movie_name).text.toString())
    }

    /** The preview sheet, wherever the screen shows it (its own child manager or the activity's). */
    private fun awaitPreview(): MovieDetailBottomSheet {
        // Looks in the activity's fragments and one level of their child fragments, because a
        // screen may host the sheet in either place.
        fun all() = (activity.supportFragmentManager.fragments + activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments })
            .filterIsInstance<MovieDetailBottomSheet>().filter { it.view != null }
        awaitMain { all().isNotEmpty() }
        return all().first()
    }

    @Test
    fun playListSheetListsCreatesDeletesAndAddsTheMovie() {
        newUser()
        backend("POST", "user/play-list", """{"play_list_name":"Old"}""")
        val home = launchHome()
        home.requireView().findViewById<View>(R.id.button_search).performClick()
        awaitMain { shown<SearchFragment>() != null }
        val search = shown<SearchFragment>()!!
        search.requireView().findViewById<EditText>(R.id.edt_keyword).setText("Paper")
        search.requireView().findViewById<View>(R.id.btn_search).performClick()
        awaitMain { (search.movieAdapter?.itemCount ?: 0) > 0 }
        search.requireView().findViewById<RecyclerView>(R.id.rcv_movie_search_result).rowAt(0).performClick()
        val preview = sheetIn<MovieDetailBottomSheet>(search)
        preview.requireView().findViewById<View>(R.id.sheet_button_add).performClick()

        val sheet = sheetIn<PlayListBottomSheetFragment>(search)
        // The sheet lists an "ALL" row in addition to the user's own lists.
        awaitMain { rows(sheet).keys.containsAll(listOf("ALL", "Old")) }

        // A blank name creates nothing and leaves the dialog open.
        sheet.requireView().findViewById<View>(R.id.btn_add_new_play_list).performClick()
        sheet.addDialog!!.findViewById<EditText>(R.id.edt_play_list_name).setText("   ")
        sheet.addDialog!!.findViewById<View>(R.id.btn_ok).performClick()
        awaitMain { true }
        // A name made only of spaces is refused, and the dialog stays open for another try.
        assertTrue(sheet.addDialog!!.isShowing)
        assertEquals(listOf("Old"), backend("GET", "user/play-list").list().map { it.obj()["play_list_name"] })

        // Create "New": the stand-in keeps it and the sheet lists it.
        sheet.addDialog!!.findViewById<EditText>(R.id.edt_play_list_name).setText("New")
        sheet.addDialog!!.findViewById<View>(R.id.btn_ok).performClick()
        awaitMain { rows(sheet).containsKey("New") }
        val newId = playListId("New")

        // Delete "Old" through its confirmation.
        rows(sheet).getValue("Old").deleteButton.performClick()
        // Deleting goes through a confirmation dialog; the list is only removed after OK is
        // clicked.
        sheet.deleteDialog!!.findViewById<View>(R.id.btn_ok).performClick()
        awaitMain { !rows(sheet).containsKey("Old") }
        assertEquals(listOf("New"), backend("GET", "user/play-list").list().map { it.obj()["play_list_name"] })

        // Choosing "New" adds the previewed movie (Paper Dragons, 104) to it.
        rows(sheet).getValue("New").root.performClick()
        // The movie must be in the new list and be its only entry.
        awaitMain { favouriteIds(newId) == listOf(104) }
    }

    private fun historyRow(home: HomeFragment): View {
        awaitMain { (home.historyAdapter?.itemCount ?: 0) > 0 }
        // The history list is the category_3_list_anime view on Home.
        return home.requireView().findViewById<RecyclerView>(R.id.category_3_list_anime).rowAt(0)
    }

    private fun historyIds(): List<Int> =
        backend("GET", "movie/histories").obj()["data"].list().map { it.obj()["id"].toString().toDouble().toInt() }

    @Test
    fun historyActionsDeleteTheMovieFromTheWatchHistory() {
        newUser()
        // Gives the user one watched movie, so Home shows one history row.
        backend("POST", "movie/102/history", """{"last_episode_watched":"1","season":"1","last_time_watched":60,"episode_total_time":1200}""")
        val home = launchHome()
        historyRow(home).findViewById<View>(R.id.button_more).performClick()
        val sheet = sheetIn<MovieHistoryActionBottomSheet>(home)
        assertEquals("Orbit Street", sheet.requireView().findViewById<TextView>(R.id.movie_name).text.toString())
        sheet.requireView().findViewById<View>(R.id.button_delete_history).performClick()
        // The backend is checked first, and then the row is checked to drop the movie as well.
        awaitMain { historyIds().isEmpty() }
        // Once the server has deleted it, the row drops it.
        awaitMain { home.historyAdapter!!.itemCount == 0 }
    }

    @Test
    fun comingBackFromWatchingListsTheMovieAndMayAskForARating() {
        @Suppress("UNCHECKED_CAST")
        val config = TestBackend.server.store.catalogue["app_config"] as MutableMap<String, Any?>
        // The config is a map shared by the whole class, so the finally block turns the flag back
        // off.
        config["is_show_rate_app"] = true
        try {
            newUser()
            // Installed three days ago, so the rate dialog's age condition holds.
            RuntimeEnvironment.getApplication().getSharedPreferences("cinemaanime_pref", 0).edit()
                .putLong("first_time_launch_app", System.currentTimeMillis() - 3 * 86_400_000L).apply()
            val home = launchHome()
            activity.openDetail(102, false, false)
            val tag = DetailFragment.createTag(102)
            // The elvis operator binds tighter than the comparison, so a missing fragment or
            // adapter counts as 0 items.
            awaitMain(20_000) { (activity.supportFragmentManager.findFragmentByTag(tag) as DetailFragment?)?.episodeAdapter?.itemCount ?: 0 > 0 }
            val detail = activity.supportFragmentManager.findFragmentByTag(tag) as DetailFragment
            detail.requireView().findViewById<RecyclerView>(R.id.rcv_episode).rowAt(0).findViewById<View>(R.id.rl_episode1).performClick()
            // Playing the first episode records movie 102 as the user's only history entry.
            awaitMain { historyIds() == listOf(102) }

            activity.applyManifestOrientation()
            activity.onBackPressed()
            // Confirming the exit returns to Home, which reloads its history row and then shows
            // the rate dialog.
            detail.confirmExitDialog!!.findViewById<View>(R.id.btn_ok).performClick()
            awaitMain { home.historyAdapter!!.movies.map { it.id?.toInt() } == listOf(102) }
            awaitMain { latestDialogText() == activity.getString(R.string.rate_decs) }
        } finally {
            config["is_show_rate_app"] = false
        }
    }

    @Test
    fun historyActionsOpenTheMovie() {
        newUser()
        backend("POST", "movie/102/history", """{"last_episode_watched":"1","season":"1","last_time_watched":60,"episode_total_time":1200}""")
        val home = launchHome()
        historyRow(home).findViewById<View>(R.id.button_more).performClick()
        val sheet = sheetIn<MovieHistoryActionBottomSheet>(home)
        sheet.requireView().findViewById<View>(R.id.button_show_detail).performClick()
        awaitMain { activity.supportFragmentManager.findFragmentByTag(DetailFragment.createTag(102))?.view != null }
        // The detail screen becomes the activity's current fragment.
        assertEquals(DetailFragment.createTag(102), activity.currentFragmentTag)
        // Opening the movie leaves the watch history unchanged.
        assertEquals(listOf(102), historyIds())
    }
}
