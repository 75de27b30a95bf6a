/*
 * Builds a JSON object from nodes that arrive alternately as key and value. A key must be a
 * primitive, and its content becomes the name for the next value. Object or array keys throw an
 * invalid-key-kind error. buildNode wraps the collected entries as an object node.
 */
package unnamed

import kotlinx.serialization.json.Json

internal class JsonObjectBuilder(
    json: Json,
    nodeConsumer: (JsonTreeElement) -> Unit
) : TreeEncoder(json, nodeConsumer, 1) {

    private var expectingKey: Boolean = true
    private lateinit var tag: String

    /**
     * The key argument is not used; names come from the preceding key node.
     */
    override fun putNode(key: String, element: JsonTreeElement) {
        if (expectingKey) {
            if (element is FormattedContent) {
                tag = element.content
            } else if (element is ReadOnlyMapWrapper) {
                throw JsonSupport.invalidKeyKindException(JsonTreeObjectSerializer.descriptor)
            } else if (element is JsonTreeArray) {
                throw JsonSupport.invalidKeyKindException(JsonTreeArraySerializer.descriptor)
            } else {
                throw NoWhenBranchMatchedException()
            }
            // Reached only after a primitive key was stored, so the next call is treated as its
            // value.
            expectingKey = false
        } else {
            content[tag] = element
            expectingKey = true
        }
    }

    override fun buildNode(): JsonTreeElement =
        ReadOnlyMapWrapper(content)
}
