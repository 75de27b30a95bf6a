/*
 * Moshi-mapped payload that pairs a comment's text with the posting user's details.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * Only the avatar and its frame are nullable.
 */
data class CommentRequest(
    @Json(name = "user_id")
    val userId: Int,
    @Json(name = "user_name")
    val username: String,
    @Json(name = "user_ava")
    val userAva: String?,
    @Json(name = "user_ava_frame")
    val userAvaFrame: String?,
    @Json(name = "comment")
    val comment: String
)
