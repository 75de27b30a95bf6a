package com.bribevex.base.api.model

import unnamed.JsonField

/**
 * Every JSON field is nullable. The last three flags have no JsonField name, default to false and
 * are var, so they can change after construction.
 */
data class ServerData(
    @field:JsonField(name = "title")
    val title: String?,
    @field:JsonField(name = "type_server")
    val typeServer: String?,
    @field:JsonField(name = "url")
    val url: String?,
    @field:JsonField(name = "movie_info_url")
    val movieInfoUrl: String?,
    @field:JsonField(name = "cinema_url")
    val cinemaUrl: String?,
    @field:JsonField(name = "cinema_movie_info_url")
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
