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
)
