package com.bribevex.base.api.model

import unnamed.JsonName

/**
 * Holds one optional restriction per resolution, 360p to 1080p, so each one must be null-checked.
 * Also carries optional purchase and download prompt text and links.
 */
data class CountryRestrictionData(
    @JsonName(name = "p360") val p360: ServerRestriction?,
    @JsonName(name = "p480") val p480: ServerRestriction?,
    @JsonName(name = "p720") val p720: ServerRestriction?,
    @JsonName(name = "p1080") val p1080: ServerRestriction?,
    @JsonName(name = "buy_message") val buyMessage: String?,
    @JsonName(name = "buy_url") val buyUrl: String?,
    @JsonName(name = "button_label") val buttonLabel: String?,
    @JsonName(name = "cinema_download_url") val cinemaDownloadUrl: String?,
)
