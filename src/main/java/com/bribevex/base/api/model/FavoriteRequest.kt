package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * isFavorite true adds the movie, false removes it; a null playListId means the default list.
 */
data class FavoriteRequest(
    @field:Json(name = "is_favorite") val isFavorite: Boolean,
    @field:Json(name = "play_list_id") val playListId: Int?,
)
