package com.bribevex.base.api.model

import unnamed.b31

/**
 * Every field is nullable, so callers must handle a missing page, label or list.
 */
data class MovieHistoriesData(
    @field:b31(name = "data") val `data`: List<ItemMovieData>?,
    @field:b31(name = "label") val label: String?,
    @field:b31(name = "current_page") val currentPage: Int?,
)
