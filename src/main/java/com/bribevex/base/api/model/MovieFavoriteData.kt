package com.bribevex.base.api.model

import unnamed.JsonName

/**
 * totalItems and currentPage are nullable; check them before working out further pages.
 */
data class MovieFavoriteData(
    @field:JsonName("data")
    val data: List<ItemMovieData>?,
    @field:JsonName("current_page")
    val currentPage: Int?,
    @field:JsonName("total_items")
    val totalItems: Int?
)
