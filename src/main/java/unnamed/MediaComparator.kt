/*
 * Orders candidates in one of three ways, chosen by mode. Mode 0 ranks media pairs by how close
 * their pixel area is to a target size. Mode 1 puts subtitles whose language matches the
 * last_subtitle_key preference of a DetailFragment first. Any other mode does the same using a
 * PlayerActivity's preferences. Each branch casts target, so its type must match the mode.
 */
package unnamed

import android.os.Bundle
import android.util.Pair
import com.bribevex.mainapp.main.detail.DetailFragment
import com.bribevex.mainapp.main.player.PlayerActivity
import kotlin.math.absoluteValue

class MediaComparator(val target: Any?, var mode: Int) : Comparator<Any?> {

    /**
     * Targets passed through this constructor always use the area ordering.
     */
    constructor(target: MediaSizeTarget) : this(target, 0)

    override fun compare(obj1: Any?, obj2: Any?): Int {
        when (mode) {
            0 -> {
                obj1 as Pair<*, *>
                obj2 as Pair<*, *>
                // With a target size of 2,073,600, a 1280x720 pair is 1,152,000 away and a
                // 2560x1440 pair is 1,612,800 away, so the 1280x720 pair sorts first.
                val value1 = (obj1.areaValue() - (target as MediaSizeTarget).targetSize).absoluteValue
                val value2 = (obj2.areaValue() - target.targetSize).absoluteValue
                TaggedLogger.log(KEY, "AreaComparator: obj1 - %d, obj2 - %d", value1, value2)
                return when {
                    value1 < value2 -> -1
                    value1 > value2 -> 1
                    else -> 0
                }
            }

            1 -> {
                // The arguments are swapped so that a matching item compares as smaller. If obj1
                // matches and obj2 does not, compareValues(false, true) returns -1 and obj1 goes
                // first.
                return compareValues(
                        (obj2 as SubtitleItem).language == ((target as DetailFragment).mainViewModel.preferenceStore.preferences.getString("last_subtitle_key", "") ?: ""),
                        (obj1 as SubtitleItem).language == (target.mainViewModel.preferenceStore.preferences.getString("last_subtitle_key", "") ?: "")
                )

            }

            else -> {
                return compareValues(
                        (obj2 as SubtitleItem).language == (target as PlayerActivity).mediaHelper.preferenceStore.preferences.getString("last_subtitle_key", ""),
                        (obj1 as SubtitleItem).language == target.mediaHelper.preferenceStore.preferences.getString("last_subtitle_key", "")
                )

            }
        }
    }

    companion object {
        const val KEY: String = "DefaultMediaPicker"

        /**
         * A missing width or height key reads as 0, which gives an area of 0.
         */
        fun Pair<*, *>.areaValue() = (second as Bundle).run {
            getInt("width") * getInt("height")
        }
    }
}
