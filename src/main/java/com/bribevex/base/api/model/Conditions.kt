/*
 * Moshi-mapped set of search filters built around one required keyword.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * Every filter other than the keyword is nullable, and year is the only numeric one.
 */
data class Conditions(
    @Json(name = "key_word")
    val keyWord: String,
    @Json(name = "movie_type")
    val movieType: String?,
    @Json(name = "sub_type")
    val subType: String?,
    @Json(name = "category")
    val category: String?,
    @Json(name = "season")
    val season: String?,
    @Json(name = "year")
    val year: Int?,
    @Json(name = "status")
    val status: String?,
)
