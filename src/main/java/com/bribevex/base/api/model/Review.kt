/*
 * Top-level mutable lists of FilterData, one per review filter or ordering, each pairing a display
 * label with an enum value; in every list only the first entry passes true as a third argument.
 */
package com.bribevex.base.api.model

import unnamed.FilterData

/**
 * RecommendTag.ALL holds null, so this All entry carries no numeric code.
 */
val recommendTagValues = mutableListOf(FilterData("All", RecommendTag.ALL.value, true),
    FilterData("Recommended", RecommendTag.RECOMMENDED.value),
    FilterData("Mixed Feelings", RecommendTag.MIXED_FEELINGS.value),
    FilterData("Not Recommended", RecommendTag.NOT_RECOMMENDED.value))

val spoilerTagValues = mutableListOf(FilterData("All", SpoilerTag.ALL.value, true),
    FilterData("No Spoiler", SpoilerTag.NO_SPOILER.value),
    FilterData("A Few Spoilers", SpoilerTag.A_FEW_SPOILERS.value),
    FilterData("Spoiler", SpoilerTag.SPOILER.value))

val reviewerTagValues = mutableListOf(FilterData("All", ReviewerTag.ALL.value, true),
    FilterData("Reviewer Following", ReviewerTag.REVIEWER_FOLLOWING.value),
    FilterData("Famous Reviewer", ReviewerTag.FAMOUS_REVIEWER.value))

val reviewOrderByValues = mutableListOf(FilterData("Newest", ReviewOrderBy.NEWEST.value, true),
    FilterData("Most Reaction", ReviewOrderBy.MOST_REACTION.value))
