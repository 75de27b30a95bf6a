package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector as vk0
import unnamed.AbortFlowException as b

public class FirstElementCollector(
        private val resultRef: Ref.ObjectRef<Any?>
) : vk0<Any?>  {
    /**
     * Keeps the value, then throws to stop the upstream after the first element.
     */
    override suspend fun emit(value: Any?) {
        resultRef.element = value
        throw b(this) // stop the flow once the result is ready
    }
}
