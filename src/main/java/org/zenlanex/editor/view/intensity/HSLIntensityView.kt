package org.zenlanex.editor.view.intensity

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import app.editor.intensity.IntensityPanel
import org.zenlanex.R

/**
 * The HSL panel: one colour channel at a time (the radio group), with hue, saturation and
 * lightness sliders whose values (0..1) are kept per colour in [hsl].
 */
class HSLIntensityView(context: Context, attrs: AttributeSet?) : IntensityPanel(context, attrs) {
    @JvmField var selectedColor = R.color.red
    /**
     * This must be set before any slider moves. It is keyed by the colour resource ids used in
     * selectedColor.
     */
    lateinit var hsl: HashMap<Int, FloatArray>
    lateinit var hue: SeekBar
    lateinit var sat: SeekBar
    lateinit var lum: SeekBar
    @JvmField var hueBackground: View? = null
    @JvmField var satBackground: View? = null
    @JvmField var lightnessBackground: View? = null
    var hueLabel: TextView? = null
    var satLabel: TextView? = null
    var lumLabel: TextView? = null
    var hueValue: TextView? = null
    var satValue: TextView? = null
    var lumValue: TextView? = null
    lateinit var colors: RadioGroup
    private var listener: ((HashMap<Int, FloatArray>) -> Unit)? = null

    fun setOnProgressChangeListener(listener: (HashMap<Int, FloatArray>) -> Unit) {
        this.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The first channel is chosen once the panel shows, which restores its bars.
        if (colors.checkedRadioButtonId == View.NO_ID) colors.check(R.id.red)
    }

    override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
        // A colour with no entry yet starts at the midpoint (0.5, 0.5, 0.5), which is slider 50 on
        // each bar. Untouched values stay there.
        val values = hsl.getOrPut(selectedColor) { floatArrayOf(0.5f, 0.5f, 0.5f) }
        // Any bar other than hue or sat counts as lightness. Progress 75 is stored as 0.75.
        values[if (bar === hue) 0 else if (bar === sat) 1 else 2] = progress / 100f
        onGlobalLayout()
        // The listener gets the map itself, with every colour's values, not just the one that
        // changed.
        listener?.invoke(hsl)
    }

    override fun onGlobalLayout() {
        // Values are shown around zero: progress 50 shows 0, 100 shows 50 and 0 shows -50.
        showValue(hueValue, hue.progress - 50)
        showValue(satValue, sat.progress - 50)
        showValue(lumValue, lum.progress - 50)
    }
}
