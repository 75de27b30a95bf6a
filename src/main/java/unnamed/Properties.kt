/*
 * Holds a concurrent map and bases equality, hash code and text form only on that map's contents.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

class Properties {
    /**
     * Starts empty; ConcurrentHashMap rejects null keys and values.
     */
    val data: Map<Any, Any> = ConcurrentHashMap()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is Properties && data == other.data
    }

    override fun hashCode(): Int = data.hashCode()

    override fun toString(): String = "Properties(data=$data)"
}
