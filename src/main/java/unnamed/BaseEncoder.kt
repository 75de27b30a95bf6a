/*
 * Provides a base for kotlinx.serialization encoders in which one object acts as both Encoder and
 * CompositeEncoder. beginStructure, beginCollection and encodeInline all return this, so nested
 * structures, collections and inline values are written through the same instance. Each typed
 * element method calls the encodeElement hook with the descriptor and index, then the matching
 * value method. Boolean, float, double, char, string and enum values go to encodeValue, which
 * throws unless a subclass overrides it. Byte, short, int and long must be implemented directly.
 * The companion holds shared helpers for buffer growth, drawable lookup and marker values.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import kotlinx.serialization.SerializationException
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Encoder

abstract class BaseEncoder : Encoder, CompositeEncoder {

    // Fallback for values this encoder has no dedicated encoding for
    open fun encodeValue(value: Any) {
        // Unless a subclass overrides this, any boolean, float, double, char, string or enum value
        // ends here and fails.
        throw SerializationException(
                "Non-serializable ${value::class} is not supported by ${this::class} encoder",
        )
    }

    // Hook called before an element of a structure is written
    open fun encodeElement(descriptor: SerialDescriptor, index: Int) {}

    abstract fun derive(value: Any?): BaseEncoder

    // ENCODER
    override fun encodeBoolean(value: Boolean) = encodeValue(value)
    abstract override fun encodeByte(value: Byte)
    abstract override fun encodeShort(value: Short)
    abstract override fun encodeInt(value: Int)
    abstract override fun encodeLong(value: Long)
    override fun encodeFloat(value: Float) = encodeValue(value)
    override fun encodeDouble(value: Double) = encodeValue(value)
    override fun encodeChar(value: Char) = encodeValue(value)
    override fun encodeString(value: String) = encodeValue(value)

    /**
     * Enums are written as their declaration index, so encodeValue receives an Int rather than the
     * enum constant.
     */
    override fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int) =
            encodeValue(index)

    override fun encodeNull() {
        // The library's default encodeNullableSerializableValue calls encodeNull for a null value,
        // so a null nullable element throws here unless a subclass overrides this.
        throw SerializationException("'null' is not supported by default")
    }

    override fun encodeNotNullMark() {}

    /**
     * Returning this means an inline value class is written as its underlying value, with no
     * wrapper around it.
     */
    override fun encodeInline(descriptor: SerialDescriptor): Encoder = this

    override fun <T> encodeSerializableValue(serializer: SerializationStrategy<T>, value: T) {
        serializer.serialize(this, value)
    }

    override fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder = this

    /**
     * Collections are treated as ordinary structures and collectionSize is ignored. endStructure
     * does nothing, so no boundaries are written unless a subclass overrides these methods.
     */
    override fun beginCollection(descriptor: SerialDescriptor, collectionSize: Int): CompositeEncoder =
            beginStructure(descriptor)

    override fun endStructure(descriptor: SerialDescriptor) {}

    /**
     * Returning true means properties equal to their declared defaults are still written.
     */
    override fun shouldEncodeElementDefault(descriptor: SerialDescriptor, index: Int) = true

    override fun encodeBooleanElement(descriptor: SerialDescriptor, index: Int, value: Boolean) {
        encodeElement(descriptor, index)
        encodeBoolean(value)
    }

    override fun encodeByteElement(descriptor: SerialDescriptor, index: Int, value: Byte) {
        encodeElement(descriptor, index)
        encodeByte(value)
    }

    override fun encodeShortElement(descriptor: SerialDescriptor, index: Int, value: Short) {
        encodeElement(descriptor, index)
        encodeShort(value)
    }

    override fun encodeIntElement(descriptor: SerialDescriptor, index: Int, value: Int) {
        encodeElement(descriptor, index)
        encodeInt(value)
    }

    override fun encodeLongElement(descriptor: SerialDescriptor, index: Int, value: Long) {
        encodeElement(descriptor, index)
        encodeLong(value)
    }

    override fun encodeFloatElement(descriptor: SerialDescriptor, index: Int, value: Float) {
        encodeElement(descriptor, index)
        encodeFloat(value)
    }

    override fun encodeDoubleElement(descriptor: SerialDescriptor, index: Int, value: Double) {
        encodeElement(descriptor, index)
        encodeDouble(value)
    }

    override fun encodeCharElement(descriptor: SerialDescriptor, index: Int, value: Char) {
        encodeElement(descriptor, index)
        encodeChar(value)
    }

    override fun encodeStringElement(descriptor: SerialDescriptor, index: Int, value: String) {
        encodeElement(descriptor, index)
        encodeString(value)
    }

    override fun encodeInlineElement(descriptor: SerialDescriptor, index: Int): Encoder {
        encodeElement(descriptor, index)
        // The element's own descriptor is passed on, so encodeInline receives the inline
        // property's type rather than the containing structure's.
        return encodeInline(descriptor.getElementDescriptor(index))
    }

    override fun <T : Any> encodeNullableSerializableElement(
            descriptor: SerialDescriptor,
            index: Int,
            serializer: SerializationStrategy<T>,
            value: T?,
    ) {
        encodeElement(descriptor, index)
        encodeNullableSerializableValue(serializer, value)
    }

    override fun <T> encodeSerializableElement(
            descriptor: SerialDescriptor,
            index: Int,
            serializer: SerializationStrategy<T>,
            value: T,
    ) {
        encodeElement(descriptor, index)
        encodeSerializableValue(serializer, value)
    }

    companion object {
        /**
         * Volatile so that a switch to false made on one thread is seen by the others; nothing
         * here sets it back to true.
         */
        @Volatile
        @JvmField
        var useAppCompat = true

        @JvmField
        val EMPTY_SERIALIZERS = emptyArray<SerializationStrategy<*>>()

        @JvmField
        val NONE = NamedMarker("NONE")

        @JvmField
        val PENDING = NamedMarker("PENDING")

        // Grows by half plus one, or to the next power of two when that is not enough
        @JvmStatic
        fun expandedCapacity(oldCapacity: Int, minCapacity: Int): Int {
            // A negative minimum means the caller's required size has already overflowed Int.
            if (minCapacity < 0) {
                throw AssertionError("cannot store more than MAX_VALUE elements")
            }
            // Example: old 10 with min 12 gives 10+5+1 = 16. Old 10 with min 40 also gives 16,
            // which is too small, so highestOneBit(39) = 32 is shifted to 64. A shift past the Int
            // range goes negative and is clamped to MAX_VALUE below.
            var newCapacity = oldCapacity + (oldCapacity shr 1) + 1
            if (newCapacity < minCapacity) {
                newCapacity = Integer.highestOneBit(minCapacity - 1) shl 1
            }
            return if (newCapacity < 0) Int.MAX_VALUE else newCapacity
        }

        @JvmStatic
        fun getDrawable(context: Context, targetContext: Context, id: Int, theme: Resources.Theme?): Drawable? {
            try {
                if (useAppCompat) {
                    // When a theme is given, targetContext is wrapped so that AppCompat resolves
                    // the drawable's theme attributes against that theme.
                    return AppCompatResources.getDrawable(
                            if (theme != null) ContextThemeWrapper(targetContext, theme) else targetContext,
                            id,
                    )
                }
            } catch (e: NoClassDefFoundError) {
                // The AppCompat classes are absent at runtime, so the flag turns the AppCompat
                // path off for all later calls and this call falls through to the plain lookup.
                useAppCompat = false
            } catch (e: IllegalStateException) {
                // An IllegalStateException for this app's own resources is rethrown; for another
                // package the lookup is retried without AppCompat.
                if (context.packageName == targetContext.packageName) {
                    throw e
                }
                return ContextCompat.getDrawable(targetContext, id)
            } catch (e: Resources.NotFoundException) {
                // fall through to the plain resource lookup below
            }
            val drawableTheme = theme ?: targetContext.theme
            return ResourcesCompat.getDrawable(targetContext.resources, id, drawableTheme)
        }

        @JvmStatic
        fun wrap(value: Any?): ValueBox = ValueBox(value ?: Markers.NULL)
    }
}
