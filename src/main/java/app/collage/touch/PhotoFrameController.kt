/*
 * Tracks which photo slots in a collage hold a photo and which slot is selected, and turns a touch
 * point into a slot index. Each slot is a FrameLayout whose children are read by position: the
 * image at 0, the delete button at 1 and a frame overlay at 2. Slot indexes from the rectangle
 * lists are used directly against the container lists and per-slot arrays. selectPhoto updates the
 * selection state and then gives overlay touches to a new TouchListener built around
 * PhotoGestureListener, which reads and writes this controller's public fields.
 */
package app.collage.touch

import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import kotlin.jvm.internal.Ref

class PhotoFrameController(
    val imageContainers: List<FrameLayout>,
    val deleteButtonContainers: List<FrameLayout>,
    val rectangles: List<RectF>,
    val deleteRectangles: List<RectF>,
    var overlayView: View?,

    var photoStore: PhotoStore,
    var removePhotoListener: RemovePhotoListener,
) {

    val enabled: Boolean = true

    /**
     * Starts from each slot image's width and height at construction time; PhotoGestureListener
     * later overwrites the selected slot's entry.
     */
    var photoSizes: MutableList<Pair<Int, Int>> = imageContainers.map {
        Pair(
            it.getChildAt(0).width,
            it.getChildAt(0).height
        )
    }.toMutableList()

    /**
     * Only slot 0 starts out filled.
     */
    val photoFilled: Array<Boolean> = Array(imageContainers.size) { it == 0 }
    /**
     * -1 means no slot is selected.
     */
    var selectedIndex = -1
    var photoScales: Array<Float> = Array(imageContainers.size) { 1f }

    var selectionPending = false

    companion object {

        @JvmStatic
        fun getImageView(controller: PhotoFrameController, layout: FrameLayout): ImageView =
            layout.getChildAt(0) as ImageView
    }

    fun getFrameOverlay(layout: FrameLayout): View = layout.getChildAt(2)

    fun getDeleteButton(layout: FrameLayout): View = layout.getChildAt(1)

    fun selectPhoto(index: Int) {

        deleteButtonContainers[index].isVisible = true

        // Hides the previous delete button only when a different slot was selected, so reselecting
        // the same slot keeps its button shown.
        if (selectedIndex != -1 && selectedIndex != index) {
            deleteButtonContainers[selectedIndex].isInvisible = true
        }

        selectionPending = false

        photoFilled[index] = true
        selectedIndex = index

        overlayView?.isVisible = true

        // The state above is updated even with no overlay; without one, no gesture handling is
        // attached.
        val ctx = overlayView?.context ?: return
        // Every call builds fresh detectors and replaces the overlay's touch listener.
        val gestureDetector = GestureDetector(ctx, PhotoGestureListener(this))
        val scaleGestureDetector = ScaleGestureDetector(ctx, ScaleListener(this))
        val rotateHelper = DragHelper(
            PhotoDragListener(this),
            overlayView,
        )

        val touchListener = TouchListener(
            gestureDetector,
            this,
            scaleGestureDetector,
            rotateHelper,
            Ref.FloatRef(),
            Ref.FloatRef(),
        )

        overlayView?.setOnTouchListener(touchListener)
    }

    fun findTouchedIndex(event: MotionEvent): Int {
        val x = event.x
        val y = event.y

        // Checks x from left to right and y from bottom to top, both inclusive; the first
        // rectangle passing both checks wins, so overlapping slots resolve to the lower index.
        rectangles.forEachIndexed { i, rect ->
            if (x in rect.left..rect.right &&
                y in rect.bottom..rect.top
            ) {
                return i
            }
        }
        return -1
    }

    interface RemovePhotoListener {
        fun onRemovePhoto(index: Int)
    }
}
