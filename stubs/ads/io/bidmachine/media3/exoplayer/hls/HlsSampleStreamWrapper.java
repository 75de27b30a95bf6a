// Stand-in for BidMachine's media3 copy io.bidmachine.media3.exoplayer.hls.HlsSampleStreamWrapper (the ad
// SDK is not served here); written from this project's callers, members only as called.
package io.bidmachine.media3.exoplayer.hls;

public class HlsSampleStreamWrapper {
    /** Told when a stream wrapper has prepared. */
    public interface Callback {
        void onPrepared();
    }
}
