package com.bribevex.base.api.model

import unnamed.JsonName

/**
 * All fields are mutable vars; changing one changes equals and hashCode.
 */
data class MovieDetailHistoryData(
    @field:JsonName("last_episode_watched")
    var lastEpisodeWatched: String?,
    @field:JsonName("last_time_watched")
    var lastTimeWatched: Long?,
    @field:JsonName("season")
    var season: String?,
)
