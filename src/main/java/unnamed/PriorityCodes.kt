/*
 * Converts a transport Priority to its stored int by delegating to PriorityMapping.
 */
package unnamed

import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.util.PriorityMapping

object PriorityCodes {
    /** The number a priority is stored as. */
    @JvmStatic
    fun toInt(priority: Priority): Int = PriorityMapping.toInt(priority)
}
