package unnamed

import kotlinx.serialization.json.Json
import unnamed.JsonTreeArray as JsonArray
import unnamed.JsonTreeElement as JsonElement
import unnamed.JsonTreeArraySerializer as JsonArraySerializer
import unnamed.JsonTreeObjectSerializer as JsonObjectSerializer

internal class JsonObjectBuilder(
    json: Json,
    nodeConsumer: (JsonElement) -> Unit
) : TreeEncoder(json, nodeConsumer, 1) {

    /**
     * Nodes arrive in alternating key and value order. The key argument is ignored.
     */
    private var expectingKey: Boolean = true
    private lateinit var tag: String

    override fun putNode(key: String, element: JsonElement) {
        if (expectingKey) {
            // Only a primitive can be a key; objects and arrays throw.
            if (element is FormattedContent) {
                tag = element.content
            } else if (element is ReadOnlyMapWrapper) {
                throw JsonSupport.invalidKeyKindException(JsonObjectSerializer.descriptor)
            } else if (element is JsonArray) {
                throw JsonSupport.invalidKeyKindException(JsonArraySerializer.descriptor)
            } else {
                throw NoWhenBranchMatchedException()
            }
            expectingKey = false
        } else {
            // E.g. "a" then 1 gives {"a": 1}. A repeated key keeps the last value.
            content[tag] = element
            expectingKey = true
        }
    }

    override fun buildNode(): JsonElement =
        ReadOnlyMapWrapper(content)
}
