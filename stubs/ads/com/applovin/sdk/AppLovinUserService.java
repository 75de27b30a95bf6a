// Stand-in for AppLovin's com.applovin.sdk.AppLovinUserService (the ad service is not rebuilt here);
// written from this project's callers, members only as called. The stand-in has no consent page: the
// dialog is reported shown and then dismissed, on the main thread.
package com.applovin.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AppLovinUserService {
    public void showConsentDialog(Activity activity, OnConsentDialogDismissListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onDismiss();
        });
    }

    public interface OnConsentDialogDismissListener {
        void onDismiss();
    }
}
