package com.bribevex.base.api.model

import unnamed.JsonField

/**
 * Every field, including id and file, is nullable, so any of them may be absent from the JSON.
 */
data class SubtitleData(
    @field:JsonField(name = "language")
    val language: String?,
    @field:JsonField(name = "source")
    val source: String?,
    @field:JsonField(name = "source_id")
    val sourceId: String?,
    @field:JsonField(name = "kind")
    val kind: String?,
    @field:JsonField(name = "id")
    val id: String?,
    @field:JsonField(name = "file")
    val file: String?
)
