/*
 * Spoiler filter levels, where ALL carries null and the others carry 0 to 2.
 */
package com.bribevex.base.api.model

enum class SpoilerTag(val value: Int?) {
    ALL(null),
    NO_SPOILER(0),
    A_FEW_SPOILERS(1),
    SPOILER(2)
}
