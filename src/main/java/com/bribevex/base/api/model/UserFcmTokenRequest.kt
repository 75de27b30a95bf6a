package com.bribevex.base.api.model

import unnamed.b31

/**
 * The device's Firebase messaging token, stored for the calling user.
 */
data class UserFcmTokenRequest(
    @field:b31(name = "fcm_token") val fcmToken: String,
)
