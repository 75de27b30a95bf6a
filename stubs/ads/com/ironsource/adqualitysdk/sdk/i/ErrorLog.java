// Stand-in for the error log of IronSource's ad-quality SDK (not served here); written from its callers in this project, members only as called.
package com.ironsource.adqualitysdk.sdk.i;

class ErrorLog {
    static void log(String tag, String message) {
        throw new UnsupportedOperationException("IronSource ad-quality SDK is not part of this build");
    }

    static void log(String tag, String message, Throwable error) {
        throw new UnsupportedOperationException("IronSource ad-quality SDK is not part of this build");
    }
}
