/*
 * Wraps an entry iterator so that each entry it yields is a new immutable pair holding the
 * delegate entry's key and value.
 */
package unnamed

/**
 * Iterates the delegate's entries as read-only entries, so values cannot be set through them.
 */
class EntryIteratorWrapper<K, V>(private val delegate: Iterator<Map.Entry<K, V>>) : Iterator<Map.Entry<K, V>> {
    override fun hasNext(): Boolean = delegate.hasNext()

    override fun next(): Map.Entry<K, V> {
        val entry = delegate.next()
        // The pair takes the key and value as they are at this moment, and calling setValue on it
        // throws UnsupportedOperationException.
        return java.util.AbstractMap.SimpleImmutableEntry(entry.key, entry.value)
    }
}
