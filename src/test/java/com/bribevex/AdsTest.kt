/*
 * Robolectric tests of ad start-up and of the interstitial shown before a movie's detail opens.
 * Each test makes a guest account on the backend tied to a new ANDROID_ID, launches the main
 * activity and waits for the ad manager. withAdInterval changes the backend's app_config for the
 * length of one test, which decides whether an ad is due when detail opens.
 */
package com.bribevex

import android.content.Context
import android.provider.Settings
import android.view.ViewGroup
import com.applovin.sdk.AppLovinSdk
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.detail.DetailFragment
import com.bribevex.mainapp.main.home.HomeFragment
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import stubs.backend.User

/** Issue 18: the ad networks start with ad-config's ids, consent, and the interstitial before detail. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    companion object {
        /**
         * Counter for unique device ids and guest names across the tests of this class.
         */
        private val seq = AtomicInteger()

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            TestBackend.server
        }
    }

    /**
     * A getter, so the server's store is read on each use; the server itself starts once.
     */
    private val store get() = TestBackend.server.store

    @After
    fun tearDown() {
        stopKoin()
    }

    /** This device's own guest account on the stand-in, made before the app first asks for it. */
    private fun guest(): User {
        // The counter keeps ids distinct even if two calls read the same nanosecond time.
        val device = "ads-${System.nanoTime()}-${seq.incrementAndGet()}"
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, device)
        // The device is added inside the store lock, so the backend never holds the new guest
        // without its device.
        return synchronized(store) { store.newUser(null, null, "Guest ${seq.get()}", null).also { it.devices.add(device) } }
    }

    private fun launch(): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits only for a HomeFragment in the manager, not for its view.
        awaitMain(15_000) { controller.get().supportFragmentManager.fragments.any { it is HomeFragment } }
        return controller
    }

    private fun detailOf(activity: MainActivity, movieId: Int) =
        activity.supportFragmentManager.findFragmentByTag(DetailFragment.createTag(movieId)) as DetailFragment?

    /** Runs [block] with the stand-in's app-config asking for another ad interval (the app reads it as ms). */
    private fun <T> withAdInterval(value: Int, block: () -> T): T {
        // The catalogue entry is a mutable map, so writes here change what the backend serves
        // next.
        @Suppress("UNCHECKED_CAST")
        val config = store.catalogue["app_config"] as MutableMap<String, Any?>
        val old = config["time_show_ads_detail"]
        config["time_show_ads_detail"] = value
        try {
            return block()
        } finally {
            // Restored in finally, so a failing test does not leave its interval to the next one.
            config["time_show_ads_detail"] = old
        }
    }

    @Test
    fun startsTheNamedNetworksAndRecordsConsent() {
        guest()
        val activity = launch().get()
        val model = activity.viewModel
        // Waits on two networks' flags and on the ad manager; the later checks then read their
        // values without waiting.
        awaitMain { model.isVungleInitialized.value == true && model.isUnityInitialized.value == true && activity.adManager != null }

        assertTrue(AppLovinSdk.isSdkInitialized())
        assertEquals(true, model.sdkInitialized.value)
        assertEquals(true, model.isIronSourceInitialized.value)
        val ads = store.catalogue["ad_data"] as Map<*, *>
        val data = activity.adManager!!.adData!!
        // Each id the app holds must equal the one in the backend's ad_data, so the config was
        // read from the backend.
        assertEquals((ads["applovin_data"] as Map<*, *>)["applovin_interstitial_id"], data.applovinData?.applovinInterstitialId)
        assertEquals((ads["iron_source_data"] as Map<*, *>)["iron_source_app_id"], data.ironSourceData?.ironSourceAppId)
        assertEquals((ads["unity_data"] as Map<*, *>)["game_id"], data.unityData?.gameId)
        assertEquals((ads["vungle_data"] as Map<*, *>)["vungle_app_id"], data.vungleData?.vungleAppId)
        // Home's two banner containers get the started networks' ads.
        val home = activity.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        // Both banner containers must hold at least one child view.
        awaitMain { listOf(R.id.banner_ad_container, R.id.banner_ad_container2).all { home.findViewById<ViewGroup>(it).childCount > 0 } }

        // The consent dialog applied on this first start: its dismissal records consent and turns it off.
        awaitMain { !model.preferences.sharedPreferences.getBoolean("show_user_consent_dialog", true) }
        // Consent is read from the ad SDK's own preferences file and counts as false when absent,
        // so only a recorded consent passes.
        val privacy = activity.getSharedPreferences("applovin_privacy_settings", Context.MODE_PRIVATE)
        assertTrue(privacy.getBoolean("has_user_consent", false))
    }

    @Test
    fun insideTheIntervalDetailOpensWithoutAd() = withAdInterval(600_000) {
        guest()
        val activity = launch().get()
        // Waits until an ad is loaded and the 600000 ms interval has been read, so only the
        // interval can hold the ad back.
        awaitMain { activity.adManager?.isAdReady() == true && activity.viewModel.adIntervalMillis == 600_000L }

        activity.openDetail(101, false, false)
        awaitMain { detailOf(activity, 101)?.isAdded == true }
        // No ad was shown, and the loaded ad is still ready.
        assertFalse(activity.isShowingNavigationAd)
        assertTrue(activity.adManager!!.isAdReady())
    }

    @Test
    fun afterTheIntervalAnAdShowsAndDetailOpensOnResume() = withAdInterval(1) {
        guest()
        val controller = launch()
        val activity = controller.get()
        awaitMain { activity.adManager?.isAdReady() == true }
        // With an interval of 1 ms, the time since creation is already past it, so the next
        // navigation must show an ad.
        assertTrue(System.currentTimeMillis() - activity.createdAtMillis >= activity.viewModel.adIntervalMillis)

        activity.openDetail(101, false, false)
        // The ad is shown first, and the detail is not added yet.
        assertTrue(activity.isShowingNavigationAd)
        assertNull(detailOf(activity, 101))

        // The interstitial covers the activity; once it has closed the detail waits for the return.
        controller.pause()
        // Pausing plays the part of the interstitial covering the activity, and the navigation is
        // then held as pending.
        awaitMain { activity.hasPendingNavigation }
        assertNull(detailOf(activity, 101))
        // Resuming completes the held navigation and clears the pending flag.
        controller.resume()
        awaitMain { detailOf(activity, 101)?.isAdded == true }
        assertFalse(activity.hasPendingNavigation)
    }

    @Test
    fun removedAdsByCheckShowNone() {
        val me = guest()
        val controller = launch()
        val activity = controller.get()
        awaitMain { activity.adManager?.isAdReady() == true }

        // The ads are removed for this user; the app asks again when it comes back to the front.
        synchronized(store) { me.adsRemoved = true }
        // The flag is changed under the store lock; the app sees it only on its next check, which
        // pause and resume bring about here.
        controller.pause().resume()
        awaitMain { activity.viewModel.isAdDisabled.value == true }
        // With ads disabled there is no ad manager, so detail opens without an ad.
        assertNull(activity.adManager)

        activity.openDetail(101, false, false)
        assertFalse(activity.isShowingNavigationAd)
        awaitMain { detailOf(activity, 101)?.isAdded == true }
    }
}
