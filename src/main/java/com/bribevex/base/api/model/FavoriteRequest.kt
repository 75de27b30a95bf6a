package com.bribevex.base.api.model

import unnamed.b31

/**
 * isFavorite true adds the movie, false removes it; a null playListId means the default list.
 */
data class FavoriteRequest(
    @field:b31(name = "is_favorite") val isFavorite: Boolean,
    @field:b31(name = "play_list_id") val playListId: Int?,
)
