package com.bribevex.base.api.model

import unnamed.b31

/**
 * playListName is non-null, but an empty string still passes construction.
 */
data class PlayListRequest(
    @field:b31(name = "play_list_name") val playListName: String,
)
