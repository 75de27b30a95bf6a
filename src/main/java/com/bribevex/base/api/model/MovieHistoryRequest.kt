/*
 * Request body that Moshi writes with snake_case keys; times are Long, and lastTimeWatched is a
 * var, so it can be set before sending.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class MovieHistoryRequest(
    @field:Json(name = "last_episode_watched") val lastEpisodeWatched: String?,
    @field:Json(name = "last_time_watched") var lastTimeWatched: Long?,
    @field:Json(name = "episode_total_time") val episodeTotalTime: Long?,
    @field:Json(name = "season") val season: String?,
)
