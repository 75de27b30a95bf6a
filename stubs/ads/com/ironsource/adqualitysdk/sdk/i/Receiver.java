// Stand-in for the event receiver of IronSource's ad-quality SDK (not served here); written from its callers in this project, members only as called.
package com.ironsource.adqualitysdk.sdk.i;

interface Receiver {
    void onEventReceived(org.json.JSONObject event);
}
