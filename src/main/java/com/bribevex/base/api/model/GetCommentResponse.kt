package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * One page of a movie's comments. comments is mutable because the adapter takes the list itself
 * and appends later pages to it.
 */
data class GetCommentResponse(
    @field:Json(name = "data")
    val comments: MutableList<CommentData>?,
    @field:Json(name = "current_page")
    val currentPage: Int?,
    @field:Json(name = "total_page")
    val totalPage: Int?,
)
