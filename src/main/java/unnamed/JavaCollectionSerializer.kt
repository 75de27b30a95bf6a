/*
 * Supplies the size and the element iterator that a collection-like serializer needs by treating
 * each value as a Kotlin Collection. A value of the Collection type parameter that is not one
 * fails with ClassCastException.
 */
package unnamed

import kotlinx.serialization.KSerializer

/**
 * Serializer of a [Collection] instance: its size and elements come from the collection itself.
 */
abstract class JavaCollectionSerializer<Element, Collection, Builder>(eSerializer: KSerializer<Element>) :
    CollectionLikeSerializer<Element, Collection, Builder>(eSerializer) {

    override fun Collection.collectionSize(): Int = (this as kotlin.collections.Collection<*>).size

    @Suppress("UNCHECKED_CAST")
    override fun Collection.collectionIterator(): Iterator<Element> =
        (this as kotlin.collections.Collection<Element>).iterator()
}
