/*
 * Profile update body: user name and password are required, while email may be null.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class UserUpdateProfileRequest(
        @field:Json(name = "user_name") val userName: String,
        @field:Json(name = "email") val email: String?,
        @field:Json(name = "password") val password: String
)
