package com.bribevex.base.api.model

import unnamed.JsonName

/**
 * Every ad unit id is nullable, so each may be absent.
 */
data class MopubData(
    @field:JsonName("banner_id")
    val bannerId: String?,
    @field:JsonName("interstitial_id")
    val interstitialId: String?,
    @field:JsonName("rewarded_id")
    val rewardedId: String?
)
