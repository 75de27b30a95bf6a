/*
 * Moshi decodes one movie or series entry from JSON into this model by matching each snake_case
 * key to a property through its @field:Json name. The entry can carry a nested MovieHistoryDetail
 * and a list of category strings.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * Every property is nullable, so code that reads an entry must handle null for each one.
 * isFavorite is the only var, so the favorite flag can be changed on a decoded instance without
 * calling copy.
 */
data class ItemMovieData(

    @field:Json(name = "id")
    val id: Int?,

    @field:Json(name = "movie_name")
    val movieName: String?,

    @field:Json(name = "thumbnail")
    val thumbnail: String?,

    @field:Json(name = "description")
    val description: String?,

    @field:Json(name = "year_released")
    val yearReleased: Int?,

    @field:Json(name = "latest_season")
    val latestSeason: String?,

    @field:Json(name = "latest_episode")
    val latestEpisode: String?,

    @field:Json(name = "is_top10")
    val isTop10: Boolean?,

    @field:Json(name = "is_have_new_episode")
    val isHaveNewEpisode: Boolean?,

    @field:Json(name = "is_favorite")
    var isFavorite: Boolean?,

    @field:Json(name = "is_movie")
    val isMovie: Boolean?,

    @field:Json(name = "download_url")
    val downloadUrl: String?,

    @field:Json(name = "categories")
    val categories: List<String>?,

    @field:Json(name = "sub_type")
    val subType: String?,

    @field:Json(name = "history_id")
    val historyId: Int?,

    @field:Json(name = "history_data")
    val historyData: MovieHistoryDetail?,

    @field:Json(name = "play_list_id")
    val playListId: Int?
)
