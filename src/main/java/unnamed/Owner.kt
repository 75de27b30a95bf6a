/*
 * Because Owner is a fun interface, a lambda can implement emit, which receives the collector and
 * the continuation as plain arguments.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits its values into a collector; [emit] takes its continuation explicitly and returns
 * COROUTINE_SUSPENDED when it suspends.
 */
fun interface Owner {
    fun emit(collector: FlowCollector<*>, continuation: Continuation<*>): Any?
}
