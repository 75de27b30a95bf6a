/*
 * Moshi request body sent to like or unlike something.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * All three values are non-null, so every key is always written.
 */
data class LikeCommentRequest(

    @field:Json(name = "user_id")
    val userId: Int,

    @field:Json(name = "movie_id")
    val movieId: Int,

    @field:Json(name = "is_like")
    val isLike: Boolean
)
