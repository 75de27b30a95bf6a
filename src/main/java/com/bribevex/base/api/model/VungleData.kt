/*
 * Holds nullable Vungle identifiers: one app ID and placement IDs for banner, interstitial and
 * rewarded ads.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class VungleData(
        @field:Json(name = "vungle_app_id") val vungleAppId: String?,
        @field:Json(name = "vungle_banner_id") val vungleBannerId: String?,
        @field:Json(name = "vungle_interstitial_id") val vungleInterstitialId: String?,
        @field:Json(name = "vungle_rewarded_id") val vungleRewardedId: String?
)
