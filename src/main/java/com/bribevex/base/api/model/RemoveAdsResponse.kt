package com.bribevex.base.api.model

import unnamed.JsonKey

/**
 * isRemove is nullable, so null is a third state besides true and false.
 */
data class RemoveAdsResponse(
    @JsonKey(name = "is_remove") val isRemove: Boolean?
)
