/*
 * Loads and shows full-screen interstitials for one screen across four ad SDKs, and lets the
 * screen continue once an ad closes. Each load function checks destroyed and the network's id in
 * adData before creating or requesting an ad. The readiness checks combine the SDK's state with
 * this class's flags, and show takes the first ready network. Delayed reloads, for a stale ad or
 * after a failure, run as ActionRunnable tasks on handler; they clear the network's flags and call
 * its load function again.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import com.applovin.mediation.ads.MaxInterstitialAd
import android.view.View
import com.bribevex.R
import com.bribevex.base.api.model.AdData
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.detail.DetailFragment
import com.bribevex.mainapp.main.download.DownloadListFragment
import com.ironsource.mediationsdk.IronSource
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds
import com.vungle.ads.InterstitialAd

/** Told when an interstitial has closed, so the screen can go on with what the ad held back. */
interface InterstitialHost {
    fun resumeInterstitial()
}

/**
 * The interstitials of one screen, over four networks (AppLovin MAX, IronSource, Unity Ads,
 * Vungle), with the ids of [adData]. Each network loads once its SDK is up; a shown ad is loaded
 * again once it has closed. [InterstitialListenerAdapter] gets every network's reports, and
 * [interstitialHost] (an [InterstitialHost]) is told when an ad has closed.
 */
class AdInterstitialManager(val activity: MainActivity) {
    /**
     * All delayed reloads and retries go through this main-thread handler, which is what lets
     * resetAds cancel them in one call.
     */
    val handler = Handler(Looper.getMainLooper())
    var adData: AdData? = null
    var interstitialHost: Any? = null

    /** The host told when an ad closes, under the name the screens set it by. */
    var listener: Any?
        get() = interstitialHost
        set(value) {
            interstitialHost = value
        }

    val adapter = InterstitialListenerAdapter(this)

    // AppLovin MAX
    var maxAd: MaxInterstitialAd? = null
    /**
     * While this is true, isMaxReady is false even when the SDK holds a ready ad. ActionRunnable
     * kinds 0, 1 and 8, and resetAds, set it back to false.
     */
    var maxDisplayFailed = false
    var maxRetryDelay = 0L
    val maxRefresh = ActionRunnable(this, 0)
    val maxDisplayRetry = ActionRunnable(this, 1)

    // IronSource
    var ironSourceRequested = false
    var ironSourceBlocked = false
    var ironRetryDelay = 0L
    val ironRefresh = ActionRunnable(this, 2)
    val ironRetry = ActionRunnable(this, 3)

    // Unity Ads: ad-config names no Unity interstitial placement, so Unity's default one is used.
    val unityPlacementId = "Interstitial_Android"
    var unityRequested = false
    var unityLoaded = false
    var unityBlocked = false
    var unityRetryDelay = 0L
    val unityRefresh = ActionRunnable(this, 4)
    val unityRetry = ActionRunnable(this, 5)
    val unityLoadListener = UnityInterstitialLoadListener(this)

    // Vungle
    var vungleAd: InterstitialAd? = null
    var vungleBlocked = false
    var vungleRetryDelay = 0L
    val vungleRefresh = ActionRunnable(this, 6)
    val vungleRetryPlay = ActionRunnable(this, 7)

    /**
     * Once set, loads, show, isReady and posted tasks all return early; nothing in this class sets
     * it back.
     */
    var destroyed = false

    /** The AppLovin SDK is up: every network whose id is known starts loading. */
    fun start() {
        // Networks with no id in adData skip themselves. The call order here does not decide which
        // ad shows, because show has its own order.
        loadApplovin()
        loadIronSource()
        loadUnity()
        loadVungle()
    }

    /** IronSource is up: its interstitial loads. */
    fun loadAd() {
        loadIronSource()
    }

    fun loadApplovin() {
        // The null check stops a second ad object from being made. A fresh one needs maxAd cleared
        // first, as ActionRunnable does.
        if (destroyed || maxAd != null) return
        val id = adData?.applovinData?.applovinInterstitialId ?: return
        maxAd = MaxInterstitialAd(id, activity).apply {
            setListener(adapter)
            loadAd()
        }
    }

    fun loadIronSource() {
        // ironSourceRequested is set only past this check. A manager whose adData has no
        // IronSource id therefore never counts IronSource as ready, whatever the SDK holds.
        if (destroyed || adData?.ironSourceData?.ironSourceInterstitialId == null) return
        ironSourceRequested = true
        IronSource.setLevelPlayInterstitialListener(adapter)
        if (!IronSource.isInterstitialReady()) IronSource.loadInterstitial()
    }

