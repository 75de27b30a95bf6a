package com.bribevex.base.api.model

import unnamed.JsonKey

/**
 * shareCookie is nullable, so readers must handle a response without it.
 */
data class RefreshCookieData(
    @JsonKey(name = "share_cookie") val shareCookie: String?
)
