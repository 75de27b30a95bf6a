// Stand-in for InMobi's event collector com.inmobi.media.e5 (not served here); written from its callers in this project, members only as called.
package com.inmobi.media;

public class e5 {
    public void c(String tag, String message) {
        throw new UnsupportedOperationException("not part of this build");
    }
}
