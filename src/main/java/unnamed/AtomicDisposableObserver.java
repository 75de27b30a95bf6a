package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicDisposableObserver extends AtomicReference implements ResultEmitter, Disposable {
    public final ResultObserver observer;

    public AtomicDisposableObserver(ResultObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void dispose() {
        DisposableState.dispose(this);
    }

    public final boolean errorOnce(Throwable th) {
        Object obj = get();
        DisposableState disposed = DisposableState.DISPOSED;
        if (obj != disposed) {
            Disposable previous = (Disposable) getAndSet(disposed);
            if (previous != disposed) {
                try {
                    this.observer.onError(th);
                    return true;
                } finally {
                    if (previous != null) {
                        previous.dispose();
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final String toString() {
        return String.format("", AtomicDisposableObserver.class.getSimpleName(), super.toString());
    }
}
