/*
 * Holds an upstream resource in an atomic reference and lets the first caller of errorOnce deliver
 * an error to the wrapped observer; after that, the reference stays at the disposed marker.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicDisposableObserver extends AtomicReference implements ResultEmitter, Disposable {
    public final Observer observer;

    public AtomicDisposableObserver(Observer observer) {
        this.observer = observer;
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this);
    }

    public final boolean errorOnce(Throwable th) {
        Object obj = get();
        DisposableHelper disposed = DisposableHelper.DISPOSED;
        if (obj != disposed) {
            // getAndSet makes the swap atomic, so among racing callers only one sees a previous
            // value that is not disposed; that caller reports the error and returns true, and the
            // others return false.
            Disposable previous = (Disposable) getAndSet(disposed);
            if (previous != disposed) {
                try {
                    this.observer.onError(th);
                    return true;
                } finally {
                    // Disposal sits in finally so the held resource is released even if onError
                    // throws; a null previous value means no resource was ever set.
                    if (previous != null) {
                        previous.dispose();
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final boolean isDisposed() {
        return DisposableHelper.isDisposed((Disposable) get());
    }

    @Override
    public final String toString() {
        return String.format("", AtomicDisposableObserver.class.getSimpleName(), super.toString());
    }
}
