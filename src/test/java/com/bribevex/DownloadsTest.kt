/*
 * Exercises the offline downloads against the shared test backend under Robolectric. Each download
 * is a file the backend serves, sent as a DownloadRequest to PlayerDownloadService, with the title
 * stored as UTF-8 in the request's data. The test runs the service by hand through a
 * ServiceController, which is created once per test and reused, and waits until the download index
 * reports the download as completed. The Downloads tab's list is then read through its adapter to
 * check opening in the player, deleting, and the three sort conditions.
 */
package com.bribevex

import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.download.DownloadListFragment
import com.bribevex.mainapp.main.home.HomeFragment
import com.bribevex.mainapp.main.player.PlayerActivity
import com.bribevex.mainapp.service.PlayerDownloadService
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.util.Util
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.Shadows.shadowOf
import unnamed.DownloadItem
import unnamed.downloadManager

/** The downloads: the service, the Downloads tab's list, its sort and delete (issue 12). */
@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            TestBackend.server
        }
    }

    /**
     * Created on the first runService call and destroyed in tearDown; later calls reuse the same
     * instance.
     */
    private var service: ServiceController<PlayerDownloadService>? = null
    /**
     * Incremented for every start command, so each one the service gets carries a new id.
     */
    private var startId = 0

    /** The device is online (ExoPlayer's download manager waits for a validated network). */
    @Before
    fun online() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Gives the active network Wi-Fi with internet and validated capabilities, so the download
        // manager treats the device as online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun tearDown() {
        service?.destroy()
        stopKoin()
    }

    /** Hands a request to PlayerDownloadService as the detail screen does, and runs the service. */
    private fun download(activity: MainActivity, id: String, title: String) {
        // A file the stand-in serves, fetched for real by ExoPlayer's download manager.
        val url = "${TestBackend.server.baseUrl}files/img/$id.png"
        // The title is carried in the request's data; shownTitles decodes it back from there.
        val request = DownloadRequest.Builder(id, Uri.parse(url)).setData(Util.getUtf8Bytes(title)).build()
        // Robolectric records this service start instead of running it, so runService has to
        // deliver it.
        DownloadService.sendAddDownload(activity, PlayerDownloadService::class.java, request, false)
        runService(activity)
        awaitMain(20_000) { downloadManager(activity).downloadIndex.getDownload(id)?.state == Download.STATE_COMPLETED }
    }

    private fun runService(activity: MainActivity) {
        // Takes the next service intent that was recorded, so every add or remove the app sends
        // must be followed by a runService call to reach the service.
        val intent = shadowOf(activity.application).nextStartedService
        // Creates the service only on the first call; later intents go to the same running
        // instance through onStartCommand.
        val controller = service ?: Robolectric.buildService(PlayerDownloadService::class.java, intent).also { service = it }.create()
        controller.withIntent(intent).startCommand(0, ++startId)
    }

    private fun openDownloads(activity: MainActivity): DownloadListFragment {
        activity.findViewById<android.view.View>(R.id.tab_download).performClick()
        var fragment: DownloadListFragment? = null
        awaitMain {
            fragment = activity.supportFragmentManager.findFragmentByTag(DownloadListFragment.TAG) as DownloadListFragment?
            fragment?.view != null
        }
        return fragment!!
    }

    /** The titles in the list, in its order (the adapter's rows; only some fit on the screen). */
    private fun shownTitles(fragment: DownloadListFragment): List<String> =
        fragment.adapter!!.result.map { Util.fromUtf8Bytes((it as DownloadItem).download.request.data) }

    /** The row of a title, scrolled into view. */
    private fun row(fragment: DownloadListFragment, title: String): android.view.View {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rcv_downloaded_video)
        val position = shownTitles(fragment).indexOf(title)
        // indexOf gives -1 for a missing title, and then the holder is never found.
        list.scrollToPosition(position)
        awaitMain { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView.also {
            assertEquals(title, it.findViewById<TextView>(R.id.tv_download_title).text.toString())
        }
    }

    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { activity ->
        awaitMain(15_000) { activity.supportFragmentManager.fragments.any { it is HomeFragment } }
    }

    @Test
    fun completedDownloadIsListedAndOpensInThePlayer() {
        val activity = start()
        val stamp = System.nanoTime()
        download(activity, "ep-$stamp", "Orbit Street $stamp")
        val fragment = openDownloads(activity)
        awaitMain { "Orbit Street $stamp" in shownTitles(fragment) }
        row(fragment, "Orbit Street $stamp").performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, started.component!!.className)
        // The clicked row passes the download's request id, not its title.
        assertEquals("ep-$stamp", started.getStringExtra("key_video_downloaded_id"))
    }

    @Test
    fun deleteRemovesTheDownload() {
        val activity = start()
        val stamp = System.nanoTime()
        download(activity, "gone-$stamp", "Paper Dragons $stamp")
        val fragment = openDownloads(activity)
        awaitMain { "Paper Dragons $stamp" in shownTitles(fragment) }
        row(fragment, "Paper Dragons $stamp").findViewById<android.view.View>(R.id.btn_delete_download).performClick()
        // The delete confirmation is the dialog the fragment holds as sortDialog.
        fragment.sortDialog!!.findViewById<android.view.View>(R.id.btn_ok).performClick()
        // The row disappears right away, before the service has processed the removal.
        assert("Paper Dragons $stamp" !in shownTitles(fragment))
        // Delivers the removal intent that the delete sent to the service.
        runService(activity)
        awaitMain { downloadManager(activity).downloadIndex.getDownload("gone-$stamp") == null }
        // A refresh reads the index again: it stays gone.
        fragment.loadDownloads()
        assert("Paper Dragons $stamp" !in shownTitles(fragment))
        assertNull(downloadManager(activity).downloadIndex.getDownload("gone-$stamp"))
    }

    @Test
    fun sortOrdersTheListByTheChosenCondition() {
        val activity = start()
        val stamp = System.nanoTime()
        // Ids: "Number" sorts by the first number in the id, A->Z and Z->A by the id's text.
        val ids = listOf("a-2-$stamp" to "Second $stamp", "b-10-$stamp" to "Tenth $stamp", "c-1-$stamp" to "First $stamp")
        ids.forEach { (id, title) -> download(activity, id, title) }
        val fragment = openDownloads(activity)
        // Keeps only this test's titles, which all end with this run's stamp.
        fun mine() = shownTitles(fragment).filter { it.endsWith("$stamp") }
        awaitMain { mine().size == 3 }
        // The first condition (A->Z) is the default.
        assertEquals(listOf("Second $stamp", "Tenth $stamp", "First $stamp"), mine())
        fun choose(position: Int) {
            fragment.requireView().findViewById<android.view.View>(R.id.rl_sort).performClick()
            var rows: RecyclerView? = null
            awaitMain {
                rows = activity.supportFragmentManager.findFragmentByTag("sort")?.view?.findViewById(R.id.rcv_filter)
                (rows?.childCount ?: 0) == 3
            }
            rows!!.getChildAt(position).performClick()
            // Waits until the sort sheet is gone, so the list has been re-sorted before it is
            // read.
            awaitMain { activity.supportFragmentManager.findFragmentByTag("sort")?.isAdded != true }
        }
        choose(1)
        assertEquals("Z->A", fragment.requireView().findViewById<TextView>(R.id.tv_sort_condition).text.toString())
        assertEquals(listOf("First $stamp", "Tenth $stamp", "Second $stamp"), mine())
        choose(2)
        assertEquals(listOf("First $stamp", "Second $stamp", "Tenth $stamp"), mine())
    }
}
