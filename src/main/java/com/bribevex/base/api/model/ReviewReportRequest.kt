package com.bribevex.base.api.model

import unnamed.JsonKey

/**
 * Reports one review post by its id.
 */
data class ReviewReportRequest(
    @field:JsonKey(name = "review_post_id") val reviewPostId: Int,
)
