/*
 * Moshi-mapped body that pairs a data string with an origin_data string, and both are required.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class EpisodeDataDecryptRequest(
    @Json(name = "data")
    val data: String,
    @Json(name = "origin_data")
    val originData: String
)
