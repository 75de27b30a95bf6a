package com.bribevex.base.api.model

import unnamed.b31

/**
 * Both URLs are nullable and independent, so either may be null while the other is set.
 */
data class WebCookieData(
        @field:b31(name = "url_make_cookie") val urlMakeCookie: String?,
        @field:b31(name = "captcha_base_url") val captchaBaseUrl: String?
)
