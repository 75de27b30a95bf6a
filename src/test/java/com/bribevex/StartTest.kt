/*
 * Launches MainActivity under Robolectric against a local HTTP backend and checks start-up
 * behaviour. The checks cover reaching home, per-row paging on home, the dialogs for outage
 * answers, deep links and notification extras opening detail, and paging and refresh in Show all.
 * The backend's outage is cleared and Koin stopped after each test so that state does not carry
 * into the next. Steps act through clicks or listener calls and then poll with awaitMain, since
 * loading finishes asynchronously. Expected values are read back from the backend with backendGet,
 * so the screen is compared directly with its source.
 */
package com.bribevex

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.detail.DetailFragment
import com.bribevex.mainapp.main.home.HomeFragment
import com.bribevex.mainapp.main.showall.ShowAllFragment
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.backend.ApiError
import stubs.backend.StubBackend
import stubs.backend.StubJson
import unnamed.CategoryAdapter
import unnamed.MovieSelectionListener

/** Launch to Home, the 503/526 dialogs, deep links and Show all's paging. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Read only so the shared backend exists before the first launch.
            TestBackend.server
        }
    }

    @After
    fun tearDown() {
        // An outage left set by a dialog test would make every later call fail, so it is reset
        // first.
        TestBackend.server.outage = null
        stopKoin()
    }

    private fun launch(intent: Intent? = null): ActivityController<MainActivity> {
        newDeviceId("start")
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    private fun MainActivity.awaitHome(): HomeFragment {
        // Waits up to 15_000 for a HomeFragment that has a view.
        awaitMain(15_000) { supportFragmentManager.fragments.any { it is HomeFragment && it.view != null } }
        return supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
    }

    /** The texts of the shown TextViews with [id] under [view]. */
    private fun shownTexts(view: View, id: Int): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it), id) }
        view is TextView && view.id == id -> listOf(view.text.toString())
        else -> emptyList()
    }

    /**
     * Casts to Map, so calling it on anything else throws ClassCastException; a missing key gives
     * null.
     */
    private fun Any?.field(name: String): Any? = (this as Map<*, *>)[name]

    /**
     * Takes the data list of a parsed answer and the movie_name of each entry, keeping their
     * order.
     */
    private fun movieNames(answer: Any?): List<Any?> = (answer.field("data") as List<*>).map { it.field("movie_name") }

    @Test
    fun launchReachesHome() {
        val activity = launch().get()
        val home = activity.awaitHome()
        val titles = TestBackend.server.store.movies.map { it.name }
        // Any shown movie name found in the backend's catalogue counts as home having drawn its
        // data.
        awaitMain { shownTexts(home.requireView(), R.id.movie_name).any { it in titles } }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottom_navigation).visibility)
    }

    @Test
    fun homeRowTenPagesItsOwnList() {
        val home = launch().get().awaitHome()
        // Row lists are found by resource name, since n comes from a loop.
        fun list(n: Int) = home.requireView().findViewById<RecyclerView>(
            home.resources.getIdentifier("category_${n}_list_anime", "id", home.requireContext().packageName))
        fun row(n: Int) = list(n).adapter as CategoryAdapter?
        // Rows are drawn again as the start data arrives: wait until rows 5 and 10 keep their page 1 a while.
        var seen = listOf<CategoryAdapter?>()
        var steady = 0
        awaitMain {
            val now = listOf(row(5), row(10))
            // Counts consecutive polls on which both adapters are the same objects as last time
            // and on page 1. Any change resets the count to 0, so 20 settled polls in a row are
            // needed.
            steady = if (now == seen && now.all { it?.currentPage == 1 }) steady + 1 else 0
            seen = now
            steady >= 20
        }
        // The pages each row asks its listener for.
        val asked = mutableMapOf<Int, MutableList<Int>>()
        for (n in listOf(5, 10)) {
            // The current listener is wrapped by delegation, so every call still reaches it; only
            // loadPage is overridden, to record the pages each row asks for.
            val real = row(n)!!.listener!!
            row(n)!!.listener = object : MovieSelectionListener by real {
                override fun loadPage(page: Int) {
                    asked.getOrPut(n) { mutableListOf() }.add(page)
                    real.loadPage(page)
                }
            }
        }
        // Flings row n to its end, where a row asks for its next page.
        fun fling(n: Int) {
            // A 100_000 pixel scroll passes the end of any row's content.
            list(n).smoothScrollBy(100_000, 0)
            // The main looper is advanced 16 ms at a time until the scroll stops, so the scroll
            // and any paging it starts run inside the test.
            while (list(n).scrollState != RecyclerView.SCROLL_STATE_IDLE) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        fling(5)
        assertEquals(2, asked[5]?.first())
        // Row 5 must ask for page 2 while row 10 asks for nothing yet, which shows that each row
        // pages only its own list.
        assertEquals(null, asked[10])
        fling(10)
        assertEquals(2, asked[10]?.first())
    }

    /** Launches while the stand-in answers every call with [status]; the dialog Home then shows. */
    private fun dialogDuringOutage(status: Int, message: String): Dialog {
        // Set before launch so the very first calls already get the error.
        TestBackend.server.outage = ApiError(status, message)
        launch().get().awaitHome()
        // ShadowDialog keeps the most recently created dialog; the wait ends once that dialog is
        // showing.
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString().trim()

    @Test
    fun maintenanceAnswerShowsMaintenanceDialog() {
        val dialog = dialogDuringOutage(503, "Back at noon")
        assertEquals(dialog.context.getString(R.string.maintenance_title), dialog.text(R.id.title))
        assertEquals("Back at noon", dialog.text(R.id.description))
        // The maintenance dialog cannot be dismissed by cancelling.
        assertFalse(shadowOf(dialog).isCancelable)
    }

    @Test
    fun forceUpdateAnswerShowsUpdateDialog() {
        val dialog = dialogDuringOutage(526, "Version 2 is out")
        assertEquals(dialog.context.getString(R.string.force_update_title), dialog.text(R.id.title))
        assertEquals("Version 2 is out", dialog.text(R.id.description))
        assertEquals(dialog.context.getString(R.string.update), dialog.text(R.id.ok_button))
        assertFalse(shadowOf(dialog).isCancelable)
    }

    private fun awaitDetail(activity: MainActivity, movieId: Int) {
        // The expected name comes from the backend's movie answer, so the wait passes only once
        // detail shows that movie's data.
        val name = backendGet("movie/$movieId").field("movie_name")
        awaitMain(15_000) {
            // The tag is built from movieId, so the lookup finds the detail of this movie and not
            // of another.
            val detail = activity.supportFragmentManager.findFragmentByTag(DetailFragment.createTag(movieId))
            detail?.isVisible == true && detail.view?.findViewById<TextView>(R.id.tv_movie_name)?.text?.toString() == name
        }
    }

    @Test
    fun deepLinksOpenDetail() {
        // A link whose last path segment is the movie id opens that movie once Home is shown.
        val controller = launch(Intent(Intent.ACTION_VIEW, Uri.parse("${TestBackend.server.baseUrl}pages/movie/102")))
        awaitDetail(controller.get(), 102)

        // A local notification's movie id, while the app runs.
        controller.newIntent(Intent(controller.get(), MainActivity::class.java).putExtra("notification_movie_id", 104))
        awaitDetail(controller.get(), 104)
    }

    /**
     * The stand-in's catalogue with [extra] more movies, enough for two pages; the more viewed, the
     * lower rated, so popular and top ranking list them in other orders.
     */
    @Suppress("UNCHECKED_CAST")
    private fun largerCatalogue(extra: Int): File {
        // The default catalogue is parsed into a mutable map so its movies list can be replaced.
        val catalogue = StubJson.parse(StubBackend.defaultCatalogue().readText()) as MutableMap<String, Any?>
        // For i = 1 the extra movie has id 901, 100 views and rate 9.8; for i = 30 it has id 930,
        // 3000 views and rate 6.9, so views rise as rate falls.
        catalogue["movies"] = (catalogue["movies"] as List<*>) + (1..extra).map { i ->
            mapOf("id" to 900 + i, "movie_name" to "Extra Movie $i", "movie_type" to "movie", "categories" to listOf("Drama"),
                "view_count" to 100 * i, "weekly_views" to i, "rate" to 9.9 - i / 10.0, "rate_count" to 10,
                "year_released" to 2000 + i, "seasons" to emptyList<Any>())
        }
        // Written to a temp file that is deleted when the JVM exits.
        return File.createTempFile("catalogue", ".json").apply { deleteOnExit(); writeText(StubJson.write(catalogue)) }
    }

    @Test
    fun showAllPagesToSecondPage() {
        // A separate backend serves the larger catalogue for this test only.
        val backend = StubBackend.start(0, largerCatalogue(30))
        val apiUrl = System.getProperty("bribevex.api.url")
        // The property is swapped before launch and restored in finally, so later tests use the
        // shared backend again.
        System.setProperty("bribevex.api.url", backend.baseUrl)
        try {
            val activity = launch().get()
            val home = activity.awaitHome()
            // The arrow beside the home row that the stand-in titles "Popular" (all types and categories).
            fun popularArrow(): View? = listOf(2, 4, 5, 6, 7, 11).map { n ->
                val id = { name: String -> home.resources.getIdentifier("category_${n}_$name", "id", activity.packageName) }
                // Each candidate row's title and arrow are found by resource name built from n.
                home.requireView().findViewById<TextView>(id("title")) to home.requireView().findViewById<View>(id("btn_show_all"))
            }.firstOrNull { (title, arrow) -> title.text.toString() == "Popular" && arrow.visibility == View.VISIBLE }?.second
            awaitMain { popularArrow() != null }
            popularArrow()!!.performClick()

            awaitMain { ((activity.supportFragmentManager.findFragmentByTag(ShowAllFragment.TAG) as ShowAllFragment?)?.movieAdapter?.itemCount ?: 0) > 0 }
            val showAll = activity.supportFragmentManager.findFragmentByTag(ShowAllFragment.TAG) as ShowAllFragment
            // pageSize is taken from the fragment, so the backend's pages are cut the same way as
            // the grid's.
            val page = { n: Int -> movieNames(backendGet("movie/popular?type=ALL&category=All&page=$n&limit=${showAll.pageSize}", backend.baseUrl)) }
            val first = page(1)
            assertEquals(first, showAll.movieAdapter!!.items.map { it.movieName })

            // Scrolling to the end of the grid loads the next page under the first.
            val grid = showAll.requireView().findViewById<RecyclerView>(R.id.rcv_movie)
            grid.smoothScrollToPosition(grid.adapter!!.itemCount - 1)
            awaitMain { showAll.movieAdapter!!.itemCount > first.size }
            // The second page is appended after the first rather than replacing it.
            assertEquals(first + page(2), showAll.movieAdapter!!.items.map { it.movieName })

            // Pull to refresh after the last page starts the grid again with page 1 alone.
            grid.smoothScrollToPosition(grid.adapter!!.itemCount - 1)
            // The grid is scrolled to the end again and polled until the adapter reports no
            // further pages.
            awaitMain { showAll.movieAdapter!!.endReached }
            val refresh = showAll.requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_data)
            // Setting isRefreshing from code does not notify SwipeRefreshLayout's listener, so its
            // private mListener is read by reflection and called directly, as a pull would.
            refresh.isRefreshing = true
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh)
                as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            // Waits until the fragment ends the refresh.
            awaitMain { !refresh.isRefreshing }
            // After the refresh the appended page is gone, leaving page 1 alone.
            assertEquals(first, showAll.movieAdapter!!.items.map { it.movieName })
        } finally {
            System.setProperty("bribevex.api.url", apiUrl)
            backend.stop()
        }
    }
}
