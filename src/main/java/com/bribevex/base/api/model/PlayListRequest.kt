/*
 * Request body that always carries a non-null name under play_list_name.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class PlayListRequest(
    @field:Json(name = "play_list_name") val playListName: String,
)
