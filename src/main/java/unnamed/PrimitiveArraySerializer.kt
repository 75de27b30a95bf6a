/*
 * Encodes primitive arrays as collections. serialize counts the array once and lets the subclass
 * write the elements. deserialize fills a builder element by element through readElement and then
 * builds the array. Subclasses supply the size, the builder, the empty value and the per-element
 * read and write.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializer of an array of primitives, written as a collection of [primitiveSerializer]
 * elements and read through a [Builder].
 */
abstract class PrimitiveArraySerializer<Element, Array, Builder : ArrayBuilder<Array>>(
    primitiveSerializer: KSerializer<Element>
) : KSerializer<Array> {
    /**
     * Wraps the element's descriptor, so formats see a list of that element type.
     */
    final override val descriptor: SerialDescriptor = PrimitiveArrayDescriptor(primitiveSerializer.descriptor)

    abstract fun Array.collectionSize(): Int

    abstract fun Array.toBuilder(): Builder

    abstract fun empty(): Array

    abstract fun readElement(decoder: CompositeDecoder, index: Int, builder: Builder, checkIndex: Boolean)

    abstract fun writeContent(encoder: CompositeEncoder, content: Array, size: Int)

    final override fun serialize(encoder: Encoder, value: Array) {
        // The size is taken once and used for both the collection header and writeContent, so the
        // two always agree.
        val size = value.collectionSize()
        val composite = encoder.beginCollection(descriptor, size)
        writeContent(composite, value, size)
        composite.endStructure(descriptor)
    }

    final override fun deserialize(decoder: Decoder): Array {
        val builder = empty().toBuilder()
        // The builder starts from empty(), so startIndex is its length before any read, and every
        // element index is offset by it.
        val startIndex = builder.size()
        val composite = decoder.beginStructure(descriptor)
        if (composite.decodeSequentially()) {
            // The format gives the size first and then the elements in order.
            val size = composite.decodeCollectionSize(descriptor)
            // Capacity is reserved once. With size 3, elements are read at startIndex, +1 and +2
            // without index checks.
            builder.ensureCapacity(startIndex + size)
            for (index in 0 until size) {
                readElement(composite, startIndex + index, builder, false)
            }
        } else {
            while (true) {
                val index = composite.decodeElementIndex(descriptor)
                if (index == CompositeDecoder.DECODE_DONE) break
                // Here the format names each index, possibly out of order, so readElement is told
                // to check it.
                readElement(composite, startIndex + index, builder, true)
            }
        }
        // The structure is always ended before building, in both branches.
        composite.endStructure(descriptor)
        return builder.build()
    }
}
