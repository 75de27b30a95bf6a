package com.bribevex.base.api.model

import unnamed.JsonKey

/**
 * Both ids are non-null Ints, unlike the nullable response models here.
 */
data class ReportCommentRequest(
    @JsonKey(name = "user_id") val userId: Int,
    @JsonKey(name = "movie_id") val movieId: Int
)
