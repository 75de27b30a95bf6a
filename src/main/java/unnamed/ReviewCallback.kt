package unnamed

/** What the write-review button keeps as its click callback. */
interface ReviewCallback
