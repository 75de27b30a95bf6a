package com.bribevex.base.api.model

import unnamed.b31

/**
 * Every field is nullable, so an absent value arrives as null. Only isFollowing is var, so it can
 * be flipped in place, and that changes equals and hashCode.
 */
data class ReviewerProfile(
    @b31(name = "id") val id: Int?,
    @b31(name = "user_name") val userName: String?,
    @b31(name = "avatar_url") val avatarUrl: String?,
    @b31(name = "avatar_frame_url") val avatarFrameUrl: String?,
    @b31(name = "review_point") val reviewPoint: Int?,
    @b31(name = "total_review_post") val totalReviewPost: Int?,
    @b31(name = "total_dislike") val totalDislike: Int?,
    @b31(name = "total_like") val totalLike: Int?,
    @b31(name = "total_love") val totalLove: Int?,
    @b31(name = "total_followers") val totalFollowers: Int?,
    @b31(name = "famous_tag") val famousTag: Int?,
    @b31(name = "is_following") var isFollowing:Boolean?,
)
