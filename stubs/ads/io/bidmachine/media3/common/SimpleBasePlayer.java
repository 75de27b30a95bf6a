// Stand-in for BidMachine's repackaged media3 io.bidmachine.media3.common.SimpleBasePlayer (not served here); written from its callers in this project, members only as called.
package io.bidmachine.media3.common;

public abstract class SimpleBasePlayer {
    public static final class State {
    }

    public static Object a(State state, int index) {
        throw new UnsupportedOperationException("not part of this build");
    }

    public static Object x(State state, int index) {
        throw new UnsupportedOperationException("not part of this build");
    }

    public static Object I(State state, int index) {
        throw new UnsupportedOperationException("not part of this build");
    }
}
