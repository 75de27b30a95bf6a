package com.bribevex.base.api.model

import unnamed.JsonKey

/**
 * Only email may be null; accountName and password must always be given.
 */
data class RegisterRequest(
    @JsonKey(name = "email") val email: String?,
    @JsonKey(name = "account_name") val accountName: String,
    @JsonKey(name = "password") val password: String
)
