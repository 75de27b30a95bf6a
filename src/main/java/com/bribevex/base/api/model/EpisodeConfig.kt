package com.bribevex.base.api.model

import unnamed.JsonName

/**
 * The switch flag is a nullable Int, not a Boolean, so callers must handle null.
 */
data class EpisodeConfig(
    @JsonName(name = "switch_episode_server")
    val switchEpisodeServer: Int?
)
