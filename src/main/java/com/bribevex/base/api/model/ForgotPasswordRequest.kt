package com.bribevex.base.api.model

import unnamed.b31

/**
 * The account's email, where the server sends the reset.
 */
data class ForgotPasswordRequest(
    @field:b31(name = "email") val email: String,
)
