/*
 * Review list item kinds; POST's 0 is ReviewItem's default itemType.
 */
package com.bribevex.base.api.model

enum class ReviewItemType(val type: Int) {
    POST(0),
    ADS(1)
}
