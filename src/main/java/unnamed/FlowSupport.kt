/*
 * Finds the first value of a flow that a predicate accepts, passing the continuation by hand. The
 * same entry point therefore serves both the first call and the resumption after a suspension.
 */
package unnamed

import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

/** The collector a suspended [FlowSupport.callSuspended] collects with. */
typealias SuspendedCallState = FlowCollector<Any?>

object FlowSupport {
    /**
     * The first value of [flow] that [predicate] accepts (Flow.first), taking its continuation
     * explicitly: a call with a flow starts the search, and [continuation] is resumed when it
     * ends; a call without one is that resumption, which clears the sign bit of the label and
     * ends with the result the continuation was resumed with.
     */
    @Suppress("UNCHECKED_CAST")
    fun callSuspended(
        flow: Flow<Any?>?,
        predicate: Function2<*, *, *>?,
        continuation: SuspendedCallContinuation
    ): Any? {
        // A null flow or predicate marks the resumption path. The stored Result is unwrapped, and
        // a stored failure is rethrown.
        if (flow == null || predicate == null) {
            // Masking with Int.MAX_VALUE clears only the top bit, so a label of Int.MIN_VALUE + 1
            // becomes 1.
            continuation.label = continuation.label and Int.MAX_VALUE
            return (continuation.result as Result<*>).getOrThrow()
        }
        continuation.block = predicate
        // Returns COROUTINE_SUSPENDED when the search has to wait, or the value when it finishes
        // at once. first throws NoSuchElementException if the flow ends without a match.
        return (suspend { flow.first(predicate as suspend (Any?) -> Boolean) }).startCoroutineUninterceptedOrReturn(continuation)
    }
}
