/*
 * Moshi model for one key/value pair, both nullable strings.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class RequestHeaderData(
    @Json(name = "key") val key: String?,
    @Json(name = "value") val value: String?
)
