package org.zenlanex.editor.view

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import unnamed.ActionRunnable
import java.lang.ref.WeakReference

/**
 * The editor's preview area, holding the photo, video or crop view. Holding a finger on it (not
 * moving 4 dp) shows the photo without filters until it is lifted.
 */
class ImageViewContainer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Both points are in this view's own coordinates, because they are taken from the event as
     * dispatched to the container.
     */
    var downPoint: PointF? = null
    var upPoint: PointF? = null
    var listenerRef: WeakReference<EditorActivity>? = null

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downPoint = PointF(event.x, event.y)
                // Cleared on each press, so a lift point left from the previous touch is never
                // read as the end of this one.
                upPoint = null
                post(ActionRunnable(this))
            }
            // Cancel ends the hold as a lift does, so the view can't stay expanded when a parent
            // takes the gesture over.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                upPoint = PointF(event.x, event.y)
                // Posted, so it runs after this event has been dispatched. If the activity is
                // gone, the weak reference is empty and nothing is called.
                post { listenerRef?.get()?.setExpanded(false) }
            }
        }
        // The tracking consumes nothing, so the children still get every touch.
        return super.dispatchTouchEvent(event)
    }
}
