package com.bribevex.base.api.model

import unnamed.b31

/**
 * conditions is required, while movieId may be null and reassigned later.
 */
data class SearchTrackingRequest(
    @b31(name = "conditions") val conditions: Conditions,
    @b31(name = "movie_id") var movieId: Int?,
)
