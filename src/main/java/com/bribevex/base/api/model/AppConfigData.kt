package com.bribevex.base.api.model

import unnamed.JsonName

/**
 * Every field is nullable, so callers must choose their own fallback wherever a value comes back
 * null. Each annotation sits on the backing field, so renaming a Kotlin property leaves its JSON
 * key unchanged; only the name string decides the key.
 */
data class AppConfigData(
    @field:JsonName(name = "in_review")
    val inReview: Boolean?,
    @field:JsonName(name = "is_show_buy_sub")
    val isShowBuySub: Boolean?,
    @field:JsonName(name = "show_ads_in_player")
    val showAdsInPlayer: Boolean?,
    @field:JsonName(name = "time_show_ads_detail")
    val timeShowAdsDetail: Long?,
    @field:JsonName(name = "cast_app_id")
    val castAppId: String?,
    @field:JsonName(name = "login_desc")
    val loginDesc: String?,
    @field:JsonName(name = "register_desc")
    val registerDesc: String?,
    @field:JsonName(name = "user_agent")
    val userAgent: String?,
    @field:JsonName(name = "inviter_bonus_description")
    val inviterBonusDescription: String?,
    @field:JsonName(name = "invitee_bonus_description")
    val inviteeBonusDescription: String?,
    @field:JsonName(name = "url_make_cookie")
    val urlMakeCookie: String?,
    @field:JsonName(name = "request_header")
    val requestHeader: List<RequestHeaderData>?,
    @field:JsonName(name = "video_header")
    val videoHeader: List<VideoHeader>?,
    @field:JsonName(name = "video_cache_expire_time")
    val videoCacheExpireTime: Long?,
    @field:JsonName(name = "is_show_normal_banner")
    val isShowNormalBanner: Boolean?,
    @field:JsonName(name = "is_show_rate_app")
    val isShowRateApp: Boolean?,
    @field:JsonName(name = "video_base_url")
    val videoBaseUrl: String?,
    @field:JsonName(name = "captcha_base_url")
    val captchaBaseUrl: String?,
)
