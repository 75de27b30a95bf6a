// Stand-in for Unity Ads' entry point com.unity3d.ads.UnityAds (the ad service is not rebuilt here);
// written from this project's callers, members only as called. Initialising reports done; loading a
// placement reports it loaded (failed before init); showing reports it started, then completed; all
// reports on the main thread.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static boolean initialized;

    public enum UnityAdsShowError {
        NOT_INITIALIZED
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED, COMPLETED
    }

    public enum UnityAdsLoadError {
        INITIALIZE_FAILED
    }

    /**
     * The game id and test mode are ignored and it never fails, whereas Unity Ads can report a
     * failed initialisation.
     */
    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        handler.post(() -> {
            initialized = true;
            if (listener != null) listener.onInitializationComplete();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        handler.post(() -> {
            if (listener == null) return;
            if (initialized) listener.onUnityAdsAdLoaded(placementId);
            else listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Unity Ads not initialised");
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        handler.post(() -> {
            if (listener == null) return;
            if (!initialized) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_INITIALIZED, "Unity Ads not initialised");
                return;
            }
            listener.onUnityAdsShowStart(placementId);
            // Complete comes at once, whereas Unity Ads reports it only when playback ends.
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }
}
