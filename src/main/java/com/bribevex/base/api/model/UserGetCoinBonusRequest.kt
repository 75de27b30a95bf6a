package com.bribevex.base.api.model

import unnamed.b31

/**
 * Claims the coin bonus for the given user; the server decides the amount and how often it is
 * given.
 */
data class UserGetCoinBonusRequest(
    @field:b31(name = "user_id") val userId: Int,
)
