package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * The IP geolocation answer; only the country name is kept.
 */
data class IPGeolocationData(
    @field:Json(name = "country")
    val country: String?,
)
