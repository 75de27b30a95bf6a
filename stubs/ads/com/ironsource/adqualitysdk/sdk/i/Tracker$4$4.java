// Stand-in for the dispatch callback Tracker$4$4 of IronSource's ad-quality SDK (not served here); written from its callers in this project, members only as called.
package com.ironsource.adqualitysdk.sdk.i;

class Tracker$4$4 {
    Tracker$4$4(Tracker$4 owner) {
    }
}
