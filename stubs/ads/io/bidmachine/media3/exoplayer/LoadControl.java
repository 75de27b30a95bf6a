// Stand-in for BidMachine's repackaged media3 io.bidmachine.media3.exoplayer.LoadControl (not served here); written from its callers in this project, members only as called.
package io.bidmachine.media3.exoplayer;

public interface LoadControl {
}
