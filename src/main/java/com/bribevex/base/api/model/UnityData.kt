package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * gameId starts Unity Ads; bannerId names the banner placement. Either may be null.
 */
data class UnityData(
    @field:Json(name = "game_id")
    val gameId: String?,
    @field:Json(name = "banner_id")
    val bannerId: String?,
)
