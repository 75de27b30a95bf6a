/*
 * Holds three nullable string identifiers that Moshi reads from the banner_id, interstitial_id and
 * rewarded_id JSON keys.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class MopubData(
    @field:Json("banner_id")
    val bannerId: String?,
    @field:Json("interstitial_id")
    val interstitialId: String?,
    @field:Json("rewarded_id")
    val rewardedId: String?
)
