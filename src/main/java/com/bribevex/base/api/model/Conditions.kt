package com.bribevex.base.api.model

import unnamed.JsonName

/**
 * Search filters. Only the keyword is required; a null filter leaves that condition unset. The
 * year is numeric, unlike the string filters.
 */
data class Conditions(
    @JsonName(name = "key_word")
    val keyWord: String,
    @JsonName(name = "movie_type")
    val movieType: String?,
    @JsonName(name = "sub_type")
    val subType: String?,
    @JsonName(name = "category")
    val category: String?,
    @JsonName(name = "season")
    val season: String?,
    @JsonName(name = "year")
    val year: Int?,
    @JsonName(name = "status")
    val status: String?,
)
