/*
 * Moshi maps the stream_restriction and download_restriction JSON keys to two nullable flags.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class ServerRestriction(
    @field:Json(name = "stream_restriction")
    val streamRestriction: Boolean?,
    @field:Json(name = "download_restriction")
    val downloadRestriction: Boolean?,
)
