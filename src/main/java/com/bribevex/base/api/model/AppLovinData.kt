/*
 * Carries four AppLovin ad unit identifiers, one each for banner, interstitial, rewarded and
 * native ads, decoded by Moshi from their @field:Json keys.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class AppLovinData(
    @field:Json(name = "applovin_banner_id")
    val applovinBannerId: String?,
    @field:Json(name = "applovin_interstitial_id")
    val applovinInterstitialId: String?,
    @field:Json(name = "applovin_rewarded_id")
    val applovinRewardedId: String?,
    @field:Json(name = "applovin_native_id")
    val applovinNativeId: String?,
)
