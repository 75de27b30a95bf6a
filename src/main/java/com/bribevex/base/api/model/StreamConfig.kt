/*
 * Holds a nullable label and a nullable is_hide flag for one stream entry, both mapped by Moshi.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class StreamConfig(
    @field:Json(name = "label")
    val label: String?,
    @field:Json(name = "is_hide")
    val isHide: Boolean?
)
