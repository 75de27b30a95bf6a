/*
 * Serialization error that carries the names of the absent fields.
 */
package unnamed

import kotlinx.serialization.SerializationException

class MissingFieldsException(val missingFields: List<String>, message: String?, cause: MissingFieldsException?) :
        SerializationException(message, cause)
