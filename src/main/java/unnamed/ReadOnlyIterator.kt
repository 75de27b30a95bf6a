/*
 * Wraps an iterator so callers cannot cast it to MutableIterator.
 */
package unnamed

class ReadOnlyIterator<T>(delegate: Iterator<T>) : Iterator<T> by delegate
