package com.bribevex.base.api.model

import unnamed.JsonKey

/**
 * Asks whether the movie with this id exists and can be reviewed.
 */
data class CheckMovieRequest(
    @field:JsonKey(name = "movie_id") val movieId: Int,
)
