// Stand-in for Unity Ads' gateway protocol message SessionCounters (package gateway.v1), which is
// not served here; written from its callers, members only as called.
package gateway.v1;

public final class SessionCountersOuterClass {
    private SessionCountersOuterClass() {
    }

    public static final class SessionCounters {
        public static final class Builder {
            public SessionCounters build() {
                return new SessionCounters();
            }
        }
    }
}
