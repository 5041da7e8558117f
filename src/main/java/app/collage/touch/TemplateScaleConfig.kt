package app.collage.touch

import android.graphics.RectF
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * The shown template's geometry: its bitmap size and place in [templateImageView], its scale
 * against the 1080 x 1920 design frame, and per slot the frame, the delete overlay and their hit
 * rectangles (stored bottom-to-top, as the touch code reads them).
 */
class TemplateScaleConfig(
    val templateImageView: ImageView,
    val photosContainer: FrameLayout,
    val deleteButtonsContainer: FrameLayout
) {
    var templateWidth = 0
    var templateHeight = 0
    /**
     * A design point is (screen point - offset) / scale. The values stay 1 and 0 until measured.
     */
    var scaleX = 1f
    var scaleY = 1f
    var offsetX = 0
    var offsetY = 0
    val frameLayouts = ArrayList<FrameLayout>()
    val deleteButtons = ArrayList<FrameLayout>()
    val photoRects = ArrayList<RectF>()
    val deleteRects = ArrayList<RectF>()
}
