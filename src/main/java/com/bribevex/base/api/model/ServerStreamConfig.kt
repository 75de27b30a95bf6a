/*
 * Holds two nullable StreamConfig lists, which Moshi reads from the source and source_bk keys.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class ServerStreamConfig(
    @field:Json(name = "source")
    val source: List<StreamConfig>?,
    @field:Json(name = "source_bk")
    val sourceBk: List<StreamConfig>?,
)
