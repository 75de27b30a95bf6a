package com.bribevex.base.api.model

import unnamed.b31

/**
 * Each identifier is nullable on its own, so one format's id can be null while others are set.
 */
data class VungleData(
        @field:b31(name = "vungle_app_id") val vungleAppId: String?,
        @field:b31(name = "vungle_banner_id") val vungleBannerId: String?,
        @field:b31(name = "vungle_interstitial_id") val vungleInterstitialId: String?,
        @field:b31(name = "vungle_rewarded_id") val vungleRewardedId: String?
)
