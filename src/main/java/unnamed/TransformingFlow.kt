/*
 * Wraps an upstream flow and, on collect, passes its values through one of three wrapping
 * collectors chosen by mode, with action cast to a two-argument function in modes 0 and 1 and to
 * StateOwner otherwise.
 */
package unnamed

import kotlin.jvm.internal.Ref

class TransformingFlow: AnyFlow {
    @JvmField val upstream: AnyFlow
    @JvmField val action: Any
    @JvmField val mode: Int

    constructor(upstream: AnyFlow, action: Any, mode: Int) {
        this.upstream = upstream
        this.action = action
        this.mode = mode
    }

    override suspend fun collect(collector: AnyFlowCollector) {
        // mode selects which collector wraps the downstream one
        when (mode) {
            0 -> {
                // A new BooleanRef is made on each collect call, so separate collections share no
                // state.
                val ref = Ref.BooleanRef()
                upstream.collect(
                    DistinctCollector(ref, collector, action as Function2<Any?, Any?, Any?>)
                )
            }
            1 -> {
                upstream.collect(FlowTransformCollector(collector, (action as Function2<Any?, Any?, Any?>), 1))
            }
            else -> {
                upstream.collect(FlowTransformCollector(collector, (action as StateOwner), 0))
            }
        }
    }
}
