// Stand-in for AppLovin SDK's com.applovin.impl.sdk.utils.b and its nested activity callback a (not served here); written from its callers in this project, members only as called.
package com.applovin.impl.sdk.utils;

import android.app.Activity;

public class b {
    public interface a {
        void onActivityCreated(Activity activity);
    }
}
