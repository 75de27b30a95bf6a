package com.bribevex

import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import stubs.backend.StubBackend

/**
 * The stand-in backend every test talks to, started once on a free loopback port; the app's
 * settings point at it, and HTTPS goes to a closed local port, so nothing leaves this machine.
 */
object TestBackend {
    val server: StubBackend by lazy {
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", "9")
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/**
 * The media items of the sources the code handed [player] (a MergingMediaSource: the video first,
 * then one item per side-loaded subtitle), read from ExoPlayer 2.19's media source list once its
 * playback thread took them. No frame is decoded under Robolectric, so this is what can be checked.
 */
fun awaitHandedSources(player: com.google.android.exoplayer2.ExoPlayer): List<com.google.android.exoplayer2.MediaItem> {
    fun field(target: Any, owner: Class<*>, name: String): Any? = owner.getDeclaredField(name).apply { isAccessible = true }.get(target)
    var items: List<com.google.android.exoplayer2.MediaItem> = emptyList()
    awaitMain {
        val internal = field(player, player.javaClass, "internalPlayer")!!
        val list = field(internal, internal.javaClass, "mediaSourceList")!!
        val holders = (field(list, list.javaClass, "mediaSourceHolders") as List<*>).toList()
        val masking = holders.firstOrNull()?.let { field(it, it.javaClass, "mediaSource") }
        val merged = masking?.let { field(it, com.google.android.exoplayer2.source.WrappingMediaSource::class.java, "mediaSource") }
        items = (merged as? com.google.android.exoplayer2.source.MergingMediaSource)
            ?.let { (field(it, it.javaClass, "mediaSources") as Array<*>).map { s -> (s as com.google.android.exoplayer2.source.MediaSource).mediaItem } }
            ?: emptyList()
        items.isNotEmpty()
    }
    return items
}
