/*
 * Gives the player activity short names for its view lookups, media helper and cast mode. It also
 * moves playback between phone and Cast device as the Cast state changes.
 */
package unnamed

import android.view.View
import com.google.android.gms.cast.framework.CastState
import com.bribevex.mainapp.main.player.PlayerActivity

/** A view of the player screen by id (the lookup the control listeners use). */
fun PlayerActivity.findCachedViewById(id: Int): View? = findViewById(id)

/**
 * Same lookup as findCachedViewById: each call searches the view tree again and nothing is kept.
 */
fun PlayerActivity.findCachedView(id: Int): View? = findViewById(id)

/** The player's media helper. */
val PlayerActivity.mediaHelper: MediaHelper
    get() = getMediaHelper()

/** Where the player plays: 1 on the phone, 2 on a Cast device (the activity's castMode). */
var PlayerActivity.playbackLocation: Int
    get() = castMode
    set(value) {
        castMode = value
    }

/**
 * Follows the Cast state for the player screen: a connection takes the session, and losing it
 * while casting brings playback back to the phone, paused.
 */
fun PlayerActivity.applyCastState(state: Int) {
    when (state) {
        // The safe calls leave castSession null when there is no Cast context or no current
        // session. Other states, such as connecting, change nothing.
        CastState.CONNECTED -> castSession = castContext?.sessionManager?.currentCastSession
        CastState.NOT_CONNECTED, CastState.NO_DEVICES_AVAILABLE -> if (castMode == 2) {
            castSession = null
            castMode = 1
            playState = PlaybackState.PAUSED
        }
    }
}
