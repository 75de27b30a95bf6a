/*
 * Holds one page of favorited movie items, with the current page number and the total item count,
 * each of which may be null.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class MovieFavoriteData(
    @field:Json("data")
    val data: List<ItemMovieData>?,
    @field:Json("current_page")
    val currentPage: Int?,
    @field:Json("total_items")
    val totalItems: Int?
)
