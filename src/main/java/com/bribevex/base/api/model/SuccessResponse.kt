package com.bribevex.base.api.model

import unnamed.JsonField

/**
 * success is nullable; a missing field gives null rather than false.
 */
data class SuccessResponse(
    @field:JsonField(name = "success")
    val success: Boolean?
)
