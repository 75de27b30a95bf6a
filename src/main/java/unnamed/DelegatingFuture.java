package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future that forwards every call to the future delegate() returns.
 */
public abstract class DelegatingFuture implements Future {
    public abstract Object delegate();

    private Future future() {
        return (Future) delegate();
    }

    /** Cancels the delegate and reports whether it was cancelled. */
    public final boolean cancelDelegate(boolean interruptIfRunning) {
        return future().cancel(interruptIfRunning);
    }

    @Override
    public boolean cancel(boolean interruptIfRunning) {
        return cancelDelegate(interruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return future().isCancelled();
    }

    @Override
    public boolean isDone() {
        return future().isDone();
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return future().get();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future().get(timeout, unit);
    }
}
