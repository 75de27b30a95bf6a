package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * Reports one review post by its id.
 */
data class ReviewReportRequest(
    @field:Json(name = "review_post_id") val reviewPostId: Int,
)
