// Stand-in for AppLovin's SDK entry point com.applovin.sdk.AppLovinSdk (the ad service is not rebuilt
// here); written from this project's callers, members only as called. Initialising reports done on the
// main thread; the consent dialog applies until the user's consent has been recorded.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private static boolean initialized;

    private final AppLovinUserService userService = new AppLovinUserService();
    private String mediationProvider;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public AppLovinUserService getUserService() {
        return userService;
    }

    /**
     * Initialising here needs no network and always succeeds on the next main-thread turn. The
     * consent state depends only on whether consent was stored, unlike AppLovin, where it follows
     * the user's region.
     */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            AppLovinSdkConfiguration.ConsentDialogState state = AppLovinPrivacySettings.isUserConsentSet(appContext)
                    ? AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY
                    : AppLovinSdkConfiguration.ConsentDialogState.APPLIES;
            if (listener != null) listener.onSdkInitialized(new AppLovinSdkConfiguration(state));
        });
    }

    /** True once initializeSdk has reported done; the ads of this stand-in load only then. */
    public static boolean isSdkInitialized() {
        return initialized;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
