package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * The device's Firebase messaging token, stored for the calling user.
 */
data class UserFcmTokenRequest(
    @field:Json(name = "fcm_token") val fcmToken: String,
)
