/*
 * Lists the reviewer filters, each paired with an Int value.
 */
package com.bribevex.base.api.model

/**
 * Each stored Int equals the constant's ordinal here, 0 through 2.
 */
enum class ReviewerTag(val value: Int) {
    ALL(0),
    REVIEWER_FOLLOWING(1),
    FAMOUS_REVIEWER(2)
}
