/*
 * Adds pretty-print layout to JsonComposer output: enableSeparator and endObject raise and lower a
 * shared indent depth, and disableSeparator starts a new line indented by that depth with the
 * configured indent string.
 */
package unnamed

import kotlinx.serialization.json.Json

internal class PrettyJsonWriter(writer: JsonWriter, private val json: Json) : JsonComposer(writer) {

    private var indentLevel = 0

    override fun beginObject() {
        writeChar(' ')
    }

    override fun endObject() {
        indentLevel -= 1
    }

    override fun enableSeparator() {
        needsSeparator = true
        indentLevel += 1
    }

    override fun disableSeparator() {
        needsSeparator = false
        writeRawString("\n")
        repeat(indentLevel) {
            writeRawString(json.configuration.prettyPrintIndent)
        }
    }
}
