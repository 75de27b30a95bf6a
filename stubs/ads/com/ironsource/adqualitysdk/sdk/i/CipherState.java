// Stand-in for the shared state of its string tables; the key steps are not reproduced of IronSource's ad-quality SDK (not served here); written from its callers in this project, members only as called.
package com.ironsource.adqualitysdk.sdk.i;

class CipherState {
    static final Object lock2 = new Object();
    static int counter;
    static int left;
    static int right;

    static void schedule(int[] table) {
        throw new UnsupportedOperationException("IronSource ad-quality SDK is not part of this build");
    }

    static int mix(int value) {
        throw new UnsupportedOperationException("IronSource ad-quality SDK is not part of this build");
    }
}
