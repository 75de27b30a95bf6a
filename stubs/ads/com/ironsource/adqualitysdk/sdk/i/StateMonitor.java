// Stand-in for the state monitor of IronSource's ad-quality SDK (not served here); written from its callers in this project, members only as called.
package com.ironsource.adqualitysdk.sdk.i;

class StateMonitor {
    interface Callback {
        void onStateChanged(int state);
    }
}
