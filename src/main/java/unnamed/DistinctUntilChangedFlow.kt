package unnamed

import kotlin.jvm.internal.Ref

class DistinctUntilChangedFlow<T : Any>(
    val upstream: SafeFlowCollector,
    val keySelector: (T) -> Any,
    val areEquivalent: (old: Any?, new: Any) -> Boolean,
) : Flow3 {

    override suspend fun collect(collector: FlowCollector) {
        // A new holder is made on each collect, so every collector starts without a previous key.
        val previousKey = Ref.ObjectRef<Any?>().apply {
            element = NULL
        }
        upstream.collect(DistinctFlowCollector(this, previousKey, collector))
    }
}
