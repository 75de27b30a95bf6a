/*
 * Runs as a scoped coroutine job over the caller's continuation and hands its completion back to
 * that continuation. resumeWithValue resumes the continuation directly on the current thread.
 * resumeWithResult goes through the intercepted form, so a dispatcher in its context can move the
 * resume elsewhere. callerFrame lets stack-trace recovery walk on into the continuation.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

open class ContinuationFrame(
    val continuation: Continuation<Any?>,
    context: CoroutineContext
) : CoroutineJob(context, true), CoroutineStackFrame {

    override val isScopedCoroutine: Boolean
        get() = true

    override val callerFrame: CoroutineStackFrame?
        get() = continuation as? CoroutineStackFrame

    /**
     * Having no element of its own, this frame adds no line to a recovered trace.
     */
    override fun getStackTraceElement(): StackTraceElement? = null

    override fun resumeWithValue(value: Any?) {
        continuation.resumeWith(value.toCombinedCompletionResult())
    }

    override fun resumeWithResult(value: Any?) {
        continuation.intercepted().resumeCancellableWithResult(value.toCombinedCompletionResult(), null)
    }
}
