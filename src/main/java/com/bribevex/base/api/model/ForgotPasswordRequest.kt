package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * The account's email, where the server sends the reset.
 */
data class ForgotPasswordRequest(
    @field:Json(name = "email") val email: String,
)
