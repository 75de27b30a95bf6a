package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * The movie categories list; data is null rather than empty when the key is missing.
 */
data class CategoryData(
    @field:Json(name = "data")
    val data: List<MovieCategory>?,
)
