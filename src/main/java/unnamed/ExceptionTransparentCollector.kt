/*
 * Wraps a flow collector so that any exception thrown by the downstream emit is stored in the
 * shared reference and then rethrown unchanged, letting code holding that reference see it.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

// Remembers a failure of the downstream collector before rethrowing it.
internal class ExceptionTransparentCollector(
    private val downstream: FlowCollector<Any?>,
    private val failure: Ref.ObjectRef<Throwable?>,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        try {
            downstream.emit(value)
        } catch (exception: Throwable) {
            failure.element = exception
            throw exception
        }
    }
}
