/*
 * Opens the dust effect controls in the editor's controls area. The callback class is a
 * two-argument function object bound to an activity. Invoking it runs showDustOptions, which
 * builds a DustView and connects all its listeners to the activity's bitmapFilterController.
 */
package app.editor.options

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.SeekBar
import app.crop.DustIntensityListener
import org.zenlanex.tools.inflate
import kotlin.jvm.internal.FunctionReferenceImpl
import org.zenlanex.R
import org.zenlanex.editor.view.EditorActivity
import org.zenlanex.editor.view.intensity.DustView

class DustOptionsCallback(receiver: Any) :
    FunctionReferenceImpl(2, receiver, EditorActivity::class.java, "showDustOptions", "showDustOptions(II)V", 0),
    Function2<Int, Int, Any?> {

    /**
     * The receiver must be an EditorActivity, or the cast throws.
     */
    override fun invoke(value: Int, titleRes: Int) {
        (receiver as EditorActivity).showDustOptions(value, titleRes)
    }

}

private fun EditorActivity.showDustOptions(value: Int, titleRes: Int) {
    // Saves the tool strip's horizontal scroll offset before its contents are replaced.
    scrollPosition = (findViewById<View>(R.id.scroll) as HorizontalScrollView).scrollX
    val dustView = controls().inflate(R.layout.v_dust_options) as DustView
    dustView.prepare()
    dustView.intensity = value
    val seekBar = dustView.findViewById<SeekBar>(R.id.seekbar)
    // The DustView keeps its seek bar and also acts as that bar's change listener; intensity
    // changes reach the filter controller through DustIntensityListener.
    dustView.seekBar = seekBar
    seekBar.setOnSeekBarChangeListener(dustView)
    dustView.rotateButton = dustView.findViewById(R.id.rotateDust)
    dustView.flipVerticalButton = dustView.findViewById(R.id.flipDustVertical)
    dustView.flipHorizontalButton = dustView.findViewById(R.id.flipDustHorizontal)
    dustView.invertButton = dustView.findViewById(R.id.invertDust)
    dustView.setOnChangeDustIntensityListener(DustIntensityListener(bitmapFilterController))
    dustView.setOnClickListener(bitmapFilterController)
    dustView.setApplyListener(bitmapFilterController)
    dustView.setResetListener(bitmapFilterController)
    // Old controls are removed first, so only the dust panel remains.
    controls().removeAllViews()
    controls().addView(dustView)
}
