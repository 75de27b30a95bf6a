/*
 * A single shared NamedMarker instance, to be compared by identity.
 */
package unnamed

/**
 * Shared markers; [NULL] stands for a null value where null itself cannot be stored.
 */
object Markers {
    @JvmField
    val NULL = NamedMarker("NULL")
}
