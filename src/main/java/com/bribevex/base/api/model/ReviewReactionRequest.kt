package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * reactionType is a ReactionType code; NOT_REACTION(0) takes the user's reaction back.
 */
data class ReviewReactionRequest(
    @field:Json(name = "review_post_id") val reviewPostId: Int,
    @field:Json(name = "reaction_type") val reactionType: Int,
)
