package unnamed

/** The models' JSON-name annotations, all Moshi's @Json under other names. */
typealias JsonName = com.squareup.moshi.Json
typealias JsonKey = com.squareup.moshi.Json
