/*
 * Moshi reply with a single nullable flag read from is_remove.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class RemoveAdsResponse(
    @Json(name = "is_remove") val isRemove: Boolean?
)
