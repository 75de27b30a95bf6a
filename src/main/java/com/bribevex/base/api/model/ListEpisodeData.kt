/*
 * Decodes a page of Server entries along with paging counts, a user agent, a reload time, a
 * captcha flag and an API type.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * Every field is nullable, so any of these values may come back as null.
 */
data class ListEpisodeData(
    @field:Json(name = "data")
    val data: List<Server>?,
    @field:Json(name = "user_agent")
    val userAgent: String?,
    @field:Json(name = "current_page")
    val currentPage: Int?,
    @field:Json(name = "total_items")
    val totalItems: Int?,
    @field:Json(name = "time_reload")
    val timeReload: Long?,
    @field:Json(name = "is_need_verify_captcha")
    val isNeedVerifyCaptcha: Boolean?,
    @field:Json(name = "api_type")
    val apiType: String?
)
