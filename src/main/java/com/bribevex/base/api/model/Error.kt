package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * A failed request as the app shows it: the server's error code (526 force update, 503
 * maintenance, anything else a plain error), its message, and the store link a forced update
 * opens. cause keeps the exception behind a failure that has no server answer; it is not part of
 * the JSON.
 */
data class Error(
    @field:Json(name = "error_code")
    val errorCode: Int?,
    @field:Json(name = "message")
    val message: String?,
    @field:Json(name = "update_url")
    val updateUrl: String?,
    @Transient
    val cause: Throwable? = null,
)
