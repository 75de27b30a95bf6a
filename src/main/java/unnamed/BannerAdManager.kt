/*
 * Holds one screen's ad objects and loads them from the ids in AdData: in banner mode an AppLovin
 * banner view or a Unity banner, otherwise an AppLovin native ad. The ids have to be stored first
 * with updateAdData or one of its aliases, because loadAds and loadUnityBanner read adData and do
 * nothing while it or the needed id is null. Each ad object is created only while its field is
 * null, and it gets a listener object that is built with this manager. onResume asks for a new
 * native ad once one has been marked consumed. destroy releases the ad objects, clears the handler
 * and sets isDestroyed.
 */
package unnamed

import android.app.Activity
import android.os.Handler
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import com.bribevex.R
import com.bribevex.base.api.model.AdData

class BannerAdManager(
    val activity: Activity,
    val bannerMode: Boolean
) {
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the manager, and
     * destroy drops everything queued on it.
     */
    val handler = Handler()

    /**
     * Kept untyped here and written through setListener.
     */
    var listener: Any? = null
    var adData: AdData? = null

    var isResumed = true
    var isDestroyed = false
    /**
     * updateAdData sets this true when the AppLovin banner id is non-blank, and while it is true
     * loadUnityBanner returns early.
     */
    var isBannerLoaded = false
    /**
     * When true, the next onResume clears it and asks the native loader for a fresh ad.
     */
    var nativeConsumed = false

    var appLovinBanner: MaxAdView? = null
    var unityBanner: BannerView? = null
    var ironSourceBanner: IronSourceBannerLayout? = null

    var nativeLoader: MaxNativeAdLoader? = null
    var nativeAd: MaxAd? = null

    /**
     * Each listener object below is built with this manager as its argument.
     */
    val appLovinBannerListener = AppLovinBannerListener(this)

    val fallbackIntervalMs = 30000L
    var lastFallbackTimestamp = 0L

    val nativeAdListener = NativeAdListener(this)

    val bannerTask = BannerTask(this, 0)

    val unityBannerListener = UnityBannerListener(this)

    val refreshIntervalMs = 30000L

    val timeoutMs = 10000L

    var lastRefreshTimestamp = 0L

    val ironSourceListener = IronSourceListener(this)

    fun loadUnityBanner() {
        // Three guards: banner mode must be on, no Unity banner may exist yet, and isBannerLoaded
        // must be false. With adData or its Unity banner id null, nothing is created.
        if (!bannerMode || unityBanner != null || isBannerLoaded) return
        adData?.unityData?.bannerId?.let { id ->
            val size = UnityBannerSize.getDynamicSize(activity)
            unityBanner = BannerView(activity, id, size)
            // The listener is set before load() so that the load's callbacks reach it.
            unityBanner?.setListener(unityBannerListener)
            unityBanner?.load()
        }
    }

    /**
     * bannerMode picks exactly one branch. When it is false, only the native loader can be
     * created, and when it is true, only the AppLovin banner can be created. A second call does
     * nothing once the chosen object exists.
     */
    fun loadAds() {
        if (!bannerMode && nativeLoader == null) {
            adData?.applovinData?.applovinNativeId?.let { adUnitId ->
                nativeLoader = MaxNativeAdLoader(adUnitId, activity)
                nativeLoader?.setNativeAdListener(nativeAdListener)
                nativeLoader?.loadAd()
            }
        }

        if (bannerMode && appLovinBanner == null) {
            adData?.applovinData?.applovinBannerId?.let { id ->
                appLovinBanner = MaxAdView(id, activity)
                appLovinBanner?.setListener(appLovinBannerListener)
                // Full width, with the height taken from R.dimen.banner_height and converted to
                // pixels for this activity.
                appLovinBanner?.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    activity.resources.getDimensionPixelSize(R.dimen.banner_height)
                )
                appLovinBanner?.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
                appLovinBanner?.loadAd()
            }
        }
    }

    fun onResume() {
        isResumed = true
        if (nativeConsumed) {
            nativeConsumed = false
            nativeLoader?.loadAd()
        }
    }

    /**
     * When applovinData is null, isBannerLoaded keeps its previous value. A blank banner id such
     * as "" gives false, and any non-blank id gives true.
     */
    fun updateAdData(data: AdData) {
        adData = data
        data.applovinData?.let {
            isBannerLoaded = !it.applovinBannerId.isNullOrBlank()
        }
    }

    fun destroy() {
        appLovinBanner?.destroy()
        appLovinBanner = null

        // The native ad is released through the loader before the loader itself is destroyed,
        // because that call needs the loader.
        nativeAd?.let { nativeLoader?.destroy(it) }
        nativeAd = null
        nativeLoader?.destroy()
        nativeLoader = null

        unityBanner?.destroy()
        unityBanner = null

        // The IronSource banner is only dropped here, not destroyed.
        ironSourceBanner = null

        // A null token removes every pending callback and message for this handler.
        handler.removeCallbacksAndMessages(null)

        // The fields are null again, so a later loadAds or loadUnityBanner would build new
        // objects, and the flag alone records the release.
        isDestroyed = true
    }

    // The manager under the names the screens call it by
    var resumed: Boolean
        get() = isResumed
        /**
         * Without the JvmName, this setter and the isResumed setter would both compile to
         * setResumed(boolean) and clash.
         */
        @JvmName("setResumedAlias") set(value) {
            isResumed = value
        }
    var isActive: Boolean
        get() = isResumed
        set(value) {
            isResumed = value
        }
    val isBannerEnabled: Boolean
        get() = bannerMode
    val isReleased: Boolean
        get() = isDestroyed
    val adConfig: AdData?
        get() = adData
    val ironSourceBannerListener: IronSourceListener
        get() = ironSourceListener

    fun resume() = onResume()

    /**
     * On the JVM this is attachListener, so it does not sit beside the listener property's
     * generated setListener setter.
     */
    @JvmName("attachListener")
    fun setListener(listener: AdLoadListener) {
        this.listener = listener
    }

    /**
     * The adData property already produces a JVM setter setAdData(AdData), so this function needs
     * another JVM name.
     */
    @JvmName("assignAdData")
    fun setAdData(data: AdData) = updateAdData(data)

    /** The ad ids; the ads load once their network has started (show, refresh). */
    fun load(data: AdData) = updateAdData(data)

    /** AppLovin has started: its banner or native ad loads. */
    fun show() = loadAds()

    /** Unity has started: its banner loads. */
    fun refresh() = loadUnityBanner()

    /** Ads are removed: the loaded ads are dropped. */
    fun hide() = destroy()

    /**
     * The same as hide: every ad object is released.
     */
    fun resetAds() = destroy()
}
