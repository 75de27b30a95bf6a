package unnamed

import kotlin.jvm.internal.Ref
import unnamed.AnyFlow as Flow3
import unnamed.AnyFlowCollector as vk0

/**
 * Wraps the upstream flow and picks the collector wrapper from mode on every collection.
 */
class TransformingFlow: Flow3 {
    @JvmField val upstream: Flow3
    @JvmField val action: Any
    @JvmField val mode: Int

    constructor(upstream: Flow3, action: Any, mode: Int) {
        this.upstream = upstream
        this.action = action
        this.mode = mode
    }

    override suspend fun collect(collector: vk0) {
        // mode selects which collector wraps the downstream one
        when (mode) {
            0 -> {
                // A new BooleanRef on each collect keeps separate collections from sharing state.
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
