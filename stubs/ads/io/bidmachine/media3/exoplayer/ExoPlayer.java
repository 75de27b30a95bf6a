// Stand-in for BidMachine's repackaged media3 io.bidmachine.media3.exoplayer.ExoPlayer (not served here); written from its callers in this project, members only as called.
package io.bidmachine.media3.exoplayer;

public interface ExoPlayer {
    final class Builder {
        public static Object d(LoadControl loadControl) {
            throw new UnsupportedOperationException("not part of this build");
        }

        public static Object o(LoadControl loadControl) {
            throw new UnsupportedOperationException("not part of this build");
        }
    }
}
