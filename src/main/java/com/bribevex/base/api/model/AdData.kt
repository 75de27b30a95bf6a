package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * The ad networks' ids, one block per network; any block may be absent, and the app skips a
 * network whose block is null.
 */
data class AdData(
    @field:Json(name = "applovin_data")
    val applovinData: AppLovinData?,
    @field:Json(name = "iron_source_data")
    val ironSourceData: IronSourceData?,
    @field:Json(name = "unity_data")
    val unityData: UnityData?,
    @field:Json(name = "vungle_data")
    val vungleData: VungleData?,
    @field:Json(name = "mopub_data")
    val mopubData: MopubData?,
    @field:Json(name = "pangle_data")
    val pangleData: PangleData?,
)
