package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * itemType has no Json and defaults to POST's code 0 unless set.
 */
data class ReviewItem(
    @Json(name = "reviewer") val reviewer: ReviewerProfile?,
    @Json(name = "review_post") val reviewPost: ReviewPost?,
    @Json(name = "movie") val movie: ItemMovieData?,
    val itemType: Int = ReviewItemType.POST.type
)
