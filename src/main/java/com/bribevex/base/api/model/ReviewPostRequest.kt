package com.bribevex.base.api.model

import unnamed.JsonKey

/**
 * A new review of one movie. The review screen sends -1 for any value not chosen.
 */
data class ReviewPostRequest(
    @field:JsonKey(name = "movie_id") val movieId: Int,
    @field:JsonKey(name = "content") val content: String,
    @field:JsonKey(name = "recommend_tag") val recommendTag: Int,
    @field:JsonKey(name = "spoiler_tag") val spoilerTag: Int,
    @field:JsonKey(name = "review_rating") val reviewRating: Int,
)
