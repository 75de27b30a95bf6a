/*
 * Handles taps on the video player's controls. Each instance is bound to one PlayerActivity and an
 * index that picks the control it serves. Controls are reached each time through exo_player's
 * PlayerView. The activity's requestedOrientation serves as the full-screen and rotation-lock
 * state, and the visibility of rl_control_bottom serves as the screen-lock state. The full-screen
 * toggle, lock-screen and rotation-lock branches therefore read state that the others write. The
 * subtitles sheet is kept on the activity and reused across taps.
 */
package unnamed

import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.bribevex.R
import com.bribevex.mainapp.main.bottomsheet.subtitle.SubtitlesBottomSheetFragment
import com.bribevex.mainapp.main.player.PlayerActivity
import unnamed.ViewUtils.hide as hideView
import unnamed.ViewUtils.setGone
import unnamed.ViewUtils.show as showView

/**
 * Index 0 is volume, 1 resize mode, 2 and 3 play/pause, 4 back, 5 full screen, 6 screen lock, 7
 * rotation lock, 8 subtitles, 9 closing the confirm dialog, and any other index closes the dialog
 * and the activity.
 */
class PlayerControlClickListener (val activity: PlayerActivity, val index: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                // setGone receives true while the volume bar is visible and false otherwise.
                val seekBarChangeVolume = (activity.findCachedViewById(R.id.exo_player) as PlayerView).findViewById<SeekBar>(R.id.seekbar_change_volume)
                setGone(seekBarChangeVolume, seekBarChangeVolume.visibility == View.VISIBLE
                )

                // Each tap resyncs the bar with the current and maximum music-stream volume. If
                // audioManager is null, the bar keeps its old values.
                activity.audioManager?.let {
                    val currentVolume = it.getStreamVolume(AudioManager.STREAM_MUSIC)
                    (activity.findCachedViewById(R.id.exo_player) as PlayerView).findViewById<SeekBar>(R.id.seekbar_change_volume)
                        .progress = currentVolume
                }

                activity.audioManager?.let {
                    val maxVolume = it.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                    (activity.findCachedViewById(R.id.exo_player) as PlayerView).findViewById<SeekBar>(R.id.seekbar_change_volume)
                        .max = maxVolume
                }
            }

            // Only FILL switches to FIT; any other mode, such as FIT or ZOOM, switches to FILL.
            1 -> if ((activity.findCachedViewById(R.id.exo_player) as PlayerView).resizeMode
                == AspectRatioFrameLayout.RESIZE_MODE_FILL
            ) (activity.findCachedViewById(R.id.exo_player) as PlayerView).resizeMode =
                AspectRatioFrameLayout.RESIZE_MODE_FIT
            else (activity.findCachedViewById(R.id.exo_player) as PlayerView).resizeMode =
                AspectRatioFrameLayout.RESIZE_MODE_FILL


            2, 3 -> activity.togglePlayback()
            4 -> activity.onBackPressed()
            5 -> {
                // Only PORTRAIT counts as not full screen. Any other orientation, including
                // USER_LANDSCAPE set by the rotation-lock branch, is taken as full screen and
                // returns to portrait.
                if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    (activity.findCachedViewById(R.id.exo_player) as PlayerView).findViewById<ImageView>(
                        R.id.btn_switch_full_screen
                    ).setImageResource(R.drawable.ic_fullscreen_exit_24)
                    (activity.findCachedViewById(R.id.exo_player) as PlayerView).findViewById<ImageView>(
                        R.id.btn_lock_screen_icon
                    ).setImageResource(R.drawable.ic_open_screen_24)
                    (activity.findCachedViewById(R.id.exo_player) as PlayerView).findViewById<ImageView>(
                        R.id.btn_lock_rotation_icon
                    ).setImageResource(R.drawable.ic_screen_open_rotation_24)

                    showView(
                        (activity.findCachedViewById(R.id.exo_player) as PlayerView).findViewById<LinearLayout>(
                            R.id.btn_lock_screen
                        )
                    )
                    showView(
                        (activity.findCachedViewById(R.id.exo_player) as PlayerView).findViewById<LinearLayout>(
                            R.id.btn_lock_rotation
                        )
                    )

                    // SENSOR_LANDSCAPE is the value the rotation-lock branch treats as unlocked,
                    // which matches the open-rotation icon set above.
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                } else {
                    (activity.findCachedViewById(R.id.exo_player) as PlayerView).findViewById<ImageView>(
                        R.id.btn_switch_full_screen
                    ).setImageResource(R.drawable.ic_fullscreen_24)

                    // Shows the three control groups again in case the screen-lock branch had
                    // hidden them, so leaving full screen never leaves the player locked.
                    showView(
                        (activity.findCachedViewById(R.id.exo_player) as PlayerView).findViewById<RelativeLayout>(
                            R.id.rl_control_top
                        )
                    )
                    showView(
                        (activity.findCachedViewById(R.id.exo_player) as PlayerView).findViewById<RelativeLayout>(
                            R.id.rl_control_bottom
                        )
                    )
                    showView(
                        (activity.findCachedViewById(R.id.exo_player) as PlayerView).findViewById<LinearLayout>(
                            R.id.ll_control_center
                        )
                    )

                    // The lock buttons are shown only while in landscape, after the branch above.
                    hideView(
                        (activity.findCachedViewById(R.id.exo_player) as PlayerView).findViewById<LinearLayout>(
                            R.id.btn_lock_screen
                        )
                    )
                    hideView(
                        (activity.findCachedViewById(R.id.exo_player) as PlayerView).findViewById<LinearLayout>(
                            R.id.btn_lock_rotation
                        )
                    )

                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }

            6 -> {
                // Only GONE counts as hidden, so an INVISIBLE bar is treated as visible and the
                // tap locks.
                val isVisible = (activity.findCachedViewById(R.id.exo_player) as PlayerView).findViewById<RelativeLayout>(
                    R.id.rl_control_bottom
                ).visibility != View.GONE

                // The icon shows the state the tap switches to: locked when the controls are about
                // to be hidden.
                val resId =
                    if (isVisible) R.drawable.ic_lock_screen_24 else R.drawable.ic_open_screen_24
                (activity.findCachedViewById(R.id.exo_player) as PlayerView).findViewById<ImageView>(
                    R.id.btn_lock_screen_icon
                ).setImageResource(resId)

                // All three groups take the same flag, so they stay in step with
                // rl_control_bottom, which the next tap reads.
                setGone(
                    (activity.findCachedViewById(R.id.exo_player) as PlayerView).findViewById<RelativeLayout>(
                        R.id.rl_control_top
                    ), isVisible
                )
                setGone(
                    (activity.findCachedViewById(R.id.exo_player) as PlayerView).findViewById<RelativeLayout>(
                        R.id.rl_control_bottom
                    ), isVisible
                )
                setGone(
                    (activity.findCachedViewById(R.id.exo_player) as PlayerView).findViewById<LinearLayout>(
                        R.id.ll_control_center
                    ), isVisible
                )
            }

            // Only SENSOR_LANDSCAPE counts as unlocked and becomes USER_LANDSCAPE. Any other
            // orientation, portrait included, switches to SENSOR_LANDSCAPE.
            7 -> if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
                (activity.findCachedViewById(R.id.exo_player) as PlayerView).findViewById<ImageView>(
                    R.id.btn_lock_rotation_icon
                ).setImageResource(R.drawable.ic_screen_lock_rotation_24)
            } else {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                (activity.findCachedViewById(R.id.exo_player) as PlayerView).findViewById<ImageView>(
                    R.id.btn_lock_rotation_icon
                ).setImageResource(R.drawable.ic_screen_open_rotation_24)
            }

            8 -> {
                // The sheet is created once and reused, so subtitleListener is set only at creation.
                if (activity.subtitlesFragment == null) {
                    activity.subtitlesFragment = SubtitlesBottomSheetFragment()
                    activity.subtitlesFragment!!.subtitleListener = activity.playbackListener
                }

                activity.subtitlesFragment?.let {
                    // isShowing is set before show. While it stays true, further taps return
                    // from onClick and don't show the sheet again.
                    if (it.isShowing) return
                    it.isShowing = true
                    // A fragment's tag is null until it has been added, so the first show uses the
                    // fixed name.
                    it.show(activity.supportFragmentManager, it.tag ?: "subtitlesBottomSheetFragment")
                }
            }

            // Index 9 only closes the dialog, leaving the activity open.
            9 -> activity.confirmDialog?.dismiss()

            else -> {
                // The dialog is dismissed before finish so it is not left attached to the
                // finishing activity.
                activity.confirmDialog?.dismiss()
                activity.finish()
            }
        }
    }

}
