/*
 * Wraps a list iterator, forwarding every call while exposing only read-only operations.
 */
package unnamed

class ReadOnlyListIterator<T>(delegate: ListIterator<T>) : ListIterator<T> by delegate
