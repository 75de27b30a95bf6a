package com.bribevex.base.api.model

import unnamed.b31

/**
 * The three trailing flags default to false, have no annotation and are var. They still count in
 * equals, hashCode and copy.
 */
data class Server(
    @b31(name = "id") val id: Int?,
    @b31(name = "title") val title: String?,
    @b31(name = "label") val label: String?,
    @b31(name = "season") val season: String?,
    @b31(name = "intro_time") val introTime: Int?,
    @b31(name = "download_page_url") val downloadPageUrl: String?,
    @b31(name = "server_data") val serverData: List<ServerData>?,
    @b31(name = "subtitles") val subtitles: List<SubtitleData>?,
    var isSelected:Boolean = false,
    var isDownloadSelected:Boolean = false,
    var isGettingDownloadData:Boolean = false,
)
