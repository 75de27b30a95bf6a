package unnamed

/**
 * Lists the missing field names alongside the usual message and cause.
 */
class MissingFieldsException(val missingFields: List<String>, message: String?, cause: MissingFieldsException?) :
        ApiException(message, cause)
