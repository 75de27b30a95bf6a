/*
 * A tree array that delegates List to its content and compares and hashes as that list. It prints
 * its elements' toString joined by commas inside brackets, with no spaces.
 */
package unnamed

/**
 * A JSON array of tree elements.
 */
class JsonTreeArray(private val content: List<JsonTreeElement>) : JsonTreeElement(), List<JsonTreeElement> by content {
    override fun equals(other: Any?): Boolean = content == other

    override fun hashCode(): Int = content.hashCode()

    override fun toString(): String = content.joinToString(prefix = "[", postfix = "]", separator = ",")
}
