package com.bribevex.base.api.model

import unnamed.b31

/**
 * lastTimeWatched is var, so it can be changed after construction and before sending.
 */
data class MovieHistoryRequest(
    @field:b31(name = "last_episode_watched") val lastEpisodeWatched: String?,
    @field:b31(name = "last_time_watched") var lastTimeWatched: Long?,
    @field:b31(name = "episode_total_time") val episodeTotalTime: Long?,
    @field:b31(name = "season") val season: String?,
)
