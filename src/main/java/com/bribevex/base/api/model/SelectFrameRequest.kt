package com.bribevex.base.api.model

import unnamed.b31

/**
 * Unlike SelectAvatarRequest, this request carries no user id.
 */
data class SelectFrameRequest(
    @b31(name = "frame_id") val frameId: Int
)
