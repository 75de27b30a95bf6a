// Stand-in for the activity lifecycle listener of IronSource's ad-quality SDK (not served here); written from its callers in this project, members only as called.
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;

interface ActivityLifecycleListener {
    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);
}
