package com.bribevex.base.api.model

import unnamed.JsonName

/**
 * Every field, id and type included, is nullable, so a notice may arrive only partly filled.
 */
data class AppNoticeData(
    @field:JsonName(name = "id") val id: Int?,
    @field:JsonName(name = "type") val type: Int?,
    @field:JsonName(name = "title") val title: String?,
    @field:JsonName(name = "message") val message: String?,
    @field:JsonName(name = "link_title") val linkTitle: String?,
    @field:JsonName(name = "link") val link: String?,
    @field:JsonName(name = "html_url") val htmlUrl: String?,
)
