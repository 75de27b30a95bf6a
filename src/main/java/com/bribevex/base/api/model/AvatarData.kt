package com.bribevex.base.api.model

import unnamed.JsonField

/**
 * An avatar of the shop. The store reads the in-use flag as isUsing and sets it as using: both
 * are the one value.
 */
data class AvatarData(
    @field:JsonField(name = "id")
    val id: Int?,
    @field:JsonField(name = "url")
    val url: String?,
    @field:JsonField(name = "is_using")
    var isUsing: Boolean?,
) {
    var using: Boolean?
        @JvmName("getUsingFlag") get() = isUsing
        @JvmName("setUsingFlag") set(value) { isUsing = value }
}
