// Stand-in for BidMachine's io.bidmachine.utils.IabUtils (not served here); written from its callers in this project, members only as called.
package io.bidmachine.utils;

public class IabUtils {
    /** The BidMachine error for an MRAID error. */
    public static BMError mapError(Object error) {
        throw new UnsupportedOperationException("not part of this build");
    }
}
