package com.bribevex.base.api.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import unnamed.JsonName

/**
 * One comment of a movie. It travels in push intents too, so it is Parcelable. The like count and
 * flag and the report flag are var, so a like or report updates the row in place.
 */
@Parcelize
data class CommentData(
    @field:JsonName(name = "id")
    val id: Long?,
    @field:JsonName(name = "user_name")
    val userName: String?,
    @field:JsonName(name = "user_ava")
    val userAva: String?,
    @field:JsonName(name = "user_ava_frame")
    val userAvaFrame: String?,
    @field:JsonName(name = "comment")
    val comment: String?,
    @field:JsonName(name = "created_at")
    val createdAt: String?,
    @field:JsonName(name = "total_like")
    var totalLike: Int?,
    @field:JsonName(name = "total_report")
    var totalReport: Int?,
    @field:JsonName(name = "is_like")
    var isLike: Boolean?,
    @field:JsonName(name = "is_report")
    var report: Boolean?,
) : Parcelable
