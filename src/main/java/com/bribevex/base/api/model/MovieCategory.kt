package com.bribevex.base.api.model

import unnamed.JsonName

/**
 * Both id and title are nullable; check before using either.
 */
data class MovieCategory(
    @field:JsonName("id")
    val id: Int?,
    @field:JsonName("title")
    val title: String?
)
