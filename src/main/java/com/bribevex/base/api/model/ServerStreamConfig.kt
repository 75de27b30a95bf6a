package com.bribevex.base.api.model

import unnamed.JsonField

/**
 * Both lists are nullable; source and sourceBk come from separate JSON keys.
 */
data class ServerStreamConfig(
    @field:JsonField(name = "source")
    val source: List<StreamConfig>?,
    @field:JsonField(name = "source_bk")
    val sourceBk: List<StreamConfig>?,
)
