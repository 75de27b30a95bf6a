/*
 * Continuation frame for a suspending `collect` on the held flow. On resume it records the result
 * and sets bit 31 of `label`. It then calls `collect` again with itself, so the call continues
 * from the saved state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FlowCollectContinuation(
    private val flow: Flow<*>,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label = 0
    var savedValue: Any? = null
    var collector: FlowCollector<*>? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The high bit marks this re-entry as a resumption rather than a fresh call.
        this.label = this.label or 1.shl(31)
        return flow.collect(null, this)
    }
}
