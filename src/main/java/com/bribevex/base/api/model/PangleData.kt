package com.bribevex.base.api.model

import unnamed.b31

/**
 * pangleAppId is nullable, so callers must handle a missing app id.
 */
data class PangleData(
    @field:b31(name = "pangle_app_id") val pangleAppId: String?,
)
