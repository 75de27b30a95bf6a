package com.bribevex.base.api.model

import unnamed.JsonKey

/**
 * A review's post as the reviews list shows it. The reaction counters and the user's own
 * reaction are var, so a reaction can update the row in place.
 */
data class ReviewPost(
    @JsonKey(name = "id") val id: Int?,
    @JsonKey(name = "content") val content: String?,
    @JsonKey(name = "review_rating") val reviewRating: Int?,
    @JsonKey(name = "recommend_tag") val recommendTag: Int?,
    @JsonKey(name = "spoiler_tag") val spoilerTag: Int?,
    @JsonKey(name = "total_love") var totalLove: Int?,
    @JsonKey(name = "total_like") var totalLike: Int?,
    @JsonKey(name = "total_dislike") var totalDislike: Int?,
    @JsonKey(name = "reaction_type") var reactionType: Int?,
    @JsonKey(name = "created_at") val createdAt: String?,
)
