/*
 * A nullable id and name pair, decoded from the id and play_list_name keys.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class PlayList(
    @field:Json(name = "id") val id: Int?,
    @field:Json(name = "play_list_name") val playListName: String?,
)
