package com.bribevex.base.api.model

/**
 * A category the user favours, as user/favorite-categories returns it: the same id and title as
 * a MovieCategory.
 */
typealias UserFavoriteCategory = MovieCategory
