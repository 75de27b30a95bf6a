/*
 * Decodes a collection by filling a builder and converting it at the end. deserialize gets a
 * builder from builder() and reads elements in one of two ways. If the format reports a size up
 * front, it reads that many elements in order. Otherwise it asks the decoder for each next index
 * until DECODE_DONE. Every element goes to decodeElement at a position offset by what the builder
 * already held. toResult then yields the returned collection, while collectionSize and
 * collectionIterator feed serialize in CollectionLikeSerializer.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder

/**
 * Serializer of a collection that is read into a [Builder] element by element and then turned
 * into the [Collection].
 */
abstract class BaseSerializer<Element, Collection, Builder> : KSerializer<Collection> {
    abstract fun builder(): Builder

    abstract fun builderSize(builder: Builder): Int

    abstract fun toResult(builder: Builder): Collection

    abstract fun toBuilder(collection: Collection): Builder

    abstract fun Collection.collectionSize(): Int

    abstract fun Collection.collectionIterator(): Iterator<Element>

    /**
     * checkIndex is false on the sequential path, where indices run from 0 until size in order,
     * and true when the decoder names each index itself.
     */
    abstract fun decodeElement(decoder: CompositeDecoder, index: Int, builder: Builder, checkIndex: Boolean)

    override fun deserialize(decoder: Decoder): Collection {
        val builder = builder()
        // Elements are added after those the builder already holds.
        val startIndex = builderSize(builder)
        val composite = decoder.beginStructure(descriptor)
        if (composite.decodeSequentially()) {
            // The format gives the size first and then the elements in order.
            val size = composite.decodeCollectionSize(descriptor)
            for (index in 0 until size) {
                decodeElement(composite, startIndex + index, builder, false)
            }
        } else {
            while (true) {
                val index = composite.decodeElementIndex(descriptor)
                if (index == CompositeDecoder.DECODE_DONE) break
                decodeElement(composite, startIndex + index, builder, true)
            }
        }
        composite.endStructure(descriptor)
        return toResult(builder)
    }
}
