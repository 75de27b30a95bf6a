/*
 * Request body whose single non-null property Moshi writes under the user_name key.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class SetUserNameRequest(
    @field:Json(name = "user_name")
    val user_name: String,
)
