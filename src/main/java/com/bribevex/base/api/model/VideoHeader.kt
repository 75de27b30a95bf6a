package com.bribevex.base.api.model

import unnamed.b31

/**
 * Both key and value may be null, so check each before using the pair.
 */
data class VideoHeader(
        @field:b31(name = "key") val key: String?,
        @field:b31(name = "value") val value: String?
)
