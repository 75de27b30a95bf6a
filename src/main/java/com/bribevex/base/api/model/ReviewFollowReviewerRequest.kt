package com.bribevex.base.api.model

import unnamed.JsonKey

/**
 * Neither field is nullable, so every request names a reviewer and a follow state.
 */
data class ReviewFollowReviewerRequest(
    @JsonKey(name = "reviewer_id") val reviewerId: Int,
    @JsonKey(name = "is_following") val isFollowing: Boolean
)
