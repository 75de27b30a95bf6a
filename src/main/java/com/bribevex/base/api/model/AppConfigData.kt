/*
 * Holds the app configuration read from JSON through Moshi, with each @field:Json annotation
 * mapping a snake_case key onto a camelCase Kotlin property. Every property is nullable, so any
 * key may be missing or null and callers must supply their own fallback.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * requestHeader and videoHeader hold lists of nested objects. timeShowAdsDetail and
 * videoCacheExpireTime are plain numbers whose unit is not stated here, so do not assume seconds
 * or milliseconds.
 */
data class AppConfigData(
    @field:Json(name = "in_review")
    val inReview: Boolean?,
    @field:Json(name = "is_show_buy_sub")
    val isShowBuySub: Boolean?,
    @field:Json(name = "show_ads_in_player")
    val showAdsInPlayer: Boolean?,
    @field:Json(name = "time_show_ads_detail")
    val timeShowAdsDetail: Long?,
    @field:Json(name = "cast_app_id")
    val castAppId: String?,
    @field:Json(name = "login_desc")
    val loginDesc: String?,
    @field:Json(name = "register_desc")
    val registerDesc: String?,
    @field:Json(name = "user_agent")
    val userAgent: String?,
    @field:Json(name = "inviter_bonus_description")
    val inviterBonusDescription: String?,
    @field:Json(name = "invitee_bonus_description")
    val inviteeBonusDescription: String?,
    @field:Json(name = "url_make_cookie")
    val urlMakeCookie: String?,
    @field:Json(name = "request_header")
    val requestHeader: List<RequestHeaderData>?,
    @field:Json(name = "video_header")
    val videoHeader: List<VideoHeader>?,
    @field:Json(name = "video_cache_expire_time")
    val videoCacheExpireTime: Long?,
    @field:Json(name = "is_show_normal_banner")
    val isShowNormalBanner: Boolean?,
    @field:Json(name = "is_show_rate_app")
    val isShowRateApp: Boolean?,
    @field:Json(name = "video_base_url")
    val videoBaseUrl: String?,
    @field:Json(name = "captcha_base_url")
    val captchaBaseUrl: String?,
)
