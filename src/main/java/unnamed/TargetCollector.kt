/*
 * Collects a flow in one of two modes. Kind 0 stores each value as the StateOwner's current
 * session. Any other kind writes the value into a Ref.ObjectRef and throws on a second element.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

public class TargetCollector(private val target: Any, private val kind: Int) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?): Unit = when (kind) {
        0 -> (target as StateOwner).currentSession.set(value as SessionData)
        else -> {
            val result = (target as Ref.ObjectRef<Any?>)
            // The ref must start out holding NullMarker.NULL, otherwise even the first element is
            // rejected.
            if (result.element !== NullMarker.NULL) {
                throw IllegalArgumentException("Flow has more than one element")
            }
            result.element = value
            Unit
        }
    }
}
