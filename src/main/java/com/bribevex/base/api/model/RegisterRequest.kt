/*
 * Registration request body; only email may be null, while account name and password are required.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class RegisterRequest(
    @Json(name = "email") val email: String?,
    @Json(name = "account_name") val accountName: String,
    @Json(name = "password") val password: String
)
