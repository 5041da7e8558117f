package app.collage.touch

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import kotlin.jvm.internal.Ref

/**
 * The overlay's touch handling: taps go to the gesture detector, pinches to the scale detector,
 * twists to [rotateHelper], and a one-finger move drags the selected slot's photo by the distance
 * since the last event ([lastX], [lastY]).
 */
class TouchListener(
    val gestureDetector: GestureDetector,
    val controller: PhotoFrameController,
    val scaleDetector: ScaleGestureDetector,
    val rotateHelper: DragHelper,
    val lastX: Ref.FloatRef,
    val lastY: Ref.FloatRef
) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // All three detectors see every event, so one gesture can both pinch and twist.
        gestureDetector.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)
        rotateHelper.onTouchEvent(event)
        val index = controller.selectedIndex
        // Only one-finger moves drag. Two-finger events go to scale and rotate instead.
        if (event.actionMasked == MotionEvent.ACTION_MOVE && event.pointerCount == 1 && index != -1) {
            val photo = PhotoFrameController.getImageView(controller, controller.imageContainers[index])
            photo.x += event.x - lastX.element
            photo.y += event.y - lastY.element
        }
        // When a finger of two lifts, the one that stays is followed on.
        val follow = if (event.actionMasked == MotionEvent.ACTION_POINTER_UP && event.actionIndex == 0) 1 else 0
        // Updated on every event, DOWN included, so a new drag measures from its own touch point
        // rather than the previous gesture's.
        lastX.element = event.getX(follow)
        lastY.element = event.getY(follow)
        // Always consumes the event, so the overlay keeps receiving the whole gesture.
        return true
    }
}
