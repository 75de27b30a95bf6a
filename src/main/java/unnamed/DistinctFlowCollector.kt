/*
 * One collector class has two behaviours, picked by the constructor used, and its three untyped
 * fields mean different things in each. In kind 0, a shared reference holds the last emitted key,
 * so a run of values with equivalent keys reaches downstream only once. In kind 1, each value is
 * handed to downstream inside emitContext through withContextUndispatched.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import unnamed.NullMarker.NULL

/**
 * Collector that either drops values whose key equals the previous key (kind 0),
 * or emits values to the downstream collector in another context without dispatching (kind 1).
 */
class DistinctFlowCollector : FlowCollector<Any?> {
    /**
     * Only 0 or 1; emit casts first, second and third by this value, so the fields must come from
     * the matching constructor.
     */
    val kind: Int
    val first: Any
    val second: Any
    val third: Any

    constructor(flow: DistinctUntilChangedFlow<*>, previousKey: Ref.ObjectRef<Any?>, downstream: FlowCollector<Any?>) {
        kind = 0
        first = flow
        second = previousKey
        third = downstream
    }

    constructor(downstream: FlowCollector<Any?>, emitContext: CoroutineContext) {
        kind = 1
        first = emitContext
        // Worked out once here and reused on every emit, rather than once per value.
        second = threadContextElements(emitContext)
        val emitToDownstream: suspend (Any?) -> Unit = { downstream.emit(it) }
        third = emitToDownstream
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val flow = first as DistinctUntilChangedFlow<Any?>
                val key = flow.keySelector(value)
                val previousKey = second as Ref.ObjectRef<Any?>
                // Example: keys a, a, b arrive. The first is emitted because previous is NULL, the
                // second is dropped as equivalent, and the third is emitted and stored.
                val previous = previousKey.element
                // The first value is always passed on
                if (previous === NULL || !flow.areEquivalent(previous, key)) {
                    // The key is stored only when a value is emitted, so each comparison is
                    // against the last key passed on.
                    previousKey.element = key
                    (third as FlowCollector<Any?>).emit(value)
                }
            }
            else -> {
                withContextUndispatched(first as CoroutineContext, value, second, third as suspend (Any?) -> Unit)
            }
        }
    }
}
