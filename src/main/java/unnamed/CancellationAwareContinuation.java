/*
 * A continuation frame that treats a CancelledException as handled at once and passes any other
 * throwable to cancelWithCause, whose result is returned.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class CancellationAwareContinuation extends ContinuationFrame {

    public CancellationAwareContinuation(Continuation continuation, CoroutineContext coroutineContext) {
        super(continuation, coroutineContext);
    }

    @Override
    public final boolean canHandleException(Throwable th) {
        if (th instanceof CancelledException) {
            return true;
        }
        return cancelWithCause(th);
    }
}
