package com.bribevex.base.api.model

import unnamed.JsonKey

/**
 * reactionType is a ReactionType code; NOT_REACTION(0) takes the user's reaction back.
 */
data class ReviewReactionRequest(
    @field:JsonKey(name = "review_post_id") val reviewPostId: Int,
    @field:JsonKey(name = "reaction_type") val reactionType: Int,
)
