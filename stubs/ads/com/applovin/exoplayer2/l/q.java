// Stand-in for AppLovin SDK's logger com.applovin.exoplayer2.l.q (not served here); written from its callers in this project, members only as called.
package com.applovin.exoplayer2.l;

public class q {
    public static void h(String tag, String message) {
        throw new UnsupportedOperationException("not part of this build");
    }
}
