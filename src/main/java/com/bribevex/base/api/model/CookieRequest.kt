/*
 * Moshi-mapped body that wraps a single cookie string under the key cookie.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class CookieRequest(
    @Json(name = "cookie")
    val cookie: String
)
