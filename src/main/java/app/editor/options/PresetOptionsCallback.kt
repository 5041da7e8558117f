/*
 * Bound two-argument callback that replaces the editor's controls with an intensity slider for a
 * preset filter, wired to the activity's bitmapFilterController.
 */
package app.editor.options

import android.view.View
import android.widget.HorizontalScrollView
import app.crop.FilterProgressListener
import kotlin.jvm.internal.FunctionReferenceImpl
import org.zenlanex.R
import org.zenlanex.editor.view.EditorActivity
import org.zenlanex.editor.view.intensity.IntensityView

class PresetOptionsCallback(receiver: Any) :
    FunctionReferenceImpl(2, receiver, EditorActivity::class.java, "showPresetOptions", "showPresetOptions(II)V", 0),
    Function2<Int, Int, Any?> {

    override fun invoke(value: Int, titleRes: Int) {
        (receiver as EditorActivity).showPresetOptions(value, titleRes)
    }
}

private fun EditorActivity.showPresetOptions(value: Int, titleRes: Int) {
    // Remembers the tool strip's scroll offset before the controls are replaced.
    scrollPosition = (findViewById<View>(R.id.scroll) as HorizontalScrollView).scrollX
    // false, the value and the title resource go straight to IntensityView.newInstance along with
    // the controls container.
    val intensityView = IntensityView.newInstance(false, value, titleRes, controls())
    intensityView.setApplyListener(bitmapFilterController)
    intensityView.setResetListener(bitmapFilterController)
    intensityView.setOnProgressChangeListener(FilterProgressListener(bitmapFilterController))
    controls().removeAllViews()
    controls().addView(intensityView)
    // Runs after the new view is added, so any scroll adjustment sees the slider.
    scrollIfNeeded(null)
}
