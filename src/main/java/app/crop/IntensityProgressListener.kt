package app.crop

import app.editor.intensity.IntensityPanel

/** The single-adjustment panel's slider: writes the open tool's value and re-renders. */
class IntensityProgressListener(private val controller: SettingsController) : IntensityPanel.OnIntensityChangedListener {
    override fun onValueChanged(value: Int) {
        // With no open tool the change is ignored. first is the state slot; second is the start
        // value reset restores.
        val effect = controller.currentEffect ?: return
        controller.state.values[effect.first] = value
        controller.editor.updatePreview(false)
    }
}
