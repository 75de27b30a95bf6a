/*
 * Keeps a body's string form and a flag for escaping it; equality, hashing and toString all work
 * from that captured string, never from the body object.
 */
package unnamed

/**
 * Content holding [body] as [text]; when [prettyPrint] is set, [toString] writes the text
 * through [JsonStringUtils.escapeString].
 */
public class FormattedBody(body: Any, public val prettyPrint: Boolean) : FormattedContent() {
    /**
     * toString() runs once at construction, so later changes to body are not reflected here.
     */
    public override val text: String = body.toString()

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so a subclass instance never equals a
        // FormattedBody.
        if (other == null || this::class != other::class) return false

        other as FormattedBody

        if (prettyPrint != other.prettyPrint) return false
        if (text != other.text) return false

        return true
    }

    public override fun hashCode(): Int {
        var result = prettyPrint.hashCode()
        result = 31 * result + text.hashCode()
        return result
    }

    public override fun toString(): String {
        var text = text
        if (prettyPrint) {
            val sb = StringBuilder()
            JsonStringUtils.escapeString(sb, text)
            text = sb.toString()
        }
        return text
    }
}
