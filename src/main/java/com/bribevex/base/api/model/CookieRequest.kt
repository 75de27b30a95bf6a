package com.bribevex.base.api.model

import unnamed.JsonName

/**
 * Wraps one cookie string, sent under the key "cookie".
 */
data class CookieRequest(
    @JsonName(name = "cookie")
    val cookie: String
)
