// Stand-in for BidMachine rendering's controller io.bidmachine.rendering.internal.controller.b (not served here); written from its callers in this project, members only as called.
package io.bidmachine.rendering.internal.controller;

public class b {
    public void r() {
        throw new UnsupportedOperationException("not part of this build");
    }

    public void t() {
        throw new UnsupportedOperationException("not part of this build");
    }
}
