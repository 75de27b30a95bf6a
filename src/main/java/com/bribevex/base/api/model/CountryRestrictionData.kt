/*
 * Moshi-mapped restriction data for each video quality, plus optional purchase and download
 * prompts.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * Each of the four quality entries holds its own ServerRestriction, and every field may be null.
 */
data class CountryRestrictionData(
    @Json(name = "p360") val p360: ServerRestriction?,
    @Json(name = "p480") val p480: ServerRestriction?,
    @Json(name = "p720") val p720: ServerRestriction?,
    @Json(name = "p1080") val p1080: ServerRestriction?,
    @Json(name = "buy_message") val buyMessage: String?,
    @Json(name = "buy_url") val buyUrl: String?,
    @Json(name = "button_label") val buttonLabel: String?,
    @Json(name = "cinema_download_url") val cinemaDownloadUrl: String?,
)
