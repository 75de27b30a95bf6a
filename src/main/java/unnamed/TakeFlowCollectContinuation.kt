/*
 * Holds a TakeFlow collect call's state across a suspension: result, label and the pending
 * collector are kept here, and invokeSuspend re-enters collect with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.flow.FlowCollector

class TakeFlowCollectContinuation(
    val flow: TakeFlow,
    continuation: Continuation<Any?>
) : ContinuationImpl(continuation) {
    var result: Any? = null
    var label: Int = 0
    var pending: FlowCollector<*>? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit of label marks this as a resumption, so collect can tell it from a
        // fresh call.
        this.label = this.label or Integer.MIN_VALUE
        // collect gets this continuation back and reads its saved state from it; the collector
        // argument is null on re-entry.
        return flow.collect(null, this)
    }
}
