package unnamed

import kotlinx.coroutines.flow.FlowCollector

class FilteringCollector<T>(
	val predicate: suspend (FlowCollector<T>, T) -> Boolean,
	val downstream: FlowCollector<T>
) : FlowCollector<T> {
	/**
	 * Accepted values are not forwarded here; the predicate receives downstream and must emit
	 * itself.
	 */
	override suspend fun emit(value: T) {
		// Stops the collection as soon as the predicate rejects a value.
		if (!predicate(downstream, value)) {
			throw AbortFlowException(this)
		}
	}
}
