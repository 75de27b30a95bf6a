/*
 * Builds pieces of JSON text. escapeString writes a quoted literal, and entryToString joins an
 * escaped key with the value's own toString. The two factories mark primitive content as quoted or
 * unquoted for the tree encoders.
 */
package unnamed

/**
 * Writes strings as JSON string literals.
 */
object JsonStringUtils {
    /**
     * Appends [value] to [sb] in double quotes, with quotes, backslashes and control characters
     * escaped.
     */
    fun escapeString(sb: StringBuilder, value: String) {
        sb.append('"')
        for (c in value) {
            when (c) {
                '"' -> sb.append("\\\"")
                '\\' -> sb.append("\\\\")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '\t' -> sb.append("\\t")
                '\b' -> sb.append("\\b")
                '\u000C' -> sb.append("\\f")
                else -> if (c < ' ') sb.append(String.format("\\u%04x", c.code)) else sb.append(c)
            }
        }
        sb.append('"')
    }
}

/**
 * One entry of a JSON object as written: the quoted key, a colon and the value.
 */
fun entryToString(key: String, value: JsonTreeElement): String = buildString {
    JsonStringUtils.escapeString(this, key)
    append(':')
    append(value)
}

/**
 * A number, boolean or null as an unquoted JSON primitive.
 */
fun primitiveValue(value: Any?): FormattedContent = FormattedBody(value ?: "null", false)

/**
 * A string as a quoted JSON primitive.
 */
fun wrapString(value: String): FormattedContent = FormattedBody(value, true)
