/*
 * Base type of primitive JSON values. content is just another name for text.
 */
package unnamed

/**
 * A primitive JSON value; [text] is its content as written, without quotes.
 */
abstract class FormattedContent : JsonTreeElement() {
    abstract val text: String

    val content: String
        get() = text
}
