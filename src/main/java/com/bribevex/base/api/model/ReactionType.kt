/*
 * Maps each reaction to the Int code held in its type property.
 */
package com.bribevex.base.api.model

enum class ReactionType(val type: Int) {
    NOT_REACTION(0),
    DISLIKE(1),
    LIKE(2),
    LOVE(3)
}
