// Stand-in for AppLovin's com.applovin.sdk.AppLovinPrivacySettings (the ad service is not rebuilt
// here); written from this project's callers, members only as called. The consent is kept in the app's
// own preferences file "applovin_privacy_settings", as the SDK keeps it across starts.
package com.applovin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class AppLovinPrivacySettings {
    private static final String FILE = "applovin_privacy_settings";
    private static final String KEY = "has_user_consent";

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        prefs(context).edit().putBoolean(KEY, hasUserConsent).apply();
    }

    /**
     * Package-private in this stub, unlike AppLovin, where isUserConsentSet is public.
     */
    static boolean isUserConsentSet(Context context) {
        return prefs(context).contains(KEY);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
