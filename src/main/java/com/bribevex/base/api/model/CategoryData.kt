package com.bribevex.base.api.model

import unnamed.JsonName

/**
 * The movie categories list; data is null rather than empty when the key is missing.
 */
data class CategoryData(
    @field:JsonName(name = "data")
    val data: List<MovieCategory>?,
)
