package com.bribevex.base.api.model

import unnamed.JsonName

/**
 * One page of a movie's comments. comments is mutable because the adapter takes the list itself
 * and appends later pages to it.
 */
data class GetCommentResponse(
    @field:JsonName(name = "data")
    val comments: MutableList<CommentData>?,
    @field:JsonName(name = "current_page")
    val currentPage: Int?,
    @field:JsonName(name = "total_page")
    val totalPage: Int?,
)
