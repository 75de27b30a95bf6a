package com.bribevex.base.api.model

import unnamed.JsonName

/**
 * The ad-config answer. adData is absent for a user whose ads are removed, and the app reads that
 * absence as "ads removed".
 */
data class AdConfigData(
    @field:JsonName(name = "ad_data")
    val adData: AdData?,
)
