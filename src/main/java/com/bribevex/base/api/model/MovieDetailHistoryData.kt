/*
 * Records the last episode watched, a numeric last-watched time and a season. All three are
 * nullable and can be reassigned.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class MovieDetailHistoryData(
    @field:Json("last_episode_watched")
    var lastEpisodeWatched: String?,
    @field:Json("last_time_watched")
    var lastTimeWatched: Long?,
    @field:Json("season")
    var season: String?,
)
