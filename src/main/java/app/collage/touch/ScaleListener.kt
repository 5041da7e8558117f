/*
 * Scale factors compound. Each onScale multiplies the stored scale by the detector's step, so 1.0
 * followed by steps 1.1 and 1.2 gives 1.32, and that value is set on both axes.
 */
package app.collage.touch

import android.view.ScaleGestureDetector

/** Pinch: scales the selected slot's photo and keeps its scale in [PhotoFrameController.photoScales]. */
class ScaleListener(val controller: PhotoFrameController) : ScaleGestureDetector.SimpleOnScaleGestureListener() {

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val index = controller.selectedIndex
        // Returning false leaves the detector's reference span unchanged.
        if (index == -1) return false
        val scale = controller.photoScales[index] * detector.scaleFactor
        controller.photoScales[index] = scale
        val photo = PhotoFrameController.getImageView(controller, controller.imageContainers[index])
        photo.scaleX = scale
        photo.scaleY = scale
        return true
    }
}
