/*
 * Copies the settings of a kotlinx.serialization Json instance into one object, reading them all
 * once when it is constructed.
 */
package unnamed

import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule

public class JsonConfiguration(json: Json) {
    /**
     * Only encodeDefaults, ignoreUnknownKeys, explicitNulls and allowStructuredMapKeys are var;
     * assigning them changes this snapshot, not the Json it was read from.
     */
    public var encodeDefaults: Boolean = json.configuration.encodeDefaults
    public var ignoreUnknownKeys: Boolean = json.configuration.ignoreUnknownKeys
    public var explicitNulls: Boolean = json.configuration.explicitNulls
    public val coerceInputValues: Boolean = json.configuration.coerceInputValues
    public var allowStructuredMapKeys: Boolean = json.configuration.allowStructuredMapKeys
    public val prettyPrint: Boolean = json.configuration.prettyPrint
    /**
     * Copied as the Json holds it; nothing here checks its contents.
     */
    public val prettyPrintIndent: String = json.configuration.prettyPrintIndent
    public val useArrayPolymorphism: Boolean = json.configuration.useArrayPolymorphism
    public val useAlternativeNames: Boolean = json.configuration.useAlternativeNames
    public val classDiscriminator: String = json.configuration.classDiscriminator
    public val allowSpecialFloatingPointValues: Boolean =
        json.configuration.allowSpecialFloatingPointValues
    public val isLenient: Boolean = json.configuration.isLenient
    /**
     * This is a reference to the same module the Json uses, not a separate copy.
     */
    public val serializersModule: SerializersModule = json.serializersModule
}
