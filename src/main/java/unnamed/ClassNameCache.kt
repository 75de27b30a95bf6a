/*
 * Stores the JVM class name of each Kotlin class in a concurrent map shared by all callers.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

object ClassNameCache {

    val classNameMap: ConcurrentHashMap<KClass<*>, String> = ConcurrentHashMap()

    fun getClassName(kc: KClass<*>): String = classNameMap.getOrPut(kc) {
        kc.java.name
    }
}
