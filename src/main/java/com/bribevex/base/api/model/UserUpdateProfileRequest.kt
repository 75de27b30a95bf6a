package com.bribevex.base.api.model

import unnamed.b31

/**
 * userName and password must always be supplied; only email may be null.
 */
data class UserUpdateProfileRequest(
        @field:b31(name = "user_name") val userName: String,
        @field:b31(name = "email") val email: String?,
        @field:b31(name = "password") val password: String
)
