// Stand-in for the task dispatcher of IronSource's ad-quality SDK (not served here); written from its callers in this project, members only as called.
package com.ironsource.adqualitysdk.sdk.i;

class Dispatcher {
    static void post(Task task) {
        throw new UnsupportedOperationException("IronSource ad-quality SDK is not part of this build");
    }
}
