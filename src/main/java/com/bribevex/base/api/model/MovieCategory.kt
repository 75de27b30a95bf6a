/*
 * Pairs a numeric id with a title, both nullable, as read from JSON.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class MovieCategory(
    @field:Json("id")
    val id: Int?,
    @field:Json("title")
    val title: String?
)
