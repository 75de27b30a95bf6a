/*
 * Declares the cast-action dialog's choices, the label and action pair behind each row, and the
 * bundle a clicked row needs.
 */
package unnamed

import android.app.Dialog
import com.google.android.gms.cast.framework.media.RemoteMediaClient

/** The choices of the cast-action dialog; ActionClickListener reads their ordinals. */
enum class CastAction {
    /**
     * Order matters: the ordinals are read elsewhere, so inserting or reordering constants changes
     * what a row does.
     */
    CAST_NOW,
    CAST_NEXT,
    ADD_TO_QUEUE,
    PLAY_ON_PHONE
}

/** One row of the cast-action dialog: its label and what it does. */
data class CastOption(val name: String, val castAction: CastAction)

/**
 * What a cast-action row needs when clicked: the dialog to close, the screen that opened it
 * (kind 0 a DetailFragment, any other kind a PlayerActivity) and the session's remote client.
 */
class CastActionListener(
    val dialog: Dialog,
    val owner: Any,
    val remoteMediaClient: RemoteMediaClient,
    val kind: Int
)
