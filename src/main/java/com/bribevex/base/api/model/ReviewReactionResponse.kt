package com.bribevex.base.api.model

import unnamed.JsonKey

/**
 * The post's reaction counts after a reaction; each may be null and then leaves the row's count.
 */
data class ReviewReactionResponse(
    @field:JsonKey(name = "review_post_id") val reviewPostId: Int?,
    @field:JsonKey(name = "total_love") val totalLove: Int?,
    @field:JsonKey(name = "total_like") val totalLike: Int?,
    @field:JsonKey(name = "total_dislike") val totalDislike: Int?,
)
