/*
 * Holds two nullable URLs from JSON: one for making cookies, one as the captcha base.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class WebCookieData(
        @field:Json(name = "url_make_cookie") val urlMakeCookie: String?,
        @field:Json(name = "captcha_base_url") val captchaBaseUrl: String?
)
