/*
 * Encoder for a single key that writes integer primitives as unsigned decimal text. The bits are
 * reinterpreted, not range-checked. The text is passed to the parent encoder under `key` as a
 * `FormattedBody` with flag false.
 */
package unnamed

import kotlinx.serialization.encoding.AbstractEncoder
import kotlinx.serialization.modules.SerializersModule

class UnsignedStringEncoder(
    private val parent: TreeEncoder,
    private val key: String
) : AbstractEncoder() {
    override val serializersModule: SerializersModule = parent.json.serializersModule

    /**
     * Example: -1 becomes "4294967295"; for a byte, -1 becomes "255".
     */
    override fun encodeInt(value: Int) = writeText(value.toUInt().toString())

    override fun encodeLong(value: Long) = writeText(value.toULong().toString())

    override fun encodeShort(value: Short) = writeText(value.toUShort().toString())

    override fun encodeByte(value: Byte) = writeText(value.toUByte().toString())

    fun writeText(s: String) {
        parent.emit(key, FormattedBody(s, false))
    }
}
