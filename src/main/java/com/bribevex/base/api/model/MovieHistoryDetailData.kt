/*
 * Pairs a nullable movie id and type string with a nested MovieHistoryDetail under history_data.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class MovieHistoryDetailData(
    @field:Json(name = "movie_id") val movieId: Int?,
    @field:Json(name = "movie_type") val movieType: String?,
    @field:Json(name = "history_data") val historyData: MovieHistoryDetail?,
)
