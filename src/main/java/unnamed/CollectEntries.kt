/*
 * Gives CollectContinuation, TakeFlowCollectContinuation and FlowCollectContinuation the entries
 * through which they resume collecting ScopedFlow, TakeFlow and any Flow. A start saves what its
 * continuation must keep, then runs the flow's ordinary collect on that continuation.
 * ObservedFlow.collect has no resume form.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Entries of collect functions that take their continuation object explicitly, the way the
// continuation classes re-enter them. A call with a collector starts the collection, and the
// continuation is resumed when it ends; a call without one is that resumption, which clears the
// sign bit of the label and ends with the result the continuation was resumed with.

fun ScopedFlow.collect(collector: FlowCollector<Any?>?, continuation: CollectContinuation): Any? {
    if (collector == null) {
        continuation.label = continuation.label and Int.MAX_VALUE
        // result holds the bare value of the Result it was resumed with; wrapping it again gives
        // that Result back, so a failure is rethrown.
        return Result.success(continuation.result).getOrThrow()
    }
    // Unlike the other entries, this one keeps the flow itself as well as the collector.
    continuation.spilledFlow = this
    continuation.spilledCollector = collector
    // Returns COROUTINE_SUSPENDED when collection suspends, otherwise collect's own result; the
    // other entries behave the same.
    return (suspend { collect(collector) }).startCoroutineUninterceptedOrReturn(continuation)
}

fun TakeFlow.collect(collector: FlowCollector<Any?>?, continuation: TakeFlowCollectContinuation): Any? {
    if (collector == null) {
        continuation.label = continuation.label and Int.MAX_VALUE
        // Here result holds the Result object itself, so it is cast and unwrapped directly, and a
        // failure is rethrown.
        return (continuation.result as Result<*>).getOrThrow()
    }
    continuation.pending = collector
    return (suspend { collect(collector) }).startCoroutineUninterceptedOrReturn(continuation)
}

fun Flow<*>.collect(collector: FlowCollector<Any?>?, continuation: FlowCollectContinuation): Any? {
    if (collector == null) {
        continuation.label = continuation.label and Int.MAX_VALUE
        return (continuation.result as Result<*>).getOrThrow()
    }
    continuation.collector = collector
    return (suspend { collect(collector) }).startCoroutineUninterceptedOrReturn(continuation)
}

/**
 * collector is non-null, so every call starts collecting on the caller's continuation and there is
 * no resumption path.
 */
fun ObservedFlow.collect(collector: FlowCollector<Any?>, continuation: Continuation<Any?>): Any? =
    (suspend { collect(collector) }).startCoroutineUninterceptedOrReturn(continuation)
