package app.crop

import android.view.View
import app.editor.EffectState
import org.zenlanex.R
import org.zenlanex.editor.view.EditorActivity

/**
 * The tool strip's controller: holds the adjustment [state] and the crop controller, keeps the
 * values an open panel started from, and takes the panels' apply and reset buttons.
 */
class SettingsController(val editor: EditorActivity) : View.OnClickListener {
    val state = EffectState()
    @JvmField val cropController = CropController(state, editor)
    /** The crop panel's apply and reset go to the crop controller. */
    val straightenListener: View.OnClickListener get() = cropController
    var currentEffect: Pair<Int, Int>? = null
    var currentWhiteBalance: Pair<Int, Int>? = null
    var currentHsl: HashMap<Int, FloatArray>? = null

    override fun onClick(v: View) {
        val reset = v.id == R.id.resetChangesButton
        if (reset) {
            // Reset restores each open panel's start values. White balance keeps temperature for
            // slot 6 and tint for 7.
            currentEffect?.let { state.values[it.first] = it.second }
            currentWhiteBalance?.let {
                state.values[6] = it.first
                state.values[7] = it.second
            }
            currentHsl?.let { state.replaceColors(it) }
        }
        // Cleared on both apply and reset, so the next panel records its own start values.
        currentEffect = null
        currentWhiteBalance = null
        currentHsl = null
        if (reset) editor.resetChanges() else editor.commitChanges()
    }
}
