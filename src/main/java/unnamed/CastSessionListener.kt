/*
 * Routes cast session events and subtitle picks to one of three hosts, chosen by TARGET_TYPE and
 * reached by casting target: a CastManager, a DetailFragment or a PlayerActivity. When a session
 * starts or resumes on a screen host, loadMediaOnStart pauses the local player and hands its
 * current position to the session's remote media client. When a session fails or ends, the screen
 * host is marked paused and its mode value is set back to 1. For the manager host, start and
 * resume reattach its callback, and an ended session empties its media queue under
 * CastManager.watchStatusLock. Subtitle picks arrive through selectedSubtitle and are applied to
 * the host's track selector.
 */
package unnamed

import android.widget.ImageView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.bribevex.R
import com.bribevex.mainapp.main.detail.DetailFragment
import com.bribevex.mainapp.main.player.PlayerActivity

/**
 * target must be of the type that TARGET_TYPE selects, because every handler casts it unchecked
 * and a mismatch throws ClassCastException.
 */
class CastSessionListener(val target: Any, val TARGET_TYPE: Int) : OnSubtitleSelectedListener, ActionTarget,
    SessionManagerListener<CastSession> {
    companion object {
        const val FRAGMENT_TARGET = 1
        const val MANAGER_TARGET = 0
    }
    
    /**
     * Swaps the cc button icon, closes the subtitle sheet if it is showing, then pushes the pick
     * to the host's track selector; in this method TARGET_TYPE 0 casts target to DetailFragment
     * and any other value to PlayerActivity.
     */
    private fun applySubtitleSelection(subtitle: SubtitleItem) {

        val subtitleLanguage = subtitle.language
        val selectedOverride = subtitle.trackSelectionOverride

        val EMPTY_SUBTITLE_ICON = R.drawable.ic_closed_caption_off_24
        val NON_EMPTY_SUBTITLE_ICON = R.drawable.ic_closed_caption_on_24
        // Only the exact language string "Off" selects the off icon; every other language shows
        // the on icon.
        val subtitleIcon = if (subtitleLanguage != "Off") NON_EMPTY_SUBTITLE_ICON else EMPTY_SUBTITLE_ICON
        
        //1. change subtitle selection icon setImageResource()
        //2. close the sheet. if necessary
        //3. apply the subtitle
        // for subtitle selection, type 0 is the detail screen
        when (TARGET_TYPE){
            0 -> {
                target as DetailFragment

                val langKey = "last_subtitle_key"

                // The picked language is stored under "last_subtitle_key" through apply(), which
                // writes asynchronously, and this happens even if the selector below turns out to
                // be missing.
                val lastSubtitlePrefs = target.mainViewModel.appPreferences.preferences
                lastSubtitlePrefs.edit().putString(langKey,subtitleLanguage).apply()

                target.requireView().findViewById<PlayerView>(R.id.exo_player)
                    .findViewById<ImageView>(R.id.btn_cc)
                    .setImageResource(subtitleIcon)
                
                // True when the sheet is showing; a null sheet counts as not showing, so dismiss
                // is skipped.
                val sheetUnavailable = (target.subtitlesSheet?.isShowing) ?: false
                if (sheetUnavailable) {
                    target.subtitlesSheet?.dismiss()
                }

                // The sheet's list needs more than one entry: with no sheet or a size of 1 nothing
                // is applied, while a size of 2 lets the selection through.
                val haveSubtitles = 1 < (target.subtitlesSheet?.subtitles?.size ?: 0)
                if (haveSubtitles){
                    // using trackSelector apply the selected subtitles
                    val selector = target.trackSelector ?: return
                    target.detailViewModel.selectedSubtitle = subtitleLanguage
                    val parametersBuilder = selector.parameters.buildUpon()

                    // "Off" clears every text override, so no text track stays forced by an
                    // earlier pick.
                    if (subtitleLanguage == "Off") {
                        parametersBuilder.clearOverridesOfType(C.TRACK_TYPE_TEXT)
                    } else {
                        parametersBuilder.run {
                            // Without an override the builder is pushed back unchanged, so
                            // whichever subtitle was active before stays active.
                            if (selectedOverride != null) {
                                clearOverridesOfType(C.TRACK_TYPE_TEXT)
                                addOverride(selectedOverride)
                            }
                        }
                    }

                    selector.setParameters(parametersBuilder)
                }
            }
            else -> {
                // Runs the same steps as the detail branch, except that the language is not saved
                // to preferences and no view model is updated.
                target as PlayerActivity
                val controlsId = R.id.exo_player
                val buttonId = R.id.btn_cc
                val playerView = target.findViewById<PlayerView>(controlsId)
                val subtitleButton = playerView.findViewById<ImageView>(buttonId)
                subtitleButton.setImageResource(subtitleIcon)

                val sheetUnavailable = (target.subtitlesFragment?.isShowing) ?: false
                if (sheetUnavailable) {
                    target.subtitlesFragment?.dismiss()
                }

                val haveSubtitles = 1 < (target.subtitlesFragment?.subtitles?.size ?: 0)
                if (haveSubtitles){
                    // using trackSelector apply the selected subtitles
                    val selector = target.trackSelector ?: return
                    val parametersBuilder = selector.parameters.buildUpon()

                    if (subtitleLanguage == "Off") {
                        parametersBuilder.clearOverridesOfType(C.TRACK_TYPE_TEXT)
                    } else {
                        parametersBuilder.run {
                            if (selectedOverride != null) {
                                clearOverridesOfType(C.TRACK_TYPE_TEXT)
                                addOverride(selectedOverride)
                            }
                        }
                    }

                    selector.setParameters(parametersBuilder)
                }
            }
        }
    }

    /**
     * Undoes casting state on the detail screen; castSession is cleared only when it is the
     * session reporting the event, so a different session stored there is kept.
     */
    private fun resetDetailSession ( chromecastSession: CastSession?){
        target as DetailFragment
        if(chromecastSession == target.castSession){
            target.castSession = null
        }
        target.playbackState = PlaybackState.PAUSED
        target.playerType = 1
    }

    /**
     * Pausing before reading the position lets the remote load resume where the local player
     * stopped; the mode value 2 and castSession are set even when the session has no remote media
     * client, in which case nothing is loaded.
     */
    private fun loadMediaOnStart(session: CastSession?) {
        when(TARGET_TYPE){
            FRAGMENT_TARGET -> {
                target as DetailFragment
                target.castSession = session
                target.playerType = 2

                //pause the in-app player, if possible
                target.player?.playWhenReady = false

                // A local player at 90000 ms makes the receiver start at 90000 ms, and setAutoplay
                // starts it playing there; with no local player it starts at 0.
                val currentPosition = target.player?.currentPosition ?: 0
                target.castSession?.remoteMediaClient?.let {
                    // The callback is registered before load() so updates from this load reach it;
                    // it is passed 0 here and 1 in the player branch.
                    it.registerCallback(CastCallback(target, it, 0))
                    val castMediaItem = target.buildCastMediaInfo()
                    val loadRequest = MediaLoadRequestData.Builder()
                        .setMediaInfo(castMediaItem)
                        .setAutoplay(true)
                        .setCurrentTime(currentPosition)
                        .build()
                    it.load(loadRequest)
                }
            }
            else -> {
                target as PlayerActivity
                target.castSession = session
                target.castMode = 2

                //pause the in-app player, if possible
                target.player?.playWhenReady = false

                val currentPosition = target.player?.currentPosition ?: 0
                target.castSession?.remoteMediaClient?.let {
                    it.registerCallback(CastCallback(target, it, 1))
                    val castMediaItem = target.buildMediaInfo()
                    val loadRequest = MediaLoadRequestData.Builder()
                        .setMediaInfo(castMediaItem)
                        .setAutoplay(true)
                        .setCurrentTime(currentPosition)
                        .build()
                    it.load(loadRequest)
                }
            }
        }
    }

    /**
     * A failed resume resets the detail screen through resetDetailSession, marks the player screen
     * paused with castMode 1, and leaves the manager untouched.
     */
    override fun onSessionResumeFailed(session: CastSession, errorCode: Int) {
        when(TARGET_TYPE){
            MANAGER_TARGET -> {}
            FRAGMENT_TARGET -> {
                resetDetailSession(session)
            }
            else -> {
                target as PlayerActivity
                target.playState = PlaybackState.PAUSED
                target.castMode = 1
            }
        }
    }

    /**
     * A resume is handled exactly like a fresh start, so a resumed session reloads the current
     * media from the local player's position.
     */
    override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
        when(TARGET_TYPE){
            MANAGER_TARGET -> {
                target as CastManager
                target.attachCallback()
            }
            FRAGMENT_TARGET -> {
                loadMediaOnStart(session)
            }
            else -> {
                loadMediaOnStart(session)
            }
        }
    }

    /**
     * Resuming, suspension, starting and ending change no state for any host; only the final
     * outcomes started, resumed, failed and ended do.
     */
    override fun onSessionResuming(session: CastSession, sessionId: String) {
        when(TARGET_TYPE){
            MANAGER_TARGET -> {}
            FRAGMENT_TARGET -> {}
            else -> {}
        }
    }

    override fun onSessionStartFailed(session: CastSession, errorCode: Int) {
        when(TARGET_TYPE){
            MANAGER_TARGET -> {}
            FRAGMENT_TARGET -> {
                resetDetailSession(session)
            }
            else -> {
                target as PlayerActivity
                target.playState = PlaybackState.PAUSED
                target.castMode = 1
            }
        }
    }

    override fun onSessionStarted(session: CastSession, sessionId: String) {
        when(TARGET_TYPE){
            MANAGER_TARGET -> {
                target as CastManager
                target.attachCallback()
            }
            FRAGMENT_TARGET -> {
                loadMediaOnStart(session)
            }
            else -> {
                loadMediaOnStart(session)
            }
        }
    }

    override fun onSessionStarting(session: CastSession) {

    }

    override fun onSessionEnded(session: CastSession, error: Int) {
        when(TARGET_TYPE){
            MANAGER_TARGET -> {
                // clear media queue if it exists
                target as CastManager
                // Queue removal runs under watchStatusLock; no client, a null queue or an empty id
                // list skips the removal call.
                synchronized(CastManager.watchStatusLock) {
                    target.client?.let { client ->
                        val initialId = target.mediaQueue?.itemIds

                        if (initialId != null && initialId.size != 0) {
                            client.queueRemoveItems(
                                initialId,
                                null
                            )
                        }
                    }
                }
                // These two fields are set outside the lock and unconditionally, so the manager
                // ends with no current item even when there was no queue to clear.
                target.queueDetached = true
                target.currentItem = null
            }
            FRAGMENT_TARGET -> {
                resetDetailSession(session)
            }
            else -> {

                target as PlayerActivity
                target.playState = PlaybackState.PAUSED
                target.castMode = 1

            }
        }
    }

    override fun onSessionEnding(session: CastSession) {

    }

    override fun onSessionSuspended(session: CastSession, reason: Int) {
        when(TARGET_TYPE){
            MANAGER_TARGET -> {}
            FRAGMENT_TARGET -> {}
            else -> {}
        }
    }

    /**
     * Entry point for a pick from the subtitle sheet; all the work happens in
     * applySubtitleSelection.
     */
    override fun selectedSubtitle(subtitle: SubtitleItem) {
        applySubtitleSelection(subtitle)
    }


}
