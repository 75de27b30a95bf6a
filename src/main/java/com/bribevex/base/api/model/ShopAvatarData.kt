package com.bribevex.base.api.model

import unnamed.JsonField

/**
 * Both fields are nullable; an absent change_price yields null, not zero.
 */
data class ShopAvatarData(
    @field:JsonField(name = "data")
    val data: List<AvatarData>?,
    @field:JsonField(name = "change_price")
    val changePrice: Int?,
)
