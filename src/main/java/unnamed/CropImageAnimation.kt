/*
 * Animates an image and its crop overlay together from a start state to an end state over 300 ms
 * with accelerate-decelerate easing. Callers fill the start and end points, rects and matrix
 * values before starting; nothing in this class writes them. On each frame applyTransformation
 * blends every value with lerpScaled by interpolatedTime. It sets the overlay's crop window and
 * bounds, then writes the blended matrix into the image view. When the animation ends, the
 * listener clears it from the image view.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package unnamed

import android.graphics.RectF
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView
import com.canhub.cropper.CropOverlayView

/**
 * Image crop view animation given original image bounds, crop window bounds.
 */
class CropImageAnimation(
    val imageView: ImageView,
    val cropOverlayView: CropOverlayView
) : Animation(),
    Animation.AnimationListener {
    /**
     * Eight floats for the bounds points given to setBounds, nine for the values of an Android 3x3
     * Matrix.
     */
    val startPoints = FloatArray(8)
    val endPoints = FloatArray(8)
    val startRect = RectF()
    val endRect = RectF()
    val startMatrixValues = FloatArray(9)
    val endMatrixValues = FloatArray(9)

    init {
        duration = 300
        // fillAfter keeps the last frame's transformation applied once the animation finishes.
        fillAfter = true
        interpolator = AccelerateDecelerateInterpolator()
        setAnimationListener(this)
    }

    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        imageView.clearAnimation()
    }

    public override fun applyTransformation(
        interpolatedTime: Float,
        t: Transformation
    ) {
        val rect = RectF(
            lerpScaled(endRect.left, startRect.left, interpolatedTime, startRect.left),
            lerpScaled(endRect.top, startRect.top, interpolatedTime, startRect.top),
            lerpScaled(endRect.right, startRect.right, interpolatedTime, startRect.right),
            lerpScaled(endRect.bottom, startRect.bottom, interpolatedTime, startRect.bottom)
        )
        val points = FloatArray(8)
        for (i in points.indices) {
            points[i] = lerpScaled(endPoints[i], startPoints[i], interpolatedTime, startPoints[i])
        }
        cropOverlayView.cropWindowRect = rect
        // The image view's current width and height are passed on each frame, so a resize during
        // the animation is picked up.
        cropOverlayView.setBounds(points, imageView.width, imageView.height)
        cropOverlayView.invalidate()
        val mat = FloatArray(9)
        for (i in mat.indices) {
            mat[i] = lerpScaled(endMatrixValues[i], startMatrixValues[i], interpolatedTime, startMatrixValues[i])
        }
        // Sets the values on the view's image matrix and hands it back to the view (the getter may
        // return a copy), then invalidates so the new frame is drawn.
        imageView.imageMatrix = imageView.imageMatrix.apply { setValues(mat) }
        imageView.invalidate()
    }
}
