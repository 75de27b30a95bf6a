/*
 * Request body whose non-null playListId is written as play_list_id.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class PlayListDeleteRequest(
    @field:Json(name = "play_list_id") val playListId: Int,
)
