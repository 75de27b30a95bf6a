package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * Claims the coin bonus for the given user; the server decides the amount and how often it is
 * given.
 */
data class UserGetCoinBonusRequest(
    @field:Json(name = "user_id") val userId: Int,
)