    fun loadUnity() {
        if (destroyed || adData?.unityData?.gameId == null) return
        unityRequested = true
        // An ad is requested only while unityLoaded is false, so callers that want a fresh ad
        // clear it first.
        if (!unityLoaded) UnityAds.load(unityPlacementId, unityLoadListener)
    }

    fun loadVungle() {
        if (destroyed || vungleAd != null) return
        val id = adData?.vungleData?.vungleInterstitialId ?: return
        vungleAd = InterstitialAd(activity, id).apply {
            setAdListener(adapter)
            load(null)
        }
    }

    fun isMaxReady() = maxAd?.isReady == true && !maxDisplayFailed

    fun isIronSourceReady() = ironSourceRequested && !ironSourceBlocked && IronSource.isInterstitialReady()

    fun isUnityReady() = unityLoaded && !unityBlocked

    fun isVungleReady() = vungleAd?.canPlayAd() == true && !vungleBlocked

    /** True when some network has an interstitial ready to show. */
    fun isReady(): Boolean =
        !destroyed && (isMaxReady() || isIronSourceReady() || isUnityReady() || isVungleReady())

    fun isAvailable() = isReady()

    fun isAdReady() = isReady()

    /**
     * Shows the first ready interstitial, in the order AppLovin, IronSource, Unity, Vungle; the
     * host is told once it has closed. Returns false when none was ready.
     */
    fun show(): Boolean {
        if (destroyed) return false
        when {
            // The first ready network wins. With AppLovin and Vungle both ready, AppLovin shows
            // and Vungle keeps its ad for a later call.
            isMaxReady() -> maxAd?.showAd()
            isIronSourceReady() -> {
                // IronSource reports to one listener at a time: this manager's, while it shows.
                IronSource.setLevelPlayInterstitialListener(adapter)
                IronSource.showInterstitial()
            }
            isUnityReady() -> {
                // Cleared before the show so that isReady stops counting this ad straight away.
                unityLoaded = false
                UnityAds.show(activity, unityPlacementId, adapter)
            }
            isVungleReady() -> vungleAd?.play()
            else -> return false
        }
        // True only means a show was requested; whether the ad appeared is reported later through
        // the SDK listeners.
        return true
    }

    fun showAd() = show()

    fun onMaxHidden() {
        maxAd?.loadAd()
    }

    fun onIronSourceClosed() {
        IronSource.loadInterstitial()
    }

    fun onUnityShowComplete() {
        unityLoaded = false
        loadUnity()
    }

    fun onVungleEnd() {
        // loadVungle refuses while vungleAd is set, so the finished ad is dropped and a new one is
        // built.
        vungleAd = null
        loadVungle()
    }

    /**
     * Another screen's manager gave up IronSource's single interstitial listener (it calls
     * IronSource.removeInterstitialListener first): this manager takes it back.
     */
    fun reset() {
        // Only a manager that has asked for IronSource takes the listener, so one without an
        // IronSource id leaves it with its current owner.
        if (!destroyed && ironSourceRequested) IronSource.setLevelPlayInterstitialListener(adapter)
    }

    fun release() = reset()

    /** The ads are dropped (ads removed): nothing shows until the networks load again. */
    fun resetAds() {
        // A null token removes every pending runnable and message, including the Unity refresh and
        // any load retry.
        handler.removeCallbacksAndMessages(null)
        maxAd?.destroy()
        maxAd = null
        maxDisplayFailed = false
        maxRetryDelay = 0L
        ironSourceRequested = false
        ironSourceBlocked = false
        ironRetryDelay = 0L
        unityRequested = false
        unityLoaded = false
        unityBlocked = false
        unityRetryDelay = 0L
        vungleAd = null
        vungleBlocked = false
        vungleRetryDelay = 0L
    }

    fun destroy() {
        // Pending tasks are cancelled before the flag is set, so none is left to run against a
        // destroyed manager.
        resetAds()
        destroyed = true
        interstitialHost = null
    }
}

/**
 * The interstitial manager's posted tasks: 0 reloads a stale AppLovin ad, 1 loads AppLovin again
 * after a failed show, 2 and 3 the same for IronSource, 4 and 5 for Unity, 6 and 7 for Vungle;
 * 8 to 11 retry a failed load of AppLovin, IronSource, Unity and Vungle.
 */
