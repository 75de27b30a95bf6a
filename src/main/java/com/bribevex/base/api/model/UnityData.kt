package com.bribevex.base.api.model

import unnamed.JsonName

/**
 * gameId starts Unity Ads; bannerId names the banner placement. Either may be null.
 */
data class UnityData(
    @field:JsonName(name = "game_id")
    val gameId: String?,
    @field:JsonName(name = "banner_id")
    val bannerId: String?,
)
