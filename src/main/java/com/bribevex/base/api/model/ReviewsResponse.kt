package com.bribevex.base.api.model

import unnamed.b31

/**
 * data can be null rather than empty; callers must handle both.
 */
data class ReviewsResponse(
    @b31(name = "data") val data: List<ReviewItem>?,
    @b31(name = "current_page") val currentPage: Int?
)
