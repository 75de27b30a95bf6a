/*
 * Describes a reviewer's public profile as read from JSON. The Moshi @Json names map the
 * snake_case keys to properties. Every field is nullable, so code reading any of them must handle
 * null.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * Only isFollowing is a var, so it can change after the object is built.
 */
data class ReviewerProfile(
    @Json(name = "id") val id: Int?,
    @Json(name = "user_name") val userName: String?,
    @Json(name = "avatar_url") val avatarUrl: String?,
    @Json(name = "avatar_frame_url") val avatarFrameUrl: String?,
    @Json(name = "review_point") val reviewPoint: Int?,
    @Json(name = "total_review_post") val totalReviewPost: Int?,
    @Json(name = "total_dislike") val totalDislike: Int?,
    @Json(name = "total_like") val totalLike: Int?,
    @Json(name = "total_love") val totalLove: Int?,
    @Json(name = "total_followers") val totalFollowers: Int?,
    @Json(name = "famous_tag") val famousTag: Int?,
    @Json(name = "is_following") var isFollowing:Boolean?,
)
