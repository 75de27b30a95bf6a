package unnamed

import kotlinx.serialization.SerializationException as ApiException

/**
 * Lists the missing field names alongside the usual message and cause.
 */
class MissingFieldsException(val missingFields: List<String>, message: String?, cause: MissingFieldsException?) :
        ApiException(message, cause)
