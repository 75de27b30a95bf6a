/*
 * Vote body that pairs an integer point with a device identifier.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class VoteRequest(
        @field:Json(name = "point") val point: Int,
        @field:Json(name = "device_id") val deviceId: String,
)
