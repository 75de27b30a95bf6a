/*
 * Being a CancellationException, it ends collection the way a cancel does, and coroutines do not
 * treat it as a failure. fillInStackTrace is overridden, so creating one costs no stack walk.
 */
package unnamed

import kotlinx.coroutines.CancellationException

/**
 * Thrown to stop an upstream flow early (take, first, collectWhile). [owner] tells which stage
 * threw it, so that only that stage catches it.
 */
class AbortFlowException(@JvmField val owner: Any) : CancellationException("Flow was aborted, no more elements needed") {
    override fun fillInStackTrace(): Throwable {
        // The stack trace is never looked at, so it is not filled in.
        stackTrace = emptyArray()
        return this
    }
}
