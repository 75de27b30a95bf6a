/*
 * Moshi-mapped per-episode progress record in which every field is nullable, so callers must
 * handle null for each value, including both ServerData lists.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class MovieHistoryDetail(
    @field:Json(name = "episode_id") val episodeId: Int?,
    @field:Json(name = "last_episode_watched") val lastEpisodeWatched: String?,
    @field:Json(name = "current_episode") val currentEpisode: Int?,
    @field:Json(name = "total_episode") val totalEpisode: Int?,
    @field:Json(name = "last_time_watched") var lastTimeWatched: Int?,
    @field:Json(name = "episode_total_time") val episodeTotalTime: Int?,
    @field:Json(name = "updated_at") val updatedAt: Long?,
    @field:Json(name = "episode_play_url") val episodePlayUrl: List<ServerData>?,
    @field:Json(name = "server_data") val serverData: List<ServerData>?,
)
