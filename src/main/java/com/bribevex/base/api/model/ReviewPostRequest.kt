package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * A new review of one movie. The review screen sends -1 for any value not chosen.
 */
data class ReviewPostRequest(
    @field:Json(name = "movie_id") val movieId: Int,
    @field:Json(name = "content") val content: String,
    @field:Json(name = "recommend_tag") val recommendTag: Int,
    @field:Json(name = "spoiler_tag") val spoilerTag: Int,
    @field:Json(name = "review_rating") val reviewRating: Int,
)
