/*
 * Caps a flow. Each value is forwarded before the counter is bumped, so with limit 3 the third
 * value still reaches downstream before the abort is thrown. A limit of 0 or less still lets one
 * value through.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes values on to [downstream] until [limit] of them have gone through (counted in
 * [consumed]), then stops the upstream with an [AbortFlowException] owned by [downstream].
 */
class LimitingCollector(
    private val consumed: Ref.IntRef,
    private val limit: Int,
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        downstream.emit(value)
        if (++consumed.element >= limit) throw AbortFlowException(downstream)
    }
}
