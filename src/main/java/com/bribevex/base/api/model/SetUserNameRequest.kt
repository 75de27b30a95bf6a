package com.bribevex.base.api.model

import unnamed.JsonField

/**
 * user_name is non-null here, so a request cannot be built without a name.
 */
data class SetUserNameRequest(
    @field:JsonField(name = "user_name")
    val user_name: String,
)
