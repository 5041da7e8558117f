package app.collage.touch

import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2

/** Follows a two-finger twist on [view] and reports each change of its angle to [listener]. */
class DragHelper(val listener: PhotoDragListener, val view: View?) {

    private var lastAngle: Float? = null

    fun onTouchEvent(event: MotionEvent) {
        // Fewer than two fingers, or one lifting, drops the base angle, so the next twist starts
        // fresh instead of jumping.
        if (event.pointerCount < 2 || event.actionMasked == MotionEvent.ACTION_POINTER_UP) {
            lastAngle = null
            return
        }
        val angle = Math.toDegrees(atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)).toDouble()).toFloat()
        // The first event of a twist only sets the base. After that, 30° then 35° reports 5°.
        lastAngle?.let { listener.onRotate(angle - it) }
        lastAngle = angle
    }
}
