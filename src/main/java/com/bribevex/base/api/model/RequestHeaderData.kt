package com.bribevex.base.api.model

import unnamed.JsonKey

/**
 * Both key and value may be null, so a pair can be incomplete.
 */
data class RequestHeaderData(
    @JsonKey(name = "key") val key: String?,
    @JsonKey(name = "value") val value: String?
)
