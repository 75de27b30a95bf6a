package unnamed

// Read-only map entry, equal to another entry with the same key and value.
class ImmutableMapEntry(
    override val key: Any?,
    override val value: Any?
) : Map.Entry<Any?, Any?> {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only another ImmutableMapEntry can be equal, not other Map.Entry types.
        if (other !is ImmutableMapEntry) return false
        return key == other.key && value == other.value
    }
    /**
     * A null key or value contributes 0, e.g. key null and value 5 gives 5.
     */
    override fun hashCode(): Int = 31 * key.hashCode() + value.hashCode()
    override fun toString(): String = "MapEntry(key=$key, value=$value)"
}
