/*
 * Applies the user's drags on the bar to the music stream volume and the activity's mute flag;
 * touch start and stop do nothing.
 */
package unnamed

import android.media.AudioManager
import android.widget.SeekBar
import com.bribevex.mainapp.main.player.PlayerActivity

/** The player screen's volume bar (kind 1): moving it sets the music stream's volume. */
class VolumeSeekListener(val activity: PlayerActivity, val kind: Int) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress set from code is ignored, so it changes neither the volume nor the mute flag.
        if (fromUser) {
            activity.audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0)
            activity.isMute = progress == 0
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
