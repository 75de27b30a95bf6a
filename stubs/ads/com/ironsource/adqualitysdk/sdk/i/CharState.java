// Stand-in for the shared state of its string tables of IronSource's ad-quality SDK (not served here); written from its callers in this project, members only as called.
package com.ironsource.adqualitysdk.sdk.i;

class CharState {
    static final Object lock = new Object();
    static int index;
    static char current;
    static int offset;
}
