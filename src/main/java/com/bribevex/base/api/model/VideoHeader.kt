/*
 * Holds one key/value pair read from JSON; either part may be null.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class VideoHeader(
        @field:Json(name = "key") val key: String?,
        @field:Json(name = "value") val value: String?
)
