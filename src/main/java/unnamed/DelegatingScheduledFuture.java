/*
 * Pairs an observable future with a scheduled future: delegate exposes the observable one, while
 * getDelay and compareTo are answered by the scheduled one.
 */
package unnamed;

import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class DelegatingScheduledFuture extends DelegatingFuture implements ScheduledFuture {
    public final ScheduledFuture scheduledFuture;
    public final ObservableFuture delegateFuture;

    public DelegatingScheduledFuture(AbstractObservableFuture s, ScheduledFuture f) {
        this.delegateFuture = s;
        this.scheduledFuture = f;
    }

    @Override public final boolean cancel(boolean interruptIfRunning) {
        // The scheduled future is cancelled only when cancelling the delegate succeeds; if that
        // fails, the schedule is left untouched and false is returned.
        boolean superCancelled = cancelDelegate(interruptIfRunning);
        if (superCancelled) {
            scheduledFuture.cancel(interruptIfRunning);
        }
        return superCancelled;
    }

    @Override public final int compareTo(Object other) {
        return scheduledFuture.compareTo((Delayed) other);
    }

    @Override public final Object delegate() {
        return delegateFuture;
    }

    @Override public final long getDelay(TimeUnit unit) {
        return scheduledFuture.getDelay(unit);
    }
}
