package unnamed

import kotlin.jvm.internal.Ref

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
