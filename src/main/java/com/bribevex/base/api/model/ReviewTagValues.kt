/*
 * Top-level getters, which Java reaches as static methods of ReviewTagValuesKt; each returns the
 * like-named shared list property.
 */
package com.bribevex.base.api.model

import unnamed.FilterData

/**
 * The review filter sheet's getters for the shared filter lists of Review.kt. They hand out the
 * lists themselves, so a checked entry stays checked for every reader.
 */
fun getRecommendTagValues(): MutableList<FilterData> = recommendTagValues

fun getSpoilerTagValues(): MutableList<FilterData> = spoilerTagValues

fun getReviewerTagValues(): MutableList<FilterData> = reviewerTagValues

fun getReviewOrderByValues(): MutableList<FilterData> = reviewOrderByValues
