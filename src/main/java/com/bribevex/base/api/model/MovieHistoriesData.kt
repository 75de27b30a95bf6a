/*
 * Moshi-mapped paged response holding a nullable list of ItemMovieData, plus a label and the
 * current page number.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class MovieHistoriesData(
    @field:Json(name = "data") val `data`: List<ItemMovieData>?,
    @field:Json(name = "label") val label: String?,
    @field:Json(name = "current_page") val currentPage: Int?,
)
