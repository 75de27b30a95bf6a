package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * The ad-config answer. adData is absent for a user whose ads are removed, and the app reads that
 * absence as "ads removed".
 */
data class AdConfigData(
    @field:Json(name = "ad_data")
    val adData: AdData?,
)
