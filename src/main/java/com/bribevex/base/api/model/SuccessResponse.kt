/*
 * Wraps one nullable flag that Moshi reads from the success key.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class SuccessResponse(
    @field:Json(name = "success")
    val success: Boolean?
)
