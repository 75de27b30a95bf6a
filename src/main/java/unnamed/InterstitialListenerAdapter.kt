/*
 * Routes interstitial callbacks from AppLovin MAX, ironSource LevelPlay, Unity Ads and Vungle into
 * one shared AdInterstitialManager, whose fields and handler hold all the state. When an ad loads,
 * a refresh runnable is posted 29 minutes ahead, and it is removed once that ad starts showing. A
 * load failure lengthens that network's retry delay and posts an ActionRunnable. A show failure
 * marks the network blocked and posts a retry after 1.5 seconds. When an ad is closed, the
 * manager's hook for that network runs first, and then the host resumes.
 */
package unnamed

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.vungle.ads.BaseAd
import com.vungle.ads.InterstitialAdListener
import com.vungle.ads.VungleError

class InterstitialListenerAdapter(
    @JvmField val manager: AdInterstitialManager
) : MaxAdListener, LevelPlayInterstitialListener, IUnityAdsShowListener, InterstitialAdListener {

    override fun onAdLoaded(ad: MaxAd) {
        // The refresh only fires for an ad that is still unshown after 29 minutes, because
        // onAdDisplayed removes it.
        manager.run { maxDisplayFailed = false; handler.postDelayed(maxRefresh, 29 * 60_000L) }
    }
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        error.message
        manager.run {
            // The delay grows by 10 seconds on each failure while it is below 30 seconds, so it
            // settles at or just above 30. For example, a start of 5 seconds gives 15, then 25,
            // then 35.
            if (maxRetryDelay < 30_000L) maxRetryDelay += 10_000L
            handler.postDelayed(ActionRunnable(this, 8), maxRetryDelay)
        }
    }
    override fun onAdDisplayed(ad: MaxAd) {
        manager.handler.removeCallbacks(manager.maxRefresh)
    }
    override fun onAdHidden(ad: MaxAd) {
        // interstitialHost must be an InterstitialHost when set, or this cast throws.
        manager.run { maxDisplayFailed = false; onMaxHidden(); interstitialHost?.let { (it as InterstitialHost).resumeInterstitial() } }
    }
    override fun onAdClicked(ad: MaxAd) {}
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        error.message
        manager.run {
            // This flag is cleared only by onAdLoaded or onAdHidden.
            maxDisplayFailed = true
            // The failed ad is destroyed and dropped before maxDisplayRetry is posted, so the
            // retry never reuses it.
            maxAd?.destroy(); maxAd = null
            handler.postDelayed(maxDisplayRetry, 1_500L)
        }
    }

    override fun onAdReady(adInfo: AdInfo?) {
        manager.run { ironSourceBlocked = false; handler.postDelayed(ironRefresh, 29 * 60_000L) }
    }
    override fun onAdLoadFailed(error: IronSourceError?) {
        error?.errorMessage
        manager.run {
            // This uses the same capped growth as the MAX delay, but with its own counter, so one
            // network's failures never slow another.
            if (ironRetryDelay < 30_000L) ironRetryDelay += 10_000L
            handler.postDelayed(ActionRunnable(this, 9), ironRetryDelay)
        }
    }
    override fun onAdOpened(adInfo: AdInfo?) {
        manager.handler.removeCallbacks(manager.ironRefresh)
    }
    override fun onAdShowSucceeded(adInfo: AdInfo?) {}
    override fun onAdShowFailed(error: IronSourceError?, adInfo: AdInfo?) {
        error?.errorMessage
        // ironSourceBlocked stays true until onAdReady or onAdClosed resets it.
        manager.run { ironSourceBlocked = true; handler.postDelayed(ironRetry, 1_500L) }
    }
    override fun onAdClicked(adInfo: AdInfo?) {}
    override fun onAdClosed(adInfo: AdInfo?) {
        manager.run { ironSourceBlocked = false; onIronSourceClosed(); interstitialHost?.let { (it as InterstitialHost).resumeInterstitial() } }
    }

    override fun onUnityAdsShowStart(placementId: String?) {
        manager.handler.removeCallbacks(manager.unityRefresh)
    }
    override fun onUnityAdsShowClick(placementId: String?) {}
    override fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?) {
        error?.name
        // Unity's blocked flag is cleared only when a show completes.
        manager.run { unityBlocked = true; handler.postDelayed(unityRetry, 1_500L) }
    }
    override fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?) {
        // A completed show clears the block before onUnityShowComplete runs.
        manager.run { unityBlocked = false; onUnityShowComplete(); interstitialHost?.let { (it as InterstitialHost).resumeInterstitial() } }
    }

    override fun onAdLoaded(ad: BaseAd) {
        manager.run { vungleBlocked = false; handler.postDelayed(vungleRefresh, 29 * 60_000L) }
    }
    override fun onAdStart(ad: BaseAd) {}
    override fun onAdImpression(ad: BaseAd) {
        manager.handler.removeCallbacks(manager.vungleRefresh)
    }
    override fun onAdEnd(ad: BaseAd) {
        manager.run { vungleBlocked = false; onVungleEnd(); interstitialHost?.let { (it as InterstitialHost).resumeInterstitial() } }
    }
    override fun onAdClicked(ad: BaseAd) {}
    override fun onAdLeftApplication(ad: BaseAd) {}
    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        adError.message
        manager.run {
            if (vungleRetryDelay < 30_000L) vungleRetryDelay += 10_000L
            // Vungle load retries follow the same capped 10-second steps through vungleRetryDelay.
            handler.postDelayed(ActionRunnable(this, 11), vungleRetryDelay)
        }
    }
    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        adError.message
        // vungleAd is nulled before vungleRetryPlay is posted 1.5 seconds later.
        manager.run { vungleBlocked = true; vungleAd = null; handler.postDelayed(vungleRetryPlay, 1_500L) }
    }
}
