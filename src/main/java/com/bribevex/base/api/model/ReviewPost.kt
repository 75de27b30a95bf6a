package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * A review's post as the reviews list shows it. The reaction counters and the user's own
 * reaction are var, so a reaction can update the row in place.
 */
data class ReviewPost(
    @Json(name = "id") val id: Int?,
    @Json(name = "content") val content: String?,
    @Json(name = "review_rating") val reviewRating: Int?,
    @Json(name = "recommend_tag") val recommendTag: Int?,
    @Json(name = "spoiler_tag") val spoilerTag: Int?,
    @Json(name = "total_love") var totalLove: Int?,
    @Json(name = "total_like") var totalLike: Int?,
    @Json(name = "total_dislike") var totalDislike: Int?,
    @Json(name = "reaction_type") var reactionType: Int?,
    @Json(name = "created_at") val createdAt: String?,
)
