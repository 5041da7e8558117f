/*
 * A one-slider panel built through newInstance. That method inflates the layout, finds the label
 * and the bar, and makes the panel the bar's change listener. Each move of the bar redraws the
 * label and then passes the raw progress to the listener. That progress is 0..100 even when the
 * panel is centred.
 */
package org.zenlanex.editor.view.intensity

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import app.editor.intensity.IntensityPanel
import org.zenlanex.R
import org.zenlanex.tools.inflate

/**
 * Panel with one slider (0..100) for a single adjustment or a preset's intensity. A centred slider
 * shows its value around zero (-50..50).
 */
class IntensityView(context: Context, attrs: AttributeSet?) : IntensityPanel(context, attrs) {
    private var centered = false
    private var listener: OnIntensityChangedListener? = null
    lateinit var seekBar: IntensitySeekBar
    lateinit var intensityValue: TextView

    fun setOnProgressChangeListener(listener: OnIntensityChangedListener) {
        this.listener = listener
    }

    override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
        onGlobalLayout()
        listener?.onValueChanged(progress)
    }

    override fun onGlobalLayout() {
        // A centred bar at 70 shows 20, and at 50 it shows 0. An uncentred bar at 70 shows 70.
        showValue(intensityValue, if (centered) seekBar.progress - 50 else seekBar.progress)
    }

    companion object {
        @JvmStatic
        fun newInstance(centered: Boolean, value: Int, titleRes: Int, container: ViewGroup): IntensityView {
            val view = container.inflate(R.layout.v_intensity) as IntensityView
            view.prepare()
            view.centered = centered
            view.findViewById<TextView>(R.id.name).setText(titleRes)
            view.intensityValue = view.findViewById(R.id.intensityValue)
            view.seekBar = view.findViewById(R.id.seekbar)
            // The progress is set before the panel becomes the bar's listener, so the starting
            // value is never reported. initialProgress keeps that value for the double tap.
            view.seekBar.progress = value
            view.seekBar.initialProgress = value
            view.seekBar.setOnSeekBarChangeListener(view)
            // This first label fill needs intensityValue and seekBar, which are assigned just
            // above.
            view.onGlobalLayout()
            return view
        }
    }
}
