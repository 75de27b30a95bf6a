// Stand-in for BidMachine rendering's error reporter io.bidmachine.rendering.internal.i (not served here); written from its callers in this project, members only as called.
package io.bidmachine.rendering.internal;

public class i {
    /** Reports an exception caught while running a task. */
    public static void b(Throwable error) {
        throw new UnsupportedOperationException("not part of this build");
    }
}
