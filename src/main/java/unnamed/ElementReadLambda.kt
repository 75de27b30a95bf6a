/*
 * Reads one JSON element by taking the next token from the reader's lexer and handing off to the
 * literal, value or array reader it matches; any other token fails through the lexer.
 */
package unnamed

import kotlinx.serialization.json.JsonElement

class ElementReadLambda(private val reader: JsonStreamReader) {
    suspend fun DeepRecursiveScope<Unit, JsonElement?>.readElement(): JsonElement? {
        val tc = reader.lexer.nextToken()
        // branch on the token code peeked from the lexer
        return when (tc.toInt()) {
            1 -> reader.readLiteral(true)
            0 -> reader.readLiteral(false)
            6 -> with(reader) { readValue() }
            8 -> reader.readArray()
            else -> reader.lexer.fail("Can't begin reading element, unexpected token")
        }
    }
}
