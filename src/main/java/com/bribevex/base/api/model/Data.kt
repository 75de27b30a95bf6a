package com.bribevex.base.api.model

import unnamed.JsonName

/**
 * isHide has no JSON name and starts false. Because it is a mutable constructor property, changing
 * it changes equals and hashCode.
 */
data class Data(
    @JsonName(name = "file")
    val file: String?,
    @JsonName(name = "label")
    val label: String?,
    @JsonName(name = "default")
    val default: String?,
    @JsonName(name = "type")
    val type: String?,
    var isHide : Boolean = false
)
