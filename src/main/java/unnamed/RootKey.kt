/*
 * Koin qualifier whose value is always "-Root-"; equality and hashing use only that value, so any
 * two RootKey instances are equal.
 */
package unnamed

import org.koin.core.qualifier.Qualifier

internal class RootKey : Qualifier {
    override val value: String = "-Root-"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RootKey) return false
        return value == other.value
    }

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = value
}