class ActionRunnable(val manager: AdInterstitialManager, val kind: Int) : Runnable {
    override fun run() {
        if (manager.destroyed) return
        when (kind) {
            // Kinds 0, 1 and 8 destroy and null the ad, because loadApplovin skips while maxAd is
            // set.
            0, 1, 8 -> {
                manager.maxAd?.destroy()
                manager.maxAd = null
                manager.maxDisplayFailed = false
                manager.loadApplovin()
            }
            2, 3, 9 -> {
                manager.ironSourceBlocked = false
                // Kinds 2, 3 and 9 take IronSource's single listener back before reloading, as
                // show does.
                IronSource.setLevelPlayInterstitialListener(manager.adapter)
                IronSource.loadInterstitial()
            }
            4, 5, 10 -> {
                // unityLoaded is cleared so that loadUnity really calls UnityAds.load, and
                // unityBlocked so that the new ad counts as ready.
                manager.unityLoaded = false
                manager.unityBlocked = false
                manager.loadUnity()
            }
            else -> {
                manager.vungleAd = null
                manager.vungleBlocked = false
                manager.loadVungle()
            }
        }
    }
}

/** Unity's interstitial placement loaded, or failed (retried with the same backoff as the others). */
class UnityInterstitialLoadListener(val manager: AdInterstitialManager) : IUnityAdsLoadListener {
    override fun onUnityAdsAdLoaded(placementId: String) {
        manager.run {
            unityLoaded = true
            unityBlocked = false
            // 29 × 60 000 ms is 29 minutes. After that, unityRefresh (kind 4) drops this ad and
            // loads a fresh one.
            handler.postDelayed(unityRefresh, 29 * 60_000L)
        }
    }

    override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String) {
        manager.run {
            // The delay grows by 10 000 ms per failure and stops at 30 000. The first retry comes
            // after 10 s, the next after 20 s, and every later one after 30 s.
            if (unityRetryDelay < 30_000L) unityRetryDelay += 10_000L
            handler.postDelayed(ActionRunnable(this, 10), unityRetryDelay)
        }
    }
}

/**
 * MainActivity's host: the detail screen openDetail held back is marked pending once the ad has
 * closed. onResume opens it; when the activity is already resumed (the ad put no screen of its
 * own over it), it opens at once.
 */
class MainInterstitialHost(val activity: MainActivity) : InterstitialHost {
    override fun resumeInterstitial() {
        // Only an ad shown for navigation leads to the held-back screen; any other close leaves
        // the activity alone.
        if (!activity.isShowingNavigationAd) return
        activity.isShowingNavigationAd = false
        // Pending stays true unless navigation happens right here, including when the tag or
        // fragment is missing.
        activity.hasPendingNavigation = true
        if (activity.isResumed) {
            val tag = activity.pendingFragmentTag ?: return
            val fragment = activity.pendingFragment ?: return
            activity.hasPendingNavigation = false
            activity.navigateToFragment(tag, fragment, true)
        }
    }
}

/** The detail screen's host: the play or download the ad held back goes on once it has closed. */
class DetailInterstitialHost(val fragment: DetailFragment) : InterstitialHost {
    override fun resumeInterstitial() {
        // A detached fragment cannot play or download, so the close is ignored.
        if (!fragment.isAdded) return
        val server = fragment.pendingServer
        if (server != null) {
            // Cleared before playing so that a repeated close report cannot start the same server
            // twice.
            fragment.pendingServer = null
            fragment.playServer(server)
            return
        }
        // The server-download click stored the server and set paused before the ad showed.
        if (fragment.paused && fragment.pendingDownloadServer != null) fragment.downloadEpisode()
    }
}

/**
 * The activity's interstitial manager, made once the ad data is there and ads are not removed;
 * null otherwise. Its host opens the detail screen openDetail held back.
 */
fun MainActivity.ensureAdManager(): AdInterstitialManager? {
    adManager?.let { return it }
    val data = viewModel.adNetworkData.value as? AdData ?: return null
    // While ads are removed, no manager is created and callers get null.
    if (viewModel.removeAdsState.value == true) return null
    return AdInterstitialManager(this).also {
        it.adData = data
        it.listener = MainInterstitialHost(this)
        adManager = it
    }
}

/** The activity's interstitial manager under the name the detail screen uses. */
val MainActivity.interstitialController: AdInterstitialManager?
    get() = adManager

/** The detail screen's interstitial host. */
val DetailFragment.timeoutListener: InterstitialHost
    get() = DetailInterstitialHost(this)

/** Where the detail screen's banner manager puts its ads: the detail's banner container. */
val DetailFragment.refreshListener: FragmentCallbacks
    get() = FragmentCallbacks(this, 0)

/** The download list's banner shows while ads are not removed, and hides once they are. */
fun MainActivity.showOrHideBanner(show: Boolean) {
    // Only fragments added directly to the activity's fragment manager are reached, and one
    // without a view is skipped.
    supportFragmentManager.fragments.filterIsInstance<DownloadListFragment>().forEach {
        it.view?.findViewById<View>(R.id.banner_ad_container)?.visibility = if (show) View.VISIBLE else View.GONE
    }
}
