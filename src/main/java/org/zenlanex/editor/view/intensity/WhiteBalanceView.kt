/*
 * Both sliders share one onProgressChanged. The moved bar is told apart by identity, its field is
 * stored, and only its own listener gets the raw 0..100 value. Afterwards both labels are redrawn
 * centred on 50. The fields default to 50, so a bar assigned before any value is set starts in the
 * middle.
 */
package org.zenlanex.editor.view.intensity

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import android.widget.TextView
import app.editor.intensity.IntensityPanel

/** Panel with the temperature and tint sliders; each bar starts at its field's value when it is set. */
class WhiteBalanceView(context: Context, attrs: AttributeSet?) : IntensityPanel(context, attrs) {
    var temperature = 50
    var tint = 50
    /**
     * Only this setter copies the field into the bar. Changing temperature later does not move a
     * bar that is already assigned.
     */
    var temperatureBar: SeekBar? = null
        set(value) {
            field = value
            value?.progress = temperature
        }
    var tintBar: SeekBar? = null
        set(value) {
            field = value
            value?.progress = tint
        }
    var temperatureText: TextView? = null
    var tintText: TextView? = null
    var temperatureLabel: TextView? = null
    var tintLabel: TextView? = null
    private var temperatureListener: OnIntensityChangedListener? = null
    private var tintListener: OnIntensityChangedListener? = null

    fun setOnTemperatureChangeListener(listener: OnIntensityChangedListener) {
        temperatureListener = listener
    }

    fun setOnTintChangeListener(listener: OnIntensityChangedListener) {
        tintListener = listener
    }

    override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Any bar that is not temperatureBar is treated as the tint bar.
        if (bar === temperatureBar) {
            temperature = progress
            temperatureListener?.onValueChanged(progress)
        } else {
            tint = progress
            tintListener?.onValueChanged(progress)
        }
        // The labels update after the listener has already run.
        onGlobalLayout()
    }

    override fun onGlobalLayout() {
        // A temperature of 30 shows -20, and a tint of 50 shows 0.
        showValue(temperatureText, temperature - 50)
        showValue(tintText, tint - 50)
    }
}
