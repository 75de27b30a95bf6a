// Stand-in for IronSource LevelPlay's entry point com.ironsource.mediationsdk.IronSource (the ad
// service is not rebuilt here); written from this project's callers, members only as called.
// Initialising records the app key; loading reports loaded (failed before init); showing a loaded
// interstitial reports it opened, shown, then closed; all reports on the main thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

public class IronSource {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static String appKey;
    private static LevelPlayInterstitialListener interstitialListener;
    private static boolean interstitialReady;

    public enum AD_UNIT {
        INTERSTITIAL, BANNER
    }

    /**
     * IronSource starts the SDK and its ad units here; this only stores the key and ignores the
     * activity and the ad units.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        IronSource.appKey = appKey;
    }

    /** The SDK follows the activity's pause and resume; the stand-in has nothing running to pause. */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void removeInterstitialListener() {
        interstitialListener = null;
    }

    public static void loadInterstitial() {
        handler.post(() -> {
            LevelPlayInterstitialListener listener = interstitialListener;
            if (appKey == null) {
                if (listener != null) listener.onAdLoadFailed(new IronSourceError(510, "IronSource not initialised"));
                return;
            }
            interstitialReady = true;
            if (listener != null) listener.onAdReady(new AdInfo());
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        boolean ready = interstitialReady;
        interstitialReady = false;
        handler.post(() -> {
            LevelPlayInterstitialListener listener = interstitialListener;
            if (listener == null) return;
            if (!ready) {
                listener.onAdShowFailed(new IronSourceError(509, "no interstitial loaded"), new AdInfo());
                return;
            }
            AdInfo info = new AdInfo();
            listener.onAdOpened(info);
            listener.onAdShowSucceeded(info);
            // Closed comes straight after shown, whereas IronSource reports it only when the user
            // dismisses the ad.
            listener.onAdClosed(info);
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        if (banner == null) return;
        handler.post(() -> {
            BannerListener listener = banner.getBannerListener();
            if (listener == null) return;
            if (appKey == null) listener.onBannerAdLoadFailed(new IronSourceError(510, "IronSource not initialised"));
            else listener.onBannerAdLoaded();
        });
    }
}
