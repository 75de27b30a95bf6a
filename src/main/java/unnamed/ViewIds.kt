package unnamed

/** The app's view ids, R.id under the name the screens use. */
typealias ViewIds = com.bribevex.R.id
