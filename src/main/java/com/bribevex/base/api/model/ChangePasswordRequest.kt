package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * Both passwords are sent as typed; the server checks the current one before it sets the new one.
 */
data class ChangePasswordRequest(
    @field:Json(name = "current_password")
    val currentPassword: String,
    @field:Json(name = "new_password")
    val newPassword: String,
)
