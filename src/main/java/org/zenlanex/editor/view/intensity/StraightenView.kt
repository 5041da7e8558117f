package org.zenlanex.editor.view.intensity

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import app.editor.intensity.IntensityPanel

/** The crop panel: ratio row, straighten slider (50 is level) and the rotate button, all for the crop controller. */
class StraightenView(context: Context, attrs: AttributeSet?) : IntensityPanel(context, attrs) {
    /**
     * 50 is level, and the angle is shown as angle - 50, so 60 shows 10 and 40 shows -10.
     */
    var angle = 50
    var straightenBar: SeekBar? = null
        set(value) {
            field = value
            value?.progress = angle
        }
    var intensityValue: TextView? = null
    var rotateButton: View? = null
    private var listener: OnIntensityChangedListener? = null

    /** The listener (the crop controller) also takes the rotate button's clicks. */
    fun setOnStraightenChangedListener(listener: OnIntensityChangedListener) {
        this.listener = listener
        // The rotate button must already be set. A listener that isn't an OnClickListener leaves
        // the button with no click listener (null).
        rotateButton?.setOnClickListener(listener as? OnClickListener)
    }

    override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
        // The angle is stored first, so onGlobalLayout shows the new value before the listener
        // reacts.
        angle = progress
        onGlobalLayout()
        listener?.onValueChanged(progress)
    }

    override fun onGlobalLayout() {
        showValue(intensityValue, angle - 50)
    }
}
