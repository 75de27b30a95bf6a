/*
 * Carries a replay buffer's bounds in final fields set once by the constructor: the value count,
 * the age limit in unit, and the scheduler supplied with them.
 */
package unnamed;

import io.reactivex.Scheduler;
import java.util.concurrent.TimeUnit;

/**
 * A replay buffer that keeps at most limit values, none older than maxAge.
 */
public final class SizeAndTimeBuffer implements Buffer {
    public final int limit;
    public final long maxAge;
    public final TimeUnit unit;
    public final Scheduler scheduler;

    public SizeAndTimeBuffer(int limit, long maxAge, TimeUnit unit, Scheduler scheduler) {
        this.limit = limit;
        this.maxAge = maxAge;
        this.unit = unit;
        this.scheduler = scheduler;
    }
}
