package com.bribevex.base.api.model

import unnamed.JsonName

/**
 * Body of a comment post. Only the avatar and avatar frame may be null; the user id, name and
 * comment text must always be set.
 */
data class CommentRequest(
    @JsonName(name = "user_id")
    val userId: Int,
    @JsonName(name = "user_name")
    val username: String,
    @JsonName(name = "user_ava")
    val userAva: String?,
    @JsonName(name = "user_ava_frame")
    val userAvaFrame: String?,
    @JsonName(name = "comment")
    val comment: String
)
