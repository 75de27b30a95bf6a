package unnamed

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import com.canhub.cropper.CropImageActivity

internal class CropResultCallback(
    private val activity: CropImageActivity,
    private val kind: Int,
) : ActivityResultCallback<Any?> {

    override fun onActivityResult(value: Any?) {
        when (kind) {
            0 -> { // picked image uri
                val uri = value as Uri?
                activity.e(uri)
            }

            else -> { // capture result: on success the stored uri holds the image
                // Non-null cast: this branch needs a Boolean result, and false forwards null
                // instead of the stored value.
                val saved = value as Boolean
                if (saved) activity.e(activity.e) else activity.e(null)
            }
        }
    }
}
