package unnamed

import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride

data class SubtitleItem @JvmOverloads constructor(
    val language: String,
    var label: String,
    val firstCharacter: String,
    val rendererIndex: Int?,
    val groups: TrackGroupArray?,
    val override: DefaultTrackSelector.SelectionOverride?,
    val trackSelectionOverride: TrackSelectionOverride?,
    var isSelected: Boolean = false
) {
    /** The sheet's and the track scan's name for isSelected (its setter is setSelected on the JVM). */
    @set:JvmName("setSelectedItem")
    var selected: Boolean
        get() = isSelected
        set(value) {
            isSelected = value
        }

    /** Sort key among subtitles that rank the same for the last used language: the language name. */
    @JvmField
    val order: String = language
}
