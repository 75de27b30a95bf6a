/*
 * Request body carrying a reviewer_id and a non-null is_following flag.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class ReviewFollowReviewerRequest(
    @Json(name = "reviewer_id") val reviewerId: Int,
    @Json(name = "is_following") val isFollowing: Boolean
)
