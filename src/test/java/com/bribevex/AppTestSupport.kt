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
