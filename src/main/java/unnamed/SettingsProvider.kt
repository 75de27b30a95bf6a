/*
 * Nullable values let a caller skip one source and consult another; fetch suspends while it
 * refreshes them.
 */
package unnamed

import kotlin.time.Duration

/**
 * A source of session settings; a null value means the source does not set it.
 */
interface SettingsProvider {
    val enabled: Boolean?

    val timeout: Duration?

    val ratio: Double?

    /** Brings the values up to date. */
    suspend fun fetch()
}
