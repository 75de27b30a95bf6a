/*
 * Describes a single title's details as read from JSON, including its categories, rating, favorite
 * flag and watch history. isFavorite, history and cast are declared var, so they can be reassigned
 * after parsing; every other property is read-only.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class MovieDetailData(
    @field:Json("id")
    val id: Int?,
    @field:Json("movie_name")
    val movieName : String?,
    @field:Json("thumbnail")
    val thumbnail: String?,
    @field:Json("sub_type")
    val subType: String?,
    @field:Json("movie_type")
    val movieType: String?,
    @field:Json("year_released")
    val yearReleased: Int?,
    @field:Json("plot_summary")
    val plotSummary: String?,
    @field:Json("status")
    val status: String?,
    @field:Json("other_name")
    val otherName: String?,
    @field:Json("categories")
    val categories: List<String>?,
    @field:Json("view_count")
    val viewCount: Int?,
    @field:Json("rate")
    val rate: Float?,
    @field:Json("is_favorite")
    var isFavorite: Boolean?,
    @field:Json("history")
    var history: MovieDetailHistoryData?,
    @field:Json("cast")
    var cast: String?
) {

    companion object {
        /**
         * These movie-type values are lowercase, unlike the uppercase MovieData.MovieType strings,
         * and a series is written as "show" rather than "series".
         */
        const val MOVIE_TYPE_MOVIE = "movie"
        const val MOVIE_TYPE_SERIES = "show"
        /**
         * The type strings are mixed-case; for example, URL_TOKEN.type is "urlToken".
         */
        enum class ServerType(val type: String) {
            IFRAME("iframe"), URL_TOKEN("urlToken"), URL("url")
        }
    }
}
