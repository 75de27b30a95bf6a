/*
 * Shared test support: a backend started once and lazily, whose URLs reach the app through system
 * properties, and a loop that drives the Robolectric main looper until a condition holds. Further
 * helpers launch the main activity on a new device, open the profile, read the backend under its
 * lock, and read dialogs and the player's sources.
 */
package com.bribevex

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.home.HomeFragment
import com.bribevex.mainapp.main.profile.ProfileFragment
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.backend.StubBackend
import stubs.backend.StubStore
import stubs.backend.User

/**
 * The stand-in backend every test talks to, started once on a free loopback port; the app's
 * settings point at it, and HTTPS goes to a closed local port, so nothing leaves this machine.
 */
object TestBackend {
    val server: StubBackend by lazy {
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", "9")
        // Port 0 asks for any free port, and baseUrl then carries the chosen one into the
        // property.
        StubBackend.start(0).also {
            System.setProperty("bribevex.api.url", it.baseUrl)
            System.setProperty("bribevex.geo.url", it.ipGeolocationUrl)
        }
    }
}

/**
 * Runs the main looper, moving its clock on, until [done] holds (answers arrive on io threads),
 * or fails after [timeoutMs] of real time.
 */
fun awaitMain(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // idleFor moves the looper's clock on by 50 ms and runs what has fallen due, and the real
        // sleep below gives io threads time to deliver answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        // The check comes after each try, so done is still looked at once even with a timeout of
        // 0.
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/**
 * Gives the emulated device an ANDROID_ID of its own (the app sends it as device_id), so the
 * stand-in makes this test a guest account of its own; returns the id.
 */
fun newDeviceId(prefix: String): String {
    // For example "device-123456789"; the nanosecond time makes the id differ on each call.
    val id = "$prefix-${System.nanoTime()}"
    android.provider.Settings.Secure.putString(
        org.robolectric.RuntimeEnvironment.getApplication().contentResolver, android.provider.Settings.Secure.ANDROID_ID, id
    )
    return id
}

/**
 * The stand-in's JSON answer to GET [path] (error answers too), parsed into maps and lists. It
 * carries no cookie, so it asks as a caller without a session.
 */
fun backendGet(path: String, baseUrl: String = TestBackend.server.baseUrl): Any? {
    val request = okhttp3.Request.Builder().url(baseUrl + path).build()
    // use closes the response once the body has been read; a failed request throws from execute.
    return okhttp3.OkHttpClient().newCall(request).execute().use { stubs.backend.StubJson.parse(it.body!!.string()) }
}

/**
 * Launches MainActivity on a new device (its own ANDROID_ID, so the stand-in gives it its own
 * guest user) and waits until Home shows.
 */
fun launchOnNewDevice(): ActivityController<MainActivity> {
    newDeviceId("device")
    // setup takes the activity through create, start and resume before the wait.
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    awaitMain(15_000) {
        // Requires Home's view and not only the fragment, so callers can look up Home's views
        // right away.
        controller.get().supportFragmentManager.fragments.any { it is HomeFragment && it.view != null }
    }
    return controller
}

/** Gives the activity its manifest orientation, as Android does at launch (Robolectric leaves it unspecified). */
fun android.app.Activity.applyManifestOrientation() {
    requestedOrientation = packageManager.getActivityInfo(componentName, 0).screenOrientation
}

/** Taps the avatar on Home, as a user does, and waits until the profile shows the user. */
fun MainActivity.openProfile(): ProfileFragment {
    val home = supportFragmentManager.fragments.first { it is HomeFragment }
    // Clicks the avatar as a user would; a non-empty user name shows the profile has its data, not
    // only its view.
    home.requireView().findViewById<View>(R.id.user_avatar).performClick()
    val tag = ProfileFragment.TAG
    awaitMain {
        supportFragmentManager.findFragmentByTag(tag)?.view
            ?.findViewById<TextView>(R.id.tv_user_name)?.text?.isNotEmpty() == true
    }
    return supportFragmentManager.findFragmentByTag(tag) as ProfileFragment
}

/** Reads the stand-in's data under its lock. */
fun <T> backend(read: StubStore.() -> T): T = TestBackend.server.store.let { synchronized(it) { it.read() } }

/** The stand-in's user that the app has stored as its own (user_id_key). */
fun MainActivity.serverUser(): User =
    backend { user(viewModel.getUserId()) } ?: error("no user stored")

/** The text of the latest dialog's description (the notice and confirm dialogs). */
fun latestDialogText(): String =
    ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.description)?.text?.toString() ?: ""

/**
 * The media items of the sources the code handed [player] (a MergingMediaSource: the video first,
 * then one item per side-loaded subtitle), read from ExoPlayer 2.19's media source list once its
 * playback thread took them. No frame is decoded under Robolectric, so this is what can be checked.
 */
fun awaitHandedSources(player: com.google.android.exoplayer2.ExoPlayer): List<com.google.android.exoplayer2.MediaItem> {
    // Reads a private field by reflection from the class that declares it, so owner must be that
    // class and not a subclass.
    fun field(target: Any, owner: Class<*>, name: String): Any? = owner.getDeclaredField(name).apply { isAccessible = true }.get(target)
    var items: List<com.google.android.exoplayer2.MediaItem> = emptyList()
    awaitMain {
        // Walks from internalPlayer to its mediaSourceList, then to the holders kept there.
        val internal = field(player, player.javaClass, "internalPlayer")!!
        val list = field(internal, internal.javaClass, "mediaSourceList")!!
        val holders = (field(list, list.javaClass, "mediaSourceHolders") as List<*>).toList()
        val masking = holders.firstOrNull()?.let { field(it, it.javaClass, "mediaSource") }
        // The holder's source declares its wrapped mediaSource in WrappingMediaSource, so the
        // field is looked up on that class.
        val merged = masking?.let { field(it, com.google.android.exoplayer2.source.WrappingMediaSource::class.java, "mediaSource") }
        items = (merged as? com.google.android.exoplayer2.source.MergingMediaSource)
            ?.let { (field(it, it.javaClass, "mediaSources") as Array<*>).map { s -> (s as com.google.android.exoplayer2.source.MediaSource).mediaItem } }
            ?: emptyList()
        // Keeps polling until the playback thread has filled the list; a source that is not merged
        // gives an empty list, and the wait then runs until its timeout.
        items.isNotEmpty()
    }
    return items
}
