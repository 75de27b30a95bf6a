/*
 * Thrown to cancel flow children; fillInStackTrace leaves the stack trace empty, so creating one
 * never walks the stack.
 */
package unnamed

import kotlinx.coroutines.CancellationException

/**
 * Cancellation of a child of a flow coroutine by the flow itself; the flow coroutine does not
 * take it as a failure of its own.
 */
class CancelledException : CancellationException("Child of the scoped flow was cancelled") {
    override fun fillInStackTrace(): Throwable {
        stackTrace = emptyArray()
        return this
    }
}
