/*
 * Writes integers as unsigned decimal text, as a quoted string when quoted is true and as bare
 * digits otherwise. Example: writeInt(-1) gives 4294967295 and writeByte(-1) gives 255.
 */
package unnamed

class UnsignedNumberWriter(writer: JsonWriter, private val quoted: Boolean) : JsonComposer(writer) {

    override fun writeInt(value: Int) {
        val str = value.toUInt().toString()
        if (quoted) writeString(str) else writeRawString(str)
    }

    override fun writeLong(value: Long) {
        val str = value.toULong().toString()
        if (quoted) writeString(str) else writeRawString(str)
    }

    override fun writeByte(value: Byte) {
        val str = value.toUByte().toString()
        if (quoted) writeString(str) else writeRawString(str)
    }

    override fun writeShort(value: Short) {
        val str = value.toUShort().toString()
        if (quoted) writeString(str) else writeRawString(str)
    }
}
