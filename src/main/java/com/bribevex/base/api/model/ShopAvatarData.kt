/*
 * Holds a nullable avatar list and a nullable change_price integer, both read by Moshi.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class ShopAvatarData(
    @field:Json(name = "data")
    val data: List<AvatarData>?,
    @field:Json(name = "change_price")
    val changePrice: Int?,
)
