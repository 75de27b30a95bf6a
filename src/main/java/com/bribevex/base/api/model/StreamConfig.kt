package com.bribevex.base.api.model

import unnamed.JsonField

/**
 * isHide is nullable, so a missing is_hide is distinct from false.
 */
data class StreamConfig(
    @field:JsonField(name = "label")
    val label: String?,
    @field:JsonField(name = "is_hide")
    val isHide: Boolean?
)
