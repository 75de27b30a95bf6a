package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * Every JSON field is nullable. The last three flags have no @Json name, default to false and
 * are var, so they can change after construction.
 */
data class ServerData(
    @field:Json(name = "title")
    val title: String?,
    @field:Json(name = "type_server")
    val typeServer: String?,
    @field:Json(name = "url")
    val url: String?,
    @field:Json(name = "movie_info_url")
    val movieInfoUrl: String?,
    @field:Json(name = "cinema_url")
    val cinemaUrl: String?,
    @field:Json(name = "cinema_movie_info_url")
    val cinemaMovieInfoUrl: String?,
    var streamRestriction: Boolean = false,
    var downloadRestriction: Boolean = false,
    var isError: Boolean = false
) {
    companion object {
        const val API_TYPE_HTML = "html"
        const val API_TYPE_API = "api"
    }
}
