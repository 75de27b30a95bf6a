package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * The movie found for a review; null when no movie has the asked id.
 */
data class CheckMovieResponse(
    @field:Json(name = "movie") val movie: ItemMovieData?,
)
