/*
 * Forwards each PixelCopy completion result, together with the shared finished flag and the owner,
 * to a static function on the owner's class.
 */
package unnamed

import android.view.PixelCopy
import com.inmobi.media.ra
import kotlin.jvm.internal.Ref

class PixelCopyListener(val finished: Ref.BooleanRef, val owner: ra) :
    PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(copyResult: Int) {
        ra.a(finished, owner, copyResult)
    }

}
