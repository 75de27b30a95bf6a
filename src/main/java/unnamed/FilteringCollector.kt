package unnamed

import kotlinx.coroutines.flow.FlowCollector as ValueCollector
import unnamed.AbortFlowException as AbortCollectionException

class FilteringCollector<T>(
	val predicate: suspend (ValueCollector<T>, T) -> Boolean,
	val downstream: ValueCollector<T>
) : ValueCollector<T> {
	/**
	 * Accepted values are not forwarded here; the predicate receives downstream and must emit
	 * itself.
	 */
	override suspend fun emit(value: T) {
		// Stops the collection as soon as the predicate rejects a value.
		if (!predicate(downstream, value)) {
			throw AbortCollectionException(this)
		}
	}
}
