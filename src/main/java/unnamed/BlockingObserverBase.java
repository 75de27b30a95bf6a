/*
 * Lets a thread block on a latch of count one until the observed source finishes. Subclasses store
 * value or error, and upstream keeps the Disposable from onSubscribe.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import java.util.concurrent.CountDownLatch;

/**
 * An observer a thread can wait on for one value or error; counts down once when it has one.
 */
public abstract class BlockingObserverBase extends CountDownLatch implements Observer {
    public Object value;
    public Throwable error;
    public Disposable upstream;

    public BlockingObserverBase() {
        super(1);
    }

    @Override
    public final void onSubscribe(Disposable d) {
        upstream = d;
    }

    @Override
    public final void onComplete() {
        // onComplete only releases the latch, so waiters see whatever value or error was stored
        // before it.
        countDown();
    }
}
