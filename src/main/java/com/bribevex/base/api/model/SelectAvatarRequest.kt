package com.bribevex.base.api.model

import unnamed.b31

/**
 * Both ids are non-null with no defaults, so both must be given.
 */
data class SelectAvatarRequest(
    @b31(name = "user_id") val userId: Int,
    @b31(name = "ava_id") val avaId:Int,
)
