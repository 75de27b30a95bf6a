/*
 * Describes one server entry with its nested data and subtitle lists, plus three Boolean flags.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class Server(
    @Json(name = "id") val id: Int?,
    @Json(name = "title") val title: String?,
    @Json(name = "label") val label: String?,
    @Json(name = "season") val season: String?,
    @Json(name = "intro_time") val introTime: Int?,
    @Json(name = "download_page_url") val downloadPageUrl: String?,
    @Json(name = "server_data") val serverData: List<ServerData>?,
    @Json(name = "subtitles") val subtitles: List<SubtitleData>?,
    var isSelected:Boolean = false,
    var isDownloadSelected:Boolean = false,
    var isGettingDownloadData:Boolean = false,
)
