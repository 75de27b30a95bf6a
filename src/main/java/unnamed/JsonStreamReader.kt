/*
 * Builds kotlinx JSON elements from text with a JsonLexer. Literals become primitives. Objects and
 * arrays are read in loops that peek at the next token and consume the separators. Each nested
 * value comes from the shared readElement function, whose body is ElementReadLambda bound to this
 * reader. Any syntax error surfaces as JsonDecodingException from the lexer.
 */
package unnamed

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonUnquotedLiteral

/**
 * Reads JSON text into JSON elements. Nested values are read by [ElementReadLambda] inside a
 * DeepRecursiveFunction, so deep nesting does not overflow the call stack.
 */
class JsonStreamReader(source: String) {
    val lexer = JsonLexer(source)

    private val readElement = DeepRecursiveFunction<Unit, JsonElement?> {
        with(ElementReadLambda(this@JsonStreamReader)) { readElement() }
    }

    /**
     * Reads a string (with [isString]) or another literal; the null literal gives JsonNull.
     */
    fun readLiteral(isString: Boolean): JsonElement {
        if (isString) return JsonPrimitive(lexer.readString())
        val content = lexer.readUnquoted()
        // Only the unquoted null becomes JsonNull. A quoted "null" stays a string primitive, and
        // other unquoted text such as 42 or true is kept verbatim as an unquoted literal.
        return if (content == "null") JsonNull else JsonUnquotedLiteral(content)
    }

    /**
     * Reads an object; its values are read by the recursion it runs in.
     */
    suspend fun DeepRecursiveScope<Unit, JsonElement?>.readValue(): JsonElement {
        lexer.consume('{')
        // LinkedHashMap keeps the input's key order. A repeated key keeps its first position but
        // takes the last value.
        val content = LinkedHashMap<String, JsonElement>()
        if (lexer.nextToken() == 7.toByte()) {
            lexer.consume('}')
            return JsonObject(content)
        }
        while (true) {
            // Also rejects a trailing comma: in {"a":1,} the token after the comma ends the object
            // instead of starting a key.
            if (lexer.nextToken() != 1.toByte()) lexer.fail("Expected a string key")
            val key = lexer.readString()
            lexer.consume(':')
            // A null from the recursion is reported as a missing value at the current position.
            content[key] = callRecursive(Unit) ?: lexer.fail("Expected a value")
            when (lexer.nextToken()) {
                4.toByte() -> lexer.consume(',')
                7.toByte() -> {
                    lexer.consume('}')
                    return JsonObject(content)
                }
                else -> lexer.fail("Expected ',' or '}'")
            }
        }
    }

    /**
     * Reads an array.
     */
    fun readArray(): JsonElement {
        lexer.consume('[')
        val content = ArrayList<JsonElement>()
        if (lexer.nextToken() == 9.toByte()) {
            lexer.consume(']')
            return JsonArray(content)
        }
        while (true) {
            content += readElement(Unit) ?: lexer.fail("Expected a value")
            when (lexer.nextToken()) {
                4.toByte() -> lexer.consume(',')
                9.toByte() -> {
                    lexer.consume(']')
                    return JsonArray(content)
                }
                else -> lexer.fail("Expected ',' or ']'")
            }
        }
    }
}
