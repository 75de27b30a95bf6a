package com.bribevex.base.api.model

import unnamed.JsonName

/**
 * Both strings are required and are sent as "data" and "origin_data".
 */
data class EpisodeDataDecryptRequest(
    @JsonName(name = "data")
    val data: String,
    @JsonName(name = "origin_data")
    val originData: String
)
