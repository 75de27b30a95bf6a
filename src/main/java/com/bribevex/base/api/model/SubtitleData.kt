/*
 * Describes one subtitle with six nullable strings, each bound by Moshi to the JSON key named in
 * its annotation.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class SubtitleData(
    @field:Json(name = "language")
    val language: String?,
    @field:Json(name = "source")
    val source: String?,
    @field:Json(name = "source_id")
    val sourceId: String?,
    @field:Json(name = "kind")
    val kind: String?,
    @field:Json(name = "id")
    val id: String?,
    @field:Json(name = "file")
    val file: String?
)
