package com.bribevex.base.api.model

import unnamed.JsonName

/**
 * The IP geolocation answer; only the country name is kept.
 */
data class IPGeolocationData(
    @field:JsonName(name = "country")
    val country: String?,
)
