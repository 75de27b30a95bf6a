/*
 * Stores one suspended emitAllFromChannel call between resumptions: its collector, channel,
 * consume flag, last resumed value and a state word. ChannelSupport.emitAllFromChannel fills the
 * first three on a fresh call. When re-entered with nulls, it clears the sign bit of state again
 * and returns result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.FlowCollector

/** Continuation of [ChannelSupport.emitAllFromChannel]. */
class ChannelEmitAllContinuation(
        completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var collector: FlowCollector<Any?>? = null
    var sink: ReceiveChannel<Any?>? = null
    var flag: Boolean = false
    var result: Any? = null
    var state: Int = 0

    /**
     * Saves the resumed value (a failure is rethrown) and re-enters emitAllFromChannel. The sign
     * bit in state marks a resumption, not a fresh call.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.getOrThrow()
        this.state = this.state or Int.MIN_VALUE
        return ChannelSupport.emitAllFromChannel(null, null, false, this)
    }
}
