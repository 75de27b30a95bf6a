/*
 * A blocking observer that keeps one value and one error in fields and counts down on an error, or
 * on a first value in mode 0. Mode 0 keeps the first value and disposes upstream at once; any
 * other mode keeps the latest value and clears it on error.
 */
package unnamed;

public final class SingleValueSubscriber extends BlockingObserverBase {
    public final int mode;

    @Override
    public final void onError(Throwable th) {
        switch (this.mode) {
            case 0:
                // In first-value mode, an error is not recorded if a value has already arrived,
                // but the count still goes down.
                if (this.value == null) {
                    this.error = th;
                }
                countDown();
                return;
            default:
                this.value = null;
                this.error = th;
                countDown();
                return;
        }
    }

    @Override
    public final void onNext(Object obj) {
        switch (this.mode) {
            case 0:
                if (this.value == null) {
                    this.value = obj;
                    this.upstream.dispose();
                    countDown();
                    return;
                }
                return;
            default:
                this.value = obj;
                return;
        }
    }

    public SingleValueSubscriber(int mode) {
        super();
        this.mode = mode;
    }
}
