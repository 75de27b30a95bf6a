package com.bribevex.base.api.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.squareup.moshi.Json

/**
 * One comment of a movie. It travels in push intents too, so it is Parcelable. The like count and
 * flag and the report flag are var, so a like or report updates the row in place.
 */
@Parcelize
data class CommentData(
    @field:Json(name = "id")
    val id: Long?,
    @field:Json(name = "user_name")
    val userName: String?,
    @field:Json(name = "user_ava")
    val userAva: String?,
    @field:Json(name = "user_ava_frame")
    val userAvaFrame: String?,
    @field:Json(name = "comment")
    val comment: String?,
    @field:Json(name = "created_at")
    val createdAt: String?,
    @field:Json(name = "total_like")
    var totalLike: Int?,
    @field:Json(name = "total_report")
    var totalReport: Int?,
    @field:Json(name = "is_like")
    var isLike: Boolean?,
    @field:Json(name = "is_report")
    var report: Boolean?,
) : Parcelable
