/*
 * Request body pairing search conditions with an optional movie id.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * conditions must be supplied and is fixed, while movieId is a nullable var.
 */
data class SearchTrackingRequest(
    @Json(name = "conditions") val conditions: Conditions,
    @Json(name = "movie_id") var movieId: Int?,
)
