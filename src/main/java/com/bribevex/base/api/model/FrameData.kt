/*
 * One shop frame as parsed from JSON; only the owned and in-use flags can change.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * An avatar frame of the shop. The store reads the flags as isOwner and isUsing and sets them as
 * owner and using: each pair is one value.
 */
data class FrameData(
    @field:Json(name = "id")
    val id: Int?,
    @field:Json(name = "name")
    val name: String?,
    @field:Json(name = "url")
    val url: String?,
    @field:Json(name = "price")
    val price: Int?,
    @field:Json(name = "is_owner")
    var isOwner: Boolean?,
    @field:Json(name = "is_using")
    var isUsing: Boolean?,
) {
    var owner: Boolean?
        @JvmName("getOwnerFlag") get() = isOwner
        @JvmName("setOwnerFlag") set(value) { isOwner = value }

    var using: Boolean?
        @JvmName("getUsingFlag") get() = isUsing
        @JvmName("setUsingFlag") set(value) { isUsing = value }
}
