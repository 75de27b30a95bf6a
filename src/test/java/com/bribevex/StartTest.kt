package com.bribevex

import com.bribevex.mainapp.main.MainActivity
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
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

    @Test
    fun launchReachesHome() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        try {
            awaitMain(15_000) { activity.supportFragmentManager.fragments.any { it is com.bribevex.mainapp.main.home.HomeFragment } }
        } finally {
            println("FRAGMENTS: " + activity.supportFragmentManager.fragments)
        }
    }
}
