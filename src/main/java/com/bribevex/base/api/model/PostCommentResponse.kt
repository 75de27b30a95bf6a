package com.bribevex.base.api.model

import unnamed.JsonKey

/**
 * Every field is nullable, so callers must handle a missing id, count or flag.
 */
data class PostCommentResponse(
    @JsonKey(name = "id") val id: Long?,
    @JsonKey(name = "comment") val comment: String?,
    @JsonKey(name = "created_at") val createdAt: String?,
    @JsonKey(name = "total_like") val totalLike: Int?,
    @JsonKey(name = "is_like") val isLike: Boolean?
)
