/*
 * A sentinel that is compared with === against stored slots and prints as NULL.
 */
package unnamed

/**
 * Holds [NULL], the marker of a slot with no value yet, told apart from a real null value.
 */
object NullMarker {
    @JvmField
    val NULL: Any = object {
        override fun toString(): String = "NULL"
    }
}
