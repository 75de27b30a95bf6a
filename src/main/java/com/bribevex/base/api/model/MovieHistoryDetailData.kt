package com.bribevex.base.api.model

import unnamed.b31

/**
 * historyData may be null, so a movie can arrive without any watch detail.
 */
data class MovieHistoryDetailData(
    @field:b31(name = "movie_id") val movieId: Int?,
    @field:b31(name = "movie_type") val movieType: String?,
    @field:b31(name = "history_data") val historyData: MovieHistoryDetail?,
)
