package org.zenlanex.editor.view.intensity

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import app.editor.intensity.IntensityPanel

/**
 * The dust panel: intensity slider and the rotate, flip and invert buttons. Its click listener
 * goes to those four buttons.
 */
class DustView(context: Context, attrs: AttributeSet?) : IntensityPanel(context, attrs) {
    /** The intensity (0..100) the slider starts at. */
    var intensity = 100
    /**
     * A bar assigned later starts at the current intensity rather than at its layout value.
     */
    var seekBar: SeekBar? = null
        set(value) {
            field = value
            value?.progress = intensity
        }
    var rotateButton: View? = null
    var flipVerticalButton: View? = null
    var flipHorizontalButton: View? = null
    var invertButton: View? = null
    private var intensityListener: OnIntensityChangedListener? = null

    fun setOnChangeDustIntensityListener(listener: OnIntensityChangedListener) {
        intensityListener = listener
    }

    /**
     * Only buttons already assigned get the listener, so the four buttons must be set before this
     * is called. The panel itself keeps no click listener.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        for (button in listOf(rotateButton, flipVerticalButton, flipHorizontalButton, invertButton)) {
            button?.setOnClickListener(listener)
        }
    }

    override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
        // The intensity is stored before the listener runs, so the listener and a bar assigned
        // later both see the new value.
        intensity = progress
        intensityListener?.onValueChanged(progress)
    }

    override fun onGlobalLayout() {}
}
