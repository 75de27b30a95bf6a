package com.bribevex.base.api.model

import unnamed.b31

/**
 * playListId is non-null, unlike the response models, so construction requires an id.
 */
data class PlayListDeleteRequest(
    @field:b31(name = "play_list_id") val playListId: Int,
)
