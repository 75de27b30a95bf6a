/*
 * Collects by first running func against a SafeCollector around the caller's collector, releasing
 * it even if func throws, then collecting outerFlow into that same collector.
 */
package unnamed

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ScopedFlow(
    private val func: suspend FlowCollector<Any?>.() -> Unit,
    private val outerFlow: Flow<Any?>
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {

        val scope = SafeCollector(collector, coroutineContext)
        try {
            func(scope)
        } finally {
            scope.releaseIntercepted()
        }

        outerFlow.collect(collector)
    }
}
