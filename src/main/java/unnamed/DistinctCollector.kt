/*
 * Works like dropWhile: values are skipped while the predicate answers true, and from its first
 * false answer every value is passed on.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Drops values while [predicate] holds; from the first value it rejects, every value goes on to
 * [downstream]. [matched] records that the predicate has failed once.
 */
class DistinctCollector(
    private val matched: Ref.BooleanRef,
    private val downstream: FlowCollector<Any?>,
    private val predicate: Function2<Any?, Any?, Any?>
) : FlowCollector<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // The shared flag makes the switch permanent; once it is set, the predicate is never
        // called again.
        if (matched.element) {
            downstream.emit(value)
        } else if (!(predicate as suspend (Any?) -> Boolean)(value)) {
            matched.element = true
            downstream.emit(value)
        }
    }
}
