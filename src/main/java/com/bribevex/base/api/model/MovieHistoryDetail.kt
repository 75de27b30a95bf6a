package com.bribevex.base.api.model

import unnamed.b31

/**
 * Every field is nullable. Watch times are Int here but Long in MovieHistoryRequest, so copying
 * them across needs toLong().
 */
data class MovieHistoryDetail(
    @field:b31(name = "episode_id") val episodeId: Int?,
    @field:b31(name = "last_episode_watched") val lastEpisodeWatched: String?,
    @field:b31(name = "current_episode") val currentEpisode: Int?,
    @field:b31(name = "total_episode") val totalEpisode: Int?,
    @field:b31(name = "last_time_watched") var lastTimeWatched: Int?,
    @field:b31(name = "episode_total_time") val episodeTotalTime: Int?,
    @field:b31(name = "updated_at") val updatedAt: Long?,
    @field:b31(name = "episode_play_url") val episodePlayUrl: List<ServerData>?,
    @field:b31(name = "server_data") val serverData: List<ServerData>?,
)
