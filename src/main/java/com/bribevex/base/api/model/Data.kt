/*
 * Moshi-mapped file entry with a nullable label, default and type.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * isHide has no Json annotation, is mutable and defaults to false.
 */
data class Data(
    @Json(name = "file")
    val file: String?,
    @Json(name = "label")
    val label: String?,
    @Json(name = "default")
    val default: String?,
    @Json(name = "type")
    val type: String?,
    var isHide : Boolean = false
)
