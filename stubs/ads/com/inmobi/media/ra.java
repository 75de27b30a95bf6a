// Stand-in for InMobi's class com.inmobi.media.ra (the InMobi SDK is not served here); written
// from its callers, members only as called.
package com.inmobi.media;

import kotlin.jvm.internal.Ref;

public class ra {
    /** Receives the result of a pixel copy made for owner; finished is shared with the caller. */
    public static void a(Ref.BooleanRef finished, ra owner, int copyResult) {
        throw new UnsupportedOperationException("InMobi SDK is not part of this build");
    }
}
