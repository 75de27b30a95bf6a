/*
 * Review recommendation filter codes; ALL holds null rather than a number.
 */
package com.bribevex.base.api.model

enum class RecommendTag(val value: Int?) {
    ALL(null),
    NOT_RECOMMENDED(0),
    MIXED_FEELINGS(1),
    RECOMMENDED(2)
}
