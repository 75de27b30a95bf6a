/*
 * Request body carrying the single id of the chosen frame.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class SelectFrameRequest(
    @Json(name = "frame_id") val frameId: Int
)
