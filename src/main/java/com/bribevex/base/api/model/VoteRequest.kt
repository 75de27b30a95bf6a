package com.bribevex.base.api.model

import unnamed.b31

/**
 * Both fields are required, and point takes any Int, since no range is enforced here.
 */
data class VoteRequest(
        @field:b31(name = "point") val point: Int,
        @field:b31(name = "device_id") val deviceId: String,
)
