// Stand-in for the send callback Tracker$8$5 of IronSource's ad-quality SDK (not served here); written from its callers in this project, members only as called.
package com.ironsource.adqualitysdk.sdk.i;

class Tracker$8$5 {
    Tracker$8$5(Tracker$8 owner) {
    }
}
