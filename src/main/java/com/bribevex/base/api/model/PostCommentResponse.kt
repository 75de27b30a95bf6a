/*
 * Moshi-mapped reply to posting a comment; every field is nullable, so a missing JSON key yields
 * null.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class PostCommentResponse(
    @Json(name = "id") val id: Long?,
    @Json(name = "comment") val comment: String?,
    @Json(name = "created_at") val createdAt: String?,
    @Json(name = "total_like") val totalLike: Int?,
    @Json(name = "is_like") val isLike: Boolean?
)
