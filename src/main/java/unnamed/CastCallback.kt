/*
 * Translates Cast receiver status into state on one target, chosen once by kind. Screens receive
 * the client's player state mapped by remoteState. The CastManager target receives only the
 * current item, written under its lock. Queue updates matter only to the CastManager target.
 */
package unnamed

import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.bribevex.mainapp.main.detail.DetailFragment
import com.bribevex.mainapp.main.player.PlayerActivity

/**
 * Follows a remote media client's status for its target: kind 0 a DetailFragment, kind 1 a
 * PlayerActivity (their playback state mirrors the receiver's), any other kind the CastManager
 * (its current item follows the queue). When the receiver ends or drops the media, a screen's
 * callback unregisters itself.
 */
class CastCallback(val target: Any, val client: RemoteMediaClient, val kind: Int) : RemoteMediaClient.Callback() {

    override fun onStatusUpdated() {
        when (kind) {
            0 -> (target as DetailFragment).playbackState = remoteState()
            1 -> (target as PlayerActivity).playState = remoteState()
            else -> {
                // The lock keeps this write from interleaving with attachCallback and with queue
                // readers holding the same lock.
                synchronized(CastManager.watchStatusLock) {
                    (target as CastManager).currentItem = client.currentItem
                }
                // Returning here means the idle check never unregisters the CastManager's
                // callback; attachCallback swaps that one instead.
                return
            }
        }
        // Idle with IDLE_REASON_NONE carries no ending reason. Any other reason, such as finished,
        // cancelled or error, means the media is over and this screen stops listening.
        if (client.playerState == MediaStatus.PLAYER_STATE_IDLE &&
            client.idleReason != MediaStatus.IDLE_REASON_NONE
        ) {
            client.unregisterCallback(this)
        }
    }

    /**
     * Kinds 0 and 1 ignore queue changes, since a screen reflects only playback state.
     */
    override fun onQueueStatusUpdated() {
        if (kind != 0 && kind != 1) {
            synchronized(CastManager.watchStatusLock) {
                (target as CastManager).currentItem = client.currentItem
            }
        }
    }

    /**
     * Playing, buffering or loading, and paused map directly. Every other state, idle or unknown,
     * falls through to the reason check. For example, IDLE_REASON_FINISHED gives ENDED, while
     * IDLE_REASON_ERROR gives IDLE.
     */
    private fun remoteState(): PlaybackState = when (client.playerState) {
        MediaStatus.PLAYER_STATE_PLAYING -> PlaybackState.PLAYING
        MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.PLAYER_STATE_LOADING -> PlaybackState.BUFFERING
        MediaStatus.PLAYER_STATE_PAUSED -> PlaybackState.PAUSED
        else -> if (client.idleReason == MediaStatus.IDLE_REASON_FINISHED) PlaybackState.ENDED else PlaybackState.IDLE
    }
}
