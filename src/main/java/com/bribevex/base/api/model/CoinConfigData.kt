package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * Coin amounts the server sets. postReview is the coins a review post costs; the review screen
 * keeps posting disabled while the balance is below it.
 */
data class CoinConfigData(
    @field:Json(name = "post_review")
    val postReview: Int?,
)
