package com.bribevex.base.api.model

import unnamed.JsonName

/**
 * Each ID is nullable on its own; check every one for null before use.
 */
data class AppLovinData(
    @field:JsonName(name = "applovin_banner_id")
    val applovinBannerId: String?,
    @field:JsonName(name = "applovin_interstitial_id")
    val applovinInterstitialId: String?,
    @field:JsonName(name = "applovin_rewarded_id")
    val applovinRewardedId: String?,
    @field:JsonName(name = "applovin_native_id")
    val applovinNativeId: String?,
)
