package com.bribevex.base.api.model

import unnamed.JsonName

/**
 * Both passwords are sent as typed; the server checks the current one before it sets the new one.
 */
data class ChangePasswordRequest(
    @field:JsonName(name = "current_password")
    val currentPassword: String,
    @field:JsonName(name = "new_password")
    val newPassword: String,
)
