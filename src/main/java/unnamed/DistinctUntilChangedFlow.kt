/*
 * Exposes an upstream collector as a Flow: each collect call wraps the downstream collector in a
 * DistinctFlowCollector, together with this flow and a fresh holder for the previous key.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.NullMarker.NULL

class DistinctUntilChangedFlow<T>(
    val upstream: SafeFlowCollector,
    val keySelector: (T) -> Any,
    val areEquivalent: (old: Any?, new: Any) -> Boolean,
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // A new holder is made on every collect, so separate collections never share the key held
        // here; it starts at the NULL marker rather than Kotlin null.
        val previousKey = Ref.ObjectRef<Any?>().apply {
            element = NULL
        }
        upstream.collect(DistinctFlowCollector(this, previousKey, collector))
    }
}
