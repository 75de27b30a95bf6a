/*
 * Serializes Java collections with a single class in which kind picks the concrete type: 0 gives
 * ArrayList, 1 gives HashSet and any other value gives LinkedHashSet. Every override switches on
 * the same kind and casts to that type, so the branches have to stay in step, or the casts fail
 * with ClassCastException.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor

// kind 0 works on ArrayList, 1 on HashSet, any other value on LinkedHashSet
class CollectionSerializer(
    eSerializer: KSerializer<Any?>, val kind: Int
) : JavaCollectionSerializer<Any?, Any?, Any?>(eSerializer) {

    /**
     * The number passed to CollectionDescriptor is derived from kind. Kind 0 or any unlisted value
     * gives 1, kind 1 gives 2 and kind 2 gives 3.
     */
    override val descriptor: SerialDescriptor = CollectionDescriptor(
        eSerializer.descriptor, when (kind) {
            1 -> 2
            2 -> 3
            else -> 1
        }
    )

    override fun toBuilder(collection: Any?): Any? {
        return when (kind) {
            // Copies the given collection into a new instance of the chosen type. A value that is
            // not a Collection fails the cast.
            0 -> ArrayList(collection as Collection<*>)
            1 -> HashSet(collection as Collection<*>)
            else -> LinkedHashSet(collection as Collection<*>)
        }
    }

    override fun builder(): Any? {
        return when (kind) {
            0 -> ArrayList<Any?>()
            1 -> HashSet<Any?>()
            else -> LinkedHashSet<Any?>()
        }
    }

    override fun builderSize(builder: Any?): Int {
        return when (kind) {
            0 -> (builder as ArrayList<*>).size
            1 -> (builder as HashSet<*>).size
            else -> (builder as LinkedHashSet<*>).size
        }
    }

    /**
     * Returns the builder itself with no copy, and only checks its type.
     */
    override fun toResult(builder: Any?): Any? {
        return when (kind) {
            0 -> builder as ArrayList<*>
            1 -> builder as HashSet<*>
            else -> builder as LinkedHashSet<*>
        }
    }

    override fun insertElement(index: Int, builder: Any?, element: Any?) {
        when (kind) {
            // Only the list uses the index, inserting there and shifting later elements. The sets
            // ignore it and keep a duplicate element only once.
            0 -> (builder as ArrayList<Any?>).add(index, element)
            1 -> (builder as HashSet<Any?>).add(element)
            else -> (builder as LinkedHashSet<Any?>).add(element)
        }
    }
}
