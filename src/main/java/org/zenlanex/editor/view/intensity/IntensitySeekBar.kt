/*
 * A seek bar that feeds every touch event to a gesture detector as well as to its own drag
 * handling. On a double tap it posts an ActionRunnable for itself, and that result becomes the
 * detector's answer.
 */
package org.zenlanex.editor.view.intensity

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar
import unnamed.ActionRunnable

/** The panels' slider; a double tap slides it back to the value it opened with. */
class IntensitySeekBar(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs) {
    /**
     * IntensityView.newInstance sets this to the bar's starting progress.
     */
    var initialProgress = 0

    private val doubleTap = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean = post(ActionRunnable(this@IntensitySeekBar))
    })

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        doubleTap.onTouchEvent(event)
        return super.onTouchEvent(event)
    }
}
