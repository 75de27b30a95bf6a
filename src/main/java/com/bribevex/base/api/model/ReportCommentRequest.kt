/*
 * Request body with two non-null Int fields, user_id and movie_id.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class ReportCommentRequest(
    @Json(name = "user_id") val userId: Int,
    @Json(name = "movie_id") val movieId: Int
)
