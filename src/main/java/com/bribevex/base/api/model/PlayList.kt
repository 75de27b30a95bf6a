package com.bribevex.base.api.model

import unnamed.b31

/**
 * Both id and name may be null, so neither can be relied on.
 */
data class PlayList(
    @field:b31(name = "id") val id: Int?,
    @field:b31(name = "play_list_name") val playListName: String?,
)
