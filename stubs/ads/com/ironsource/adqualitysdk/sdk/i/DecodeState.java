// Stand-in for the shared state of its string tables of IronSource's ad-quality SDK (not served here); written from its callers in this project, members only as called.
package com.ironsource.adqualitysdk.sdk.i;

class DecodeState {
    static final Object lock2 = new Object();
    static int pos;
    static int mask;
    static char current;
    static char previous;
    static int index;
}
