// Stand-in for the crash reporter of IronSource's ad-quality SDK (not served here); written from its callers in this project, members only as called.
package com.ironsource.adqualitysdk.sdk.i;

class CrashReporter {
    static void report(String tag, String message, String detail, Throwable error) {
        throw new UnsupportedOperationException("IronSource ad-quality SDK is not part of this build");
    }
}
