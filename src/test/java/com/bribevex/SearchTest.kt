/*
 * Drives the search and browse screens of MainActivity under Robolectric against a shared local
 * HTTP backend. It checks what the screens show against that backend's catalogue and against the
 * app's local history database. Each test launches the activity, reaches a fragment through
 * shown(), acts by clicking views and setting text, then polls with awaitMain until asynchronous
 * loading settles. The helpers read the same state two ways: from adapters and views, and from its
 * source through backend() or storedHistory(). A test can then compare what the screen shows with
 * where it came from.
 */
package com.bribevex

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bribevex.base.api.model.ItemMovieData
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.bottomsheet.MovieDetailBottomSheet
import com.bribevex.mainapp.main.filter.FilterFragment
import com.bribevex.mainapp.main.home.HomeFragment
import com.bribevex.mainapp.main.search.SearchFragment
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubJson
import stubs.backend.list
import stubs.backend.obj
import unnamed.HistoryItem
import unnamed.LabelViewHolder

/** Search (keyword, genre, year, top searches, local history) and browse (FilterFragment). */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The property is read only for its side effect: it makes the shared backend exist
            // before the first test launches the app.
            TestBackend.server
        }
    }

    @After
    fun tearDown() {
        // Koin's global context is stopped after each test so the next test's launch can start a
        // fresh one.
        stopKoin()
    }

    private lateinit var activity: MainActivity

    /**
     * Takes the first added fragment of type T that has a view and is not hidden, so a fragment
     * kept in the back stack or hidden behind another does not count; null while none is shown.
     */
    private inline fun <reified T : Fragment> shown(): T? =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null && !it.isHidden }

    /** Launches the app, waits for home and taps its header's search button. */
    private fun openSearch(): SearchFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A cold start gets the longer 20_000 timeout, while later waits use awaitMain's default.
        awaitMain(20_000) { shown<HomeFragment>() != null }
        shown<HomeFragment>()!!.requireView().findViewById<View>(R.id.button_search).performClick()
        awaitMain { shown<SearchFragment>() != null }
        val fragment = shown<SearchFragment>()!!
        // The stored history is listed once it has been read (as a user, who cannot search sooner).
        awaitMain { fragment.searchViewModel.searchHistoryItems.value != null }
        return fragment
    }

    private fun SearchFragment.view(id: Int): View = requireView().findViewById(id)

    /**
     * The year defaults to empty, so each search also clears a year left by an earlier search.
     * Both fields are set before the click so the search reads both new values.
     */
    private fun search(fragment: SearchFragment, keyword: String, year: String = "") {
        (fragment.view(R.id.edt_keyword) as EditText).setText(keyword)
        (fragment.view(R.id.edt_year) as EditText).setText(year)
        fragment.view(R.id.btn_search).performClick()
    }

    /**
     * Names come from what the results adapter holds, not from what is on screen, so rows not yet
     * laid out are counted too.
     */
    private fun results(fragment: SearchFragment): List<String?> = fragment.movieAdapter!!.items.map { it.movieName }

    /**
     * Done when the searching indicator is not visible and at least one result is held. A search
     * that finds nothing never satisfies this, so it suits only searches expected to match.
     */
    private fun awaitResults(fragment: SearchFragment) =
        awaitMain { fragment.view(R.id.searching).visibility != View.VISIBLE && (fragment.movieAdapter?.itemCount ?: 0) > 0 }

    /** The search history as the app's local database holds it (read off the main thread, as Room wants). */
    private fun storedHistory(fragment: SearchFragment): List<String> {
        // The DAO is reached through the view model's data source, so the test reads the same
        // database the app writes.
        val dao = fragment.searchViewModel.searchHistoryDataSource.database.searchHistoryDao()
        val pool = Executors.newSingleThreadExecutor()
        try {
            // A one-thread executor runs the query and get() blocks until it returns; the pool is
            // shut down in finally even when the query throws.
            return pool.submit(Callable { dao.getAll().map { it.keyword } }).get()
        } finally {
            pool.shutdown()
        }
    }

    private fun historyShown(fragment: SearchFragment): List<String> =
        fragment.searchHistoryAdapter!!.items.map { (it as HistoryItem).keyword }

    /**
     * A RecyclerView creates view holders only on layout, so this waits until the row is bound
     * before returning its item view for clicking.
     */
    private fun RecyclerView.rowAt(position: Int): View {
        awaitMain { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun previewName(fragment: SearchFragment): String {
        // The preview sheet is a child of the search fragment, so it is looked up in
        // childFragmentManager, and it counts only once its view exists.
        awaitMain { fragment.childFragmentManager.fragments.filterIsInstance<MovieDetailBottomSheet>().any { it.view != null } }
        val sheet = fragment.childFragmentManager.fragments.filterIsInstance<MovieDetailBottomSheet>().first()
        return sheet.requireView().findViewById<TextView>(R.id.sheet_movie_name).text.toString()
    }

    /**
     * Fetches path straight from the backend, appended as given to baseUrl, and parses the JSON
     * object the screen is compared with.
     */
    private fun backend(path: String): Map<String, Any?> {
        val connection = URL(TestBackend.server.baseUrl + path).openConnection() as HttpURLConnection
        return StubJson.parse(connection.inputStream.bufferedReader().readText()).obj()
    }

    @Test
    fun keywordGenreAndYearSearchShowsMatchesAndTapOpensPreview() {
        val fragment = openSearch()
        // The genre sheet exists once the categories have arrived; choose Drama in it.
        awaitMain { fragment.filterBottomSheet != null }
        fragment.view(R.id.tv_category).performClick()
        val sheet = fragment.filterBottomSheet!!
        awaitMain { sheet.view != null }
        val genres = sheet.requireView().findViewById<RecyclerView>(R.id.rcv_filter)
        // Only children already laid out can be scanned for a label, so this waits for bound rows.
        awaitMain { genres.childCount > 0 }
        // first throws if no laid-out row reads Drama.
        val drama = (0 until genres.childCount).map { genres.getChildViewHolder(genres.getChildAt(it)) as LabelViewHolder }
            .first { it.labelView.text == "Drama" }
        drama.rootView.performClick()
        sheet.dismiss()
        // The label is checked after the sheet is dismissed, so the choice must stick once the
        // sheet closes.
        assertEquals("Drama", (fragment.view(R.id.tv_category) as TextView).text.toString())

        // "o" in Drama: Harbour Lights (2021), Orbit Street (2023), Cold Case Garden (2020).
        search(fragment, "o", "2020")
        awaitResults(fragment)
        // Of the three Drama matches for "o", only Cold Case Garden is from 2020, so the year
        // filter leaves one row.
        assertEquals(listOf("Cold Case Garden"), results(fragment))

        (fragment.view(R.id.rcv_movie_search_result) as RecyclerView).rowAt(0).performClick()
        assertEquals("Cold Case Garden", previewName(fragment))

        // Comedy too: "o" in Drama or Comedy, any year, adds Fast Lane Home.
        fragment.childFragmentManager.fragments.filterIsInstance<MovieDetailBottomSheet>().first().dismiss()
        fragment.view(R.id.tv_category).performClick()
        // The same sheet object is reused, so the wait checks its view and rows again after it
        // reopens.
        awaitMain { sheet.view != null && genres.childCount > 0 }
        (0 until genres.childCount).map { genres.getChildViewHolder(genres.getChildAt(it)) as LabelViewHolder }
            .first { it.labelView.text == "Comedy" }.rootView.performClick()
        sheet.dismiss()
        // Leaving out the year clears 2020, so "o" in Drama or Comedy in any year gives four
        // movies.
        search(fragment, "o")
        // The exact count of four is awaited instead of awaitResults, because the previous single
        // result would already satisfy awaitResults.
        awaitMain { results(fragment).size == 4 }
        assertEquals(setOf("Harbour Lights", "Orbit Street", "Cold Case Garden", "Fast Lane Home"), results(fragment).toSet())
    }

    @Test
    fun topSearchesShowBeforeASearchAndOpenThePreview() {
        val fragment = openSearch()
        val ranking = fragment.view(R.id.rcv_movie_search_ranking) as RecyclerView
        awaitMain { (fragment.rankingAdapter?.itemCount ?: 0) > 0 }
        // The expected ranking is read from the backend's search-top-ranking answer, so order as
        // well as names must match.
        val expected = backend("search-top-ranking")["data"].list().map { it.obj()["movie_name"] }
        assertEquals(expected, fragment.rankingAdapter!!.items.map { (it as ItemMovieData).movieName })
        // Before any search, both the ranking list and its label are visible.
        assertEquals(View.VISIBLE, ranking.visibility)
        assertEquals(View.VISIBLE, fragment.view(R.id.search_top_ranking_label).visibility)

        ranking.rowAt(0).performClick()
        assertEquals(expected[0], previewName(fragment))
    }

    @Test
    fun searchHistoryIsStoredSearchedAgainAndDeleted() {
        val fragment = openSearch()
        search(fragment, "Orbit")
        awaitResults(fragment)
        // History is written after the results appear, so the database is polled until it holds
        // exactly the one keyword.
        awaitMain { storedHistory(fragment) == listOf("Orbit") }

        // Emptying the keyword brings the history back in place of the results.
        (fragment.view(R.id.edt_keyword) as EditText).setText("")
        awaitMain { historyShown(fragment) == listOf("Orbit") }
        val history = fragment.view(R.id.rcv_search_history) as RecyclerView
        assertEquals(View.VISIBLE, history.visibility)
        assertEquals(View.GONE, fragment.view(R.id.rcv_movie_search_result).visibility)

        // Tapping a history row fills the keyword field and searches again; "Orbit" matches only
        // Orbit Street.
        history.rowAt(0).performClick()
        assertEquals("Orbit", (fragment.view(R.id.edt_keyword) as EditText).text.toString())
        awaitResults(fragment)
        assertEquals(listOf("Orbit Street"), results(fragment))

        (fragment.view(R.id.edt_keyword) as EditText).setText("")
        // With the keyword emptied the history list is back, and its first row's delete button
        // must remove the keyword from both the list and the database.
        history.rowAt(0).findViewById<View>(R.id.btn_delete_history).performClick()
        awaitMain { historyShown(fragment).isEmpty() }
        awaitMain { storedHistory(fragment).isEmpty() }
    }

    @Test
    fun blankKeywordIsSearchedButNotKept() {
        val fragment = openSearch()
        // A keyword of spaces only still runs a search, yet nothing may be written to history.
        search(fragment, "   ")
        awaitResults(fragment)
        // Every movie of the stand-in matches an empty keyword (7 in its catalogue).
        assertEquals(7, results(fragment).size)
        assertTrue(historyShown(fragment).isEmpty())
        assertTrue(storedHistory(fragment).isEmpty())
    }

    @Test
    fun yearWithLettersSearchesWithoutAYear() {
        val fragment = openSearch()
        // Fast Lane Home is from 2024; "20a4" is no year, so it is not a filter either.
        search(fragment, "Fast", "20a4")
        awaitResults(fragment)
        assertEquals(listOf("Fast Lane Home"), results(fragment))
        // Only the keyword is stored, not the year text.
        awaitMain { storedHistory(fragment) == listOf("Fast") }
    }

    @Test
    fun categoryFromTheHomeDialogBrowsesItsMoviesInFilterFragment() {
        // Launched directly rather than through openSearch, because this path leaves from home's
        // category filter, not its search button.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitMain(20_000) { shown<HomeFragment>() != null }
        shown<HomeFragment>()!!.requireView().findViewById<View>(R.id.category_filter).performClick()
        // The category dialog belongs to the activity, so the same dialog and list are used again
        // later from the browse screen.
        val dialog = activity.movieCategoryDialog!!
        val categories = dialog.findViewById<RecyclerView>(R.id.rcv_movie_category)
        awaitMain { (categories.adapter?.itemCount ?: 0) > 0 && categories.childCount > 0 }
        (0 until categories.childCount).map { categories.getChildAt(it).findViewById<TextView>(R.id.tv_category_name) }
            .first { it.text == "Comedy" }.performClick()

        awaitMain { shown<FilterFragment>() != null }
        val filter = shown<FilterFragment>()!!
        assertEquals("Comedy", filter.requireView().findViewById<TextView>(R.id.category_filter_label2).text.toString())
        // The first row lists the category's movies as FilterViewModel got them.
        awaitMain { (filter.topRankingAdapter?.itemCount ?: 0) > 0 }
        // The expected list is read from the backend with the same category and limit=100, and
        // compared in order with the first row's adapter.
        val expected = backend("movie/top-ranking?type=ALL&category=Comedy&limit=100")["data"].list().map { it.obj()["movie_name"] }
        assertEquals(setOf("The Last Laugh Club", "Fast Lane Home", "Starlight Kitchen"), expected.toSet())
        assertEquals(expected, filter.topRankingAdapter!!.items.map { it.movieName })
        assertEquals("Top Ranking: Comedy", filter.requireView().findViewById<TextView>(R.id.category_1_title).text.toString())

        // A tap in the first row opens the movie's preview.
        (filter.requireView().findViewById<RecyclerView>(R.id.category_1_list_anime)).rowAt(0).performClick()
        awaitMain { activity.movieDetailSheet?.view != null }
        assertEquals(expected[0], activity.movieDetailSheet!!.requireView().findViewById<TextView>(R.id.sheet_movie_name).text.toString())
        activity.movieDetailSheet!!.dismiss()

        // Categories on the browse screen: another category relists the screen.
        filter.requireView().findViewById<View>(R.id.category_filter_label1).performClick()
        // isShown is needed because the list was already laid out at the first opening, so
        // childCount alone would pass before the dialog reopens.
        awaitMain { categories.isShown && categories.childCount > 0 }
        (0 until categories.childCount).map { categories.getChildAt(it).findViewById<TextView>(R.id.tv_category_name) }
            .first { it.text == "Drama" }.performClick()
        assertEquals("Drama", filter.requireView().findViewById<TextView>(R.id.category_filter_label2).text.toString())
        val drama = backend("movie/top-ranking?type=ALL&category=Drama&limit=100")["data"].list().map { it.obj()["movie_name"] }
        // The list is replaced asynchronously, so it is polled until it equals the Drama answer.
        awaitMain { filter.topRankingAdapter!!.items.map { it.movieName } == drama }
        // Choosing a category also closes the dialog.
        assertTrue(!dialog.isShowing)
    }
}
