/*
 * Makes a JSON object element that is also a read-only Map, forwarding every lookup, view and size
 * query to content.
 */
package unnamed

// Read-only view of a string-keyed map of JSON elements.
class ReadOnlyMapWrapper(
    val content: Map<String, JsonTreeElement>
) : JsonTreeElement(), Map<String, JsonTreeElement> {
    override fun containsKey(key: String) = content.containsKey(key)
    override fun containsValue(value: JsonTreeElement) = content.containsValue(value)
    override fun get(key: String): JsonTreeElement? = content[key]

    override val entries: Set<Map.Entry<String, JsonTreeElement>>
        get() = content.entries
    /**
     * Equal to any Map with the same entries, whether a plain map or another wrapper, because the
     * wrapper is itself a Map.
     */
    override fun equals(other: Any?) = content == other
    override fun hashCode() = content.hashCode()
    override fun isEmpty(): Boolean = content.isEmpty()
    override val keys: Set<String>
        get() = content.keys

    override val size: Int
        get() = content.size
    /**
     * Entries are formatted by entryToString, joined with commas and wrapped in braces, so an
     * empty map prints {}.
     */
    override fun toString() = content.entries.joinToString(separator = ",", prefix = "{", postfix = "}") { entryToString(it.key, it.value) }
    override val values: Collection<JsonTreeElement>
        get() = content.values
}
