/*
 * A Flow that passes on only the first upstream value; LimitingCollector counts emissions up to
 * limit.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TakeFlow(source: Flow<Any?>) : Flow<Any?> {
	val upstream: Flow<Any?> = source
	/**
	 * The amount of elements to take from upstream.
	 */
	val limit = 1
	override suspend fun collect(collector: FlowCollector<Any?>) {
		try {
			upstream.collect(LimitingCollector(Ref.IntRef(), limit, collector))
		} catch (e: AbortFlowException) {
			// Swallows only an abort owned by this collector; aborts from other collectors
			// propagate.
			if (e.owner !== collector) throw e
		}
	}
}
