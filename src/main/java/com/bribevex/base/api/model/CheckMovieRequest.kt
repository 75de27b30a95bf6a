package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * Asks whether the movie with this id exists and can be reviewed.
 */
data class CheckMovieRequest(
    @field:Json(name = "movie_id") val movieId: Int,
)
