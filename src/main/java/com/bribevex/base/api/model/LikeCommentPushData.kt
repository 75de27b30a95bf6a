/*
 * Holds a comment id and its like count, which Parcelize makes Parcelable; totalLike is mutable.
 */
package com.bribevex.base.api.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LikeCommentPushData(
    val id: Long?,
    var totalLike: Int?
) : Parcelable
