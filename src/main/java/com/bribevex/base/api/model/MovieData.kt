/*
 * Holds one page of movie items read from JSON, along with a label and the number of the page it
 * came from.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class MovieData(
    @field:Json("data")
    val data: List<ItemMovieData>?,
    @field:Json("label")
    val label: String?,
    @field:Json("current_page")
    val currentPage: Int?
) {
    companion object {
        /**
         * Each constant's type string is its own uppercase name, so ALL.type is "ALL".
         */
        enum class MovieType(val type: String) {
            ALL("ALL"), MOVIE("MOVIE"), SHOWS("SHOWS")
        }

        /**
         * Unlike MovieType, these type strings are lowercase; for example, DUB.type is "dub".
         */
        enum class SubType(val type: String) {
            SUB("sub"), DUB("dub")
        }
    }
}
