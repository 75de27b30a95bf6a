// Stand-in for BidMachine rendering's view callback io.bidmachine.rendering.internal.view.e.d (not served here); written from its callers in this project, members only as called.
package io.bidmachine.rendering.internal.view.e;

public interface d {
    void a();

    void b();
}
