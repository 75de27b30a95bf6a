package com.bribevex.base.api.model

/**
 * The detail screen's name for a play list; it is the PlayList the play-list calls return.
 */
typealias PlayListData = PlayList
