/*
 * Holds a movie's HTML keyed by movieId, together with an updatedAt timestamp, and compares by
 * value as a data class.
 */
package unnamed

data class MovieDetailHtmlCache(
    val movieId: Int,
    val html: String,
    val updatedAt: Long
)
