/*
 * Wraps a set of map entries so iterating it goes through EntryIteratorWrapper; its other members
 * come from CollectionWrapper over the same set.
 */
package unnamed

import kotlin.collections.Map.Entry

  class EntrySetWrapper(
    private val delegate: Set<Entry<Any, Any>>
  ) : CollectionWrapper<Entry<Any, Any>>(delegate), Set<Entry<Any, Any>> {
    public override fun iterator(): Iterator<Entry<Any, Any>> {
      return EntryIteratorWrapper(delegate.iterator())
    }
  }
