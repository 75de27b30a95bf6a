/*
 * Holds the nullable Pangle app id string read from pangle_app_id.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class PangleData(
    @field:Json(name = "pangle_app_id") val pangleAppId: String?,
)
