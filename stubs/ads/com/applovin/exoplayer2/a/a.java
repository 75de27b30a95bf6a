// Stand-in for AppLovin SDK's com.applovin.exoplayer2.a.a (not served here); written from its callers in this project, members only as called.
package com.applovin.exoplayer2.a;

public class a {
    /** Hands an event of a media period to a listener. */
    public static void O(b.a eventTime, com.applovin.exoplayer2.h.ad mediaLoadData, com.applovin.exoplayer2.j.h format, b listener) {
        throw new UnsupportedOperationException("not part of this build");
    }
}
