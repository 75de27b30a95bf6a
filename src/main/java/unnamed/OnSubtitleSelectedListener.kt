/*
 * Holds the subtitle-choice listener, a marker interface, a mapping from playback location to
 * index, and the player states.
 */
package unnamed

/** Receives the subtitle picked in the subtitles sheet. */
interface OnSubtitleSelectedListener {
    fun selectedSubtitle(subtitle: SubtitleItem)
}

/** A listener a bottom sheet can hand its choices to (the playlist sheet's manager). */
interface ActionTarget

/**
 * Where the player is: the when-index of a screen's playback location (1 on the phone, 2 on a
 * Cast device), or -1 for any other value.
 */
object PlaybackModes {
    @JvmStatic
    fun toIndex(location: Int): Int = when (location) {
        1 -> 0
        2 -> 1
        else -> -1
    }
}

/** The state of a screen's player. DetailFragment reads the ordinals: 0 and 1 toggle, 4 restarts. */
enum class PlaybackState {
    PLAYING,
    PAUSED,
    BUFFERING,
    IDLE,
    ENDED
}
