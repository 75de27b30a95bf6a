package com.bribevex.base.api.model

import unnamed.JsonName

/**
 * isFavorite, history and cast are var; data class equals and hashCode include them, so changing
 * them changes both.
 */
data class MovieDetailData(
    @field:JsonName("id")
    val id: Int?,
    @field:JsonName("movie_name")
    val movieName : String?,
    @field:JsonName("thumbnail")
    val thumbnail: String?,
    @field:JsonName("sub_type")
    val subType: String?,
    @field:JsonName("movie_type")
    val movieType: String?,
    @field:JsonName("year_released")
    val yearReleased: Int?,
    @field:JsonName("plot_summary")
    val plotSummary: String?,
    @field:JsonName("status")
    val status: String?,
    @field:JsonName("other_name")
    val otherName: String?,
    @field:JsonName("categories")
    val categories: List<String>?,
    @field:JsonName("view_count")
    val viewCount: Int?,
    @field:JsonName("rate")
    val rate: Float?,
    @field:JsonName("is_favorite")
    var isFavorite: Boolean?,
    @field:JsonName("history")
    var history: MovieDetailHistoryData?,
    @field:JsonName("cast")
    var cast: String?
) {

    companion object {
        const val MOVIE_TYPE_MOVIE = "movie"
        /**
         * The series value is "show", so "series" or "SHOWS" won't equal it.
         */
        const val MOVIE_TYPE_SERIES = "show"
        enum class ServerType(val type: String) {
            IFRAME("iframe"), URL_TOKEN("urlToken"), URL("url")
        }
    }
}
