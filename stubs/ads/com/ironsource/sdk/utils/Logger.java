// Stand-in for IronSource's logger com.ironsource.sdk.utils.Logger (not served here); written from its callers in this project, members only as called.
package com.ironsource.sdk.utils;

public class Logger {
    public static void i(String tag, String message) {
        throw new UnsupportedOperationException("not part of this build");
    }
}
