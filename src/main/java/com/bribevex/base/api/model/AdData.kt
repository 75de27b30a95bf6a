package com.bribevex.base.api.model

import unnamed.JsonName

/**
 * The ad networks' ids, one block per network; any block may be absent, and the app skips a
 * network whose block is null.
 */
data class AdData(
    @field:JsonName(name = "applovin_data")
    val applovinData: AppLovinData?,
    @field:JsonName(name = "iron_source_data")
    val ironSourceData: IronSourceData?,
    @field:JsonName(name = "unity_data")
    val unityData: UnityData?,
    @field:JsonName(name = "vungle_data")
    val vungleData: VungleData?,
    @field:JsonName(name = "mopub_data")
    val mopubData: MopubData?,
    @field:JsonName(name = "pangle_data")
    val pangleData: PangleData?,
)
