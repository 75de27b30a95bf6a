package unnamed

/** The app's styleable attribute arrays, R.styleable under the name the custom views use. */
typealias StyleableAttrs = com.bribevex.R.styleable
