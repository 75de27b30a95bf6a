/*
 * Moshi model holding one nullable string read from the share_cookie key.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class RefreshCookieData(
    @Json(name = "share_cookie") val shareCookie: String?
)
