/*
 * Continuation frame for `FlowSupport.callSuspended`. It holds the block, the object reference and
 * the call state across suspension. On resume it records the result and sets bit 31 of `label`. It
 * then re-enters `callSuspended` with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

class SuspendedCallContinuation(
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var block: Function2<*, *, *>? = null
    var ref: Ref.ObjectRef<*>? = null
    var state: SuspendedCallState? = null
    var result: Any? = null
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The high bit marks this re-entry as a resumption of a suspended call.
        this.label = this.label or 1.shl(31)
        return FlowSupport.callSuspended(null, null, this)
    }
}
