package com.bribevex.base.api.model

import unnamed.JsonKey

/**
 * itemType has no JsonKey and defaults to POST's code 0 unless set.
 */
data class ReviewItem(
    @JsonKey(name = "reviewer") val reviewer: ReviewerProfile?,
    @JsonKey(name = "review_post") val reviewPost: ReviewPost?,
    @JsonKey(name = "movie") val movie: ItemMovieData?,
    val itemType: Int = ReviewItemType.POST.type
)
