// Stand-in for AppLovin SDK's logger com.applovin.impl.sdk.w (not served here); written from its callers in this project, members only as called.
package com.applovin.impl.sdk;

public class w {
    public void g(String tag, String message) {
        throw new UnsupportedOperationException("not part of this build");
    }
}
