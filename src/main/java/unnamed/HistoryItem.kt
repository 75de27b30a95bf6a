package unnamed

/** A search-history entry: the keyword (also as query) and when it was last searched. */
typealias HistoryItem = com.bribevex.base.local.SearchHistory
