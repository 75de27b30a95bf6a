package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * The post's reaction counts after a reaction; each may be null and then leaves the row's count.
 */
data class ReviewReactionResponse(
    @field:Json(name = "review_post_id") val reviewPostId: Int?,
    @field:Json(name = "total_love") val totalLove: Int?,
    @field:Json(name = "total_like") val totalLike: Int?,
    @field:Json(name = "total_dislike") val totalDislike: Int?,
)
