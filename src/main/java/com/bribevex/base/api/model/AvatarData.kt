/*
 * One shop avatar as parsed from JSON; only the in-use flag can change.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * An avatar of the shop. The store reads the in-use flag as isUsing and sets it as using: both
 * are the one value.
 */
data class AvatarData(
    @field:Json(name = "id")
    val id: Int?,
    @field:Json(name = "url")
    val url: String?,
    @field:Json(name = "is_using")
    var isUsing: Boolean?,
) {
    var using: Boolean?
        @JvmName("getUsingFlag") get() = isUsing
        @JvmName("setUsingFlag") set(value) { isUsing = value }
}
