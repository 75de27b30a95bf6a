package com.bribevex.base.api.model

import unnamed.JsonField

/**
 * An avatar frame of the shop. The store reads the flags as isOwner and isUsing and sets them as
 * owner and using: each pair is one value.
 */
data class FrameData(
    @field:JsonField(name = "id")
    val id: Int?,
    @field:JsonField(name = "name")
    val name: String?,
    @field:JsonField(name = "url")
    val url: String?,
    @field:JsonField(name = "price")
    val price: Int?,
    @field:JsonField(name = "is_owner")
    var isOwner: Boolean?,
    @field:JsonField(name = "is_using")
    var isUsing: Boolean?,
) {
    var owner: Boolean?
        @JvmName("getOwnerFlag") get() = isOwner
        @JvmName("setOwnerFlag") set(value) { isOwner = value }

    var using: Boolean?
        @JvmName("getUsingFlag") get() = isUsing
        @JvmName("setUsingFlag") set(value) { isUsing = value }
}
