package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

/**
 * A coroutine that is its own job, started active (kotlinx.coroutines' AbstractCoroutine). The
 * completion hooks go to [resumeWithValue] (completed by the job) and [resumeWithResult]
 * (resumed by its body); the cancellation of a child goes to [canHandleException].
 */
@OptIn(InternalCoroutinesApi::class)
abstract class CoroutineJob(context: CoroutineContext, initParentJob: Boolean) :
    AbstractCoroutine<Any?>(context, initParentJob, true) {

    override fun afterCompletion(state: Any?) = resumeWithValue(state)

    override fun afterResume(state: Any?) = resumeWithResult(state)

    override fun childCancelled(cause: Throwable): Boolean = canHandleException(cause)

    open fun resumeWithValue(value: Any?) {}

    // Like AbstractCoroutine, a resumption is by default handled as a completion.
    open fun resumeWithResult(value: Any?) = resumeWithValue(value)

    open fun canHandleException(th: Throwable): Boolean = super.childCancelled(th)

    fun cancelWithCause(th: Throwable?): Boolean = cancelCoroutine(th)

    /**
     * The final state of this job as a result: its failure when it completed exceptionally,
     * else the state itself.
     */
    fun Any?.toCombinedCompletionResult(): Result<Any?> {
        val failure = getCompletionExceptionOrNull()
        return if (failure != null) Result.failure(failure) else Result.success(this)
    }

    /**
     * Resumes with [result] unless the job of the continuation's context was cancelled
     * meanwhile; then it resumes with that cancellation, and [onCancellation] is called.
     */
    fun <T> Continuation<T>.resumeCancellableWithResult(result: Result<T>, onCancellation: ((cause: Throwable) -> Unit)?) {
        val job = context[Job]
        if (job != null && !job.isActive) {
            val cause = job.getCancellationException()
            onCancellation?.invoke(cause)
            resumeWith(Result.failure(cause))
        } else {
            resumeWith(result)
        }
    }
}
