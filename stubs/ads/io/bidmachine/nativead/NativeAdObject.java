// Stand-in for BidMachine's io.bidmachine.nativead.NativeAdObject (not served here); written from its callers in this project, members only as called.
package io.bidmachine.nativead;

public class NativeAdObject {
    public void hideProgressDialog() {
        throw new UnsupportedOperationException("not part of this build");
    }
}
