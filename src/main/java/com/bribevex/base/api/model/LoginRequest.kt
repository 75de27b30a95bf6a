/*
 * Moshi login body that always writes account_name and password, both non-null.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class LoginRequest(

    @field:Json(name = "account_name")
    val accountName: String,

    @field:Json(name = "password")
    val password: String,
)
