package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * Each id is nullable on its own; the app starts IronSource only when the app key is present.
 */
data class IronSourceData(
    @field:Json(name = "iron_source_app_id")
    val ironSourceAppId: String?,
    @field:Json(name = "iron_source_banner_id")
    val ironSourceBannerId: String?,
    @field:Json(name = "iron_source_interstitial_id")
    val ironSourceInterstitialId: String?,
)
