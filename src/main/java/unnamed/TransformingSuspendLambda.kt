/*
 * Adapts a stored suspend function into a flow transform step that calls it on each value and
 * emits the result. Kind 0 passes the value as the only argument. Any other kind treats the value
 * as an array and passes its first two elements.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
class TransformingSuspendLambda<T, R>(
    private val function: Function<*>,
    private val kind: Int
) : suspend (FlowCollector<R>, T) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(collector: FlowCollector<R>, value: T) {
        when (kind) {
            0 -> {
                collector.emit((function as suspend (T) -> R).invoke(value))
            }
            else -> {
                val args = value as Array<*>
                val r = (function as suspend (Any?, Any?) -> R).invoke(args[0], args[1])
                collector.emit(r)
            }
        }
    }
}
