/*
 * Moshi-mapped config holding one nullable switch_episode_server integer.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class EpisodeConfig(
    @Json(name = "switch_episode_server")
    val switchEpisodeServer: Int?
)
