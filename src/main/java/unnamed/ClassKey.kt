/*
 * Wraps a Kotlin class as a Koin qualifier whose value is the class's full name, computed once;
 * equality and hash code compare the class object itself, not that name.
 */
package unnamed

import kotlin.reflect.KClass
import org.koin.core.qualifier.Qualifier
import org.koin.ext.getFullName

internal class ClassKey(private val kClass: KClass<*>) : Qualifier {

    private val className: String = kClass.getFullName()

    override val value: String get() = className

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ClassKey) {
            return false
        }
        return kClass == other.kClass
    }

    override fun hashCode(): Int = kClass.hashCode()

    override fun toString(): String = buildString {
        append("q:'")
        append(className)
        append('\'')
    }
}
