/*
 * Emits compact JSON through a JsonWriter. The begin and end hooks write nothing here, so
 * subclasses can add spacing. The separator flag tracks whether the next item is the first in its
 * container. Every integer type is widened to Long before it is written.
 */
package unnamed

/**
 * Writes the tokens of a JSON document to [writer], compactly: no spaces or line breaks between
 * items. [needsSeparator] is set while the next item is the first of its object or array.
 */
open class JsonComposer(@JvmField val writer: JsonWriter) {
    var needsSeparator: Boolean = true

    // Space after a key's colon; none in compact output.
    open fun beginObject() {}

    // End of an object or array.
    open fun endObject() {}

    // Start of an object or array, whose first item follows.
    open fun enableSeparator() {
        needsSeparator = true
    }

    // Start of the next item.
    open fun disableSeparator() {
        needsSeparator = false
    }

    /**
     * Raw output: no quoting or escaping, unlike writeString.
     */
    fun writeChar(char: Char) = writer.writeChar(char)

    fun writeRawString(text: String) = writer.write(text)

    open fun writeString(text: String) = writer.writeQuoted(text)

    open fun writeInt(value: Int) = writer.writeLong(value.toLong())

    open fun writeLong(value: Long) = writer.writeLong(value)

    open fun writeByte(value: Byte) = writer.writeLong(value.toLong())

    open fun writeShort(value: Short) = writer.writeLong(value.toLong())
}
