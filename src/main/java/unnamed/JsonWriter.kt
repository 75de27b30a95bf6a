/*
 * The output sink that JsonComposer writes every token through, with all integers funnelled into
 * writeLong.
 */
package unnamed

/**
 * Sink of JSON text: [write] adds text as is, [writeQuoted] adds a quoted and escaped string.
 */
interface JsonWriter {
    fun writeChar(char: Char)

    fun write(text: String)

    fun writeQuoted(text: String)

    fun writeLong(value: Long)
}
