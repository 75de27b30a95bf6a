/*
 * Holds what a load into a CropImageView needs: the context, the image Uri, a weak reference to
 * the view and a target size taken from the screen. Coroutines launched in this scope run on the
 * main dispatcher as children of job, so cancelling job cancels them.
 */
package unnamed

import android.content.Context
import android.net.Uri
import com.canhub.cropper.CropImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext

// On screens denser than 1x the target size is scaled down by the density.
class ImageCropLoader(context: Context, cropImageView: CropImageView, uri: Uri) : CoroutineScope {
    val width: Int
    val height: Int

    val context: Context
    val uri: Uri
    /**
     * The view can be collected while a load is pending, so get() may return null.
     */
    val cropImageViewRef: WeakReference<CropImageView>

    var job = Job()


    init {
        this.context = context
        this.uri = uri
        this.cropImageViewRef = WeakReference<CropImageView>(cropImageView)

        val res = cropImageView.resources
        val expectedDensity = 1f
        val density = res.displayMetrics.density
        // For example, density 2.625 on a 1080x2340 screen gives 411x891, while a density of 1 or
        // lower keeps the raw pixel size.
        val factorDensity = if (density > expectedDensity) 1.0 / density else 1.0
        this.width  = (res.displayMetrics.widthPixels * factorDensity).toInt()
        this.height = (res.displayMetrics.heightPixels * factorDensity).toInt()
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
}
