/*
 * Review sort orders, each mapped to an Int value starting at zero.
 */
package com.bribevex.base.api.model

enum class ReviewOrderBy(val value: Int) {
    NEWEST(0),
    MOST_REACTION(1)
}
