package com.bribevex.base.api.model

import unnamed.JsonKey

/**
 * The movie found for a review; null when no movie has the asked id.
 */
data class CheckMovieResponse(
    @field:JsonKey(name = "movie") val movie: ItemMovieData?,
)
