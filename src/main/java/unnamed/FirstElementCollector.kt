package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

public class FirstElementCollector(
        private val resultRef: Ref.ObjectRef<Any?>
) : FlowCollector<Any?>  {
    /**
     * Keeps the value, then throws to stop the upstream after the first element.
     */
    override suspend fun emit(value: Any?) {
        resultRef.element = value
        throw AbortFlowException(this) // stop the flow once the result is ready
    }
}
