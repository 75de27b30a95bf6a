// Stand-in for the event generator of IronSource's ad-quality SDK (not served here); written from its callers in this project, members only as called.
package com.ironsource.adqualitysdk.sdk.i;

class EventGenerator {
    interface Listener {
        void onEventGenerated(org.json.JSONObject event);
    }
}
