/*
 * Connects the banner and native ad callbacks of three ad SDKs to the screen behind
 * BannerAdManager.listener, and keeps the native ad on a refresh timer. Loaded banners reach the
 * listener through AdLoadListener. The native listener also swaps the held ad and posts
 * bannerTask, which either reloads or, while the screen is not resumed, marks the ad consumed. The
 * small interfaces let screens keep their own method names. The extension properties record, per
 * screen, whether its standard banner was attached.
 */
package unnamed

import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.bribevex.base.ui.BaseFragment
import com.bribevex.mainapp.main.favorites.FavoritesFragment
import com.bribevex.mainapp.main.filter.FilterFragment
import java.util.WeakHashMap

/** A screen that shows the native ads a banner manager loaded. */
interface NativeBannerListener : AdLoadListener {
    fun showNativeBanner(nativeBanner: View)

    /**
     * The three interfaces differ only in the screen method they forward to.
     */
    override fun addNativeBanner(view: View) = showNativeBanner(view)
}

/** A screen that shows the banners a banner manager loaded, once each. */
interface BannerListener : AdLoadListener {
    fun attachBannerView(banner: ViewGroup)

    override fun addBannerOnce(banner: ViewGroup) = attachBannerView(banner)
}

/** A movie list that loads its pages one by one: its next-page requests come here. */
interface PageLoadListener : MovieSelectionListener {
    fun onPageChanged(page: Int)

    override fun loadPage(page: Int) = onPageChanged(page)
}

/** The AppLovin banner loaded: it goes to the screen. */
class AppLovinBannerListener(val manager: BannerAdManager) : MaxAdViewAdListener {
    override fun onAdLoaded(ad: MaxAd) {
        // Nothing happens if the manager holds no banner view or its listener is not an
        // AdLoadListener.
        manager.appLovinBanner?.let { (manager.listener as? AdLoadListener)?.addBannerOnce(it) }
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        Log.w("BannerAdManager", "AppLovin banner $adUnitId: ${error.message}")
    }

    override fun onAdDisplayed(ad: MaxAd) {}
    override fun onAdHidden(ad: MaxAd) {}
    override fun onAdClicked(ad: MaxAd) {}
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
}

/**
 * An AppLovin native ad loaded: it goes to the screen, and is refreshed after the refresh
 * interval. A failed load is tried again after the fallback interval.
 */
class NativeAdListener(val manager: BannerAdManager) : MaxNativeAdListener {
    override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView, ad: MaxAd) {
        manager.run {
            // The previous native ad is destroyed through the loader before it is replaced, so
            // only one loaded ad is held.
            nativeAd?.let { nativeLoader?.destroy(it) }
            nativeAd = ad
            lastRefreshTimestamp = System.currentTimeMillis()
            (listener as? AdLoadListener)?.addNativeBanner(nativeAdView)
            // Removing first leaves at most one refresh pending, even if a load finishes while
            // another task is queued.
            handler.removeCallbacks(bannerTask)
            handler.postDelayed(bannerTask, refreshIntervalMs)
        }
    }

    override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
        Log.w("BannerAdManager", "AppLovin native $adUnitId: ${error.message}")
        manager.run {
            // A failed load is retried on the fallback interval rather than the refresh one.
            lastFallbackTimestamp = System.currentTimeMillis()
            handler.removeCallbacks(bannerTask)
            handler.postDelayed(bannerTask, fallbackIntervalMs)
        }
    }
}

/**
 * The banner manager's posted task (kind 0): the native ad loads again. While the screen is not
 * resumed the ad is only marked consumed, and onResume loads it.
 */
class BannerTask(val manager: BannerAdManager, val kind: Int) : Runnable {
    override fun run() {
        manager.run {
            // A destroyed manager ignores a task still in the queue.
            if (isDestroyed) return
            // Loading is deferred while the screen is not resumed, and the flag records that a
            // refresh fell due.
            if (!isResumed) {
                nativeConsumed = true
                return
            }
            nativeLoader?.loadAd()
        }
    }
}

/** The Unity banner loaded: it goes to the screen. */
class UnityBannerListener(val manager: BannerAdManager) : BannerView.IListener {
    override fun onBannerLoaded(bannerAdView: BannerView) {
        (manager.listener as? AdLoadListener)?.addBannerOnce(bannerAdView)
    }

    /**
     * Unity and IronSource banner failures are only logged; no retry is scheduled here.
     */
    override fun onBannerFailedToLoad(bannerAdView: BannerView, errorInfo: BannerErrorInfo) {
        Log.w("BannerAdManager", "Unity banner: ${errorInfo.errorMessage}")
    }
}

/** The IronSource banner loaded: it goes to the screen. */
class IronSourceListener(val manager: BannerAdManager) : com.ironsource.mediationsdk.sdk.BannerListener {
    override fun onBannerAdLoaded() {
        manager.ironSourceBanner?.let { (manager.listener as? AdLoadListener)?.addBannerOnce(it) }
    }

    override fun onBannerAdLoadFailed(error: IronSourceError?) {
        Log.w("BannerAdManager", "IronSource banner: ${error?.errorMessage}")
    }
}

/** The screens whose standard banner was attached (FragmentCallbacks attaches it once). */
private val bannerAttached = WeakHashMap<BaseFragment, Boolean>()

/** True once the favourites screen's standard banner was attached. */
var FavoritesFragment.isFirstLoad: Boolean
    get() = bannerAttached[this] == true
    set(value) {
        // Both screen types share one map keyed by the fragment instance. The weak keys let a
        // finished screen be collected along with its entry, and a screen absent from the map
        // reads as false.
        bannerAttached[this] = value
    }

/** True once the browse screen's standard banner was attached. */
var FilterFragment.isFirstLoad: Boolean
    get() = bannerAttached[this] == true
    set(value) {
        bannerAttached[this] = value
    }
