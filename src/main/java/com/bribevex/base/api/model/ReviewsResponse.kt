/*
 * Wraps one page of review items together with its page number.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * Both fields are nullable, so a null list must be handled.
 */
data class ReviewsResponse(
    @Json(name = "data") val data: List<ReviewItem>?,
    @Json(name = "current_page") val currentPage: Int?
)
