// Stand-in for SafeDK's logger com.safedk.android.utils.Logger (the SDK is not served here); written
// from this project's callers, members only as called: the message goes to the Android log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
