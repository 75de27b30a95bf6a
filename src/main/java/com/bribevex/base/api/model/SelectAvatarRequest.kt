/*
 * Request body naming a user and the avatar to select.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * Both ids are non-null Int, so each must be supplied.
 */
data class SelectAvatarRequest(
    @Json(name = "user_id") val userId: Int,
    @Json(name = "ava_id") val avaId:Int,
)
