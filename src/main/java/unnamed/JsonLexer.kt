/*
 * Tokenizes a whole string in memory. nextToken peeks at the next non-whitespace character without
 * moving past it, while consume and the read methods advance position past what they accept. Every
 * error goes through fail, which throws JsonDecodingException with the current position. Callers
 * peek first and then call the matching reader, as JsonStreamReader does.
 */
package unnamed

/**
 * Splits JSON text into tokens. Token codes: 0 a literal other than a string, 1 a string,
 * 4 a comma, 5 a colon, 6 and 7 the start and end of an object, 8 and 9 the start and end of an
 * array, 10 the end of the input.
 */
class JsonLexer(private val source: String) {
    var position: Int = 0
        private set

    private fun skipWhitespace() {
        while (position < source.length && source[position].isWhitespace()) position++
    }

    /**
     * The code of the next token, which is not consumed.
     */
    fun nextToken(): Byte {
        skipWhitespace()
        // Whitespace is skipped even by a peek, so position can advance although no token is
        // consumed.
        if (position >= source.length) return 10
        return when (source[position]) {
            '"' -> 1
            ',' -> 4
            ':' -> 5
            '{' -> 6
            '}' -> 7
            '[' -> 8
            ']' -> 9
            else -> 0
        }
    }

    fun consume(expected: Char) {
        skipWhitespace()
        if (position >= source.length || source[position] != expected) {
            fail("Expected '$expected'")
        }
        position++
    }

    /**
     * Reads a quoted string and resolves its escapes.
     */
    fun readString(): String {
        consume('"')
        val sb = StringBuilder()
        while (true) {
            if (position >= source.length) fail("Unexpected end of input in a string")
            val c = source[position++]
            when (c) {
                '"' -> return sb.toString()
                '\\' -> {
                    if (position >= source.length) fail("Unexpected end of input in an escape")
                    when (val e = source[position++]) {
                        '"', '\\', '/' -> sb.append(e)
                        'b' -> sb.append('\b')
                        'f' -> sb.append('\u000C')
                        'n' -> sb.append('\n')
                        'r' -> sb.append('\r')
                        't' -> sb.append('\t')
                        'u' -> {
                            if (position + 4 > source.length) fail("Unexpected end of input in a unicode escape")
                            val code = source.substring(position, position + 4).toIntOrNull(16) ?: fail("Invalid unicode escape")
                            sb.append(code.toChar())
                            position += 4
                        }
                        else -> fail("Invalid escaped char '$e'")
                    }
                }
                else -> sb.append(c)
            }
        }
    }

    /**
     * Reads a literal that is not a string: a number, true, false or null.
     */
    fun readUnquoted(): String {
        skipWhitespace()
        val start = position
        // A literal ends at any structural character, a quote or whitespace, so in 12.5] the
        // literal is 12.5. The text is not checked to be a valid number or keyword.
        while (position < source.length && source[position] !in ",:{}[]\"" && !source[position].isWhitespace()) {
            position++
        }
        // Fails when the next character is structural or the input has ended, for example when a
        // value is missing after a colon.
        if (start == position) fail("Expected a literal")
        return source.substring(start, position)
    }

    fun fail(message: String): Nothing = throw JsonDecodingException("$message at position $position", position)
}
