package com.bribevex.base.api.model

import unnamed.JsonField

/**
 * Both flags are nullable, so a missing value is distinct from false.
 */
data class ServerRestriction(
    @field:JsonField(name = "stream_restriction")
    val streamRestriction: Boolean?,
    @field:JsonField(name = "download_restriction")
    val downloadRestriction: Boolean?,
)
