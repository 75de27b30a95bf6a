// Stand-in for Vungle's entry point com.vungle.ads.VungleAds (the ad service is not rebuilt here);
// written from this project's callers, members only as called. Initialising reports done on the main
// thread.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VungleAds {
    private static boolean initialized;

    /**
     * Never fails and ignores appId, unlike Vungle's init, which can call onError.
     */
    public static void init(Context context, String appId, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) listener.onSuccess();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
