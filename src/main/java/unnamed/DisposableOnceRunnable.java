/*
 * Runnable and Disposable sharing one flag: after dispose, or after a run finishes or throws,
 * later run calls skip the action.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DisposableOnceRunnable extends AtomicBoolean implements Runnable, Disposable {

    public final Runnable action;

    public DisposableOnceRunnable(Runnable runnable) {
        action = runnable;
    }

    @Override
    public final void run() {
        if (!get()) {
            try {
                action.run();
            } finally {
                // Set in finally, so an action that throws still counts as done and is not
                // retried.
                lazySet(true);
            }
        }
    }

    @Override
    public final void dispose() {
        lazySet(true);
    }

    @Override
    public final boolean isDisposed() {
        return get();
    }
}
