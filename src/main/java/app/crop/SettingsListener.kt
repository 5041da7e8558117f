package app.crop

import app.editor.intensity.IntensityPanel

/** A slider bound to one value of the state (6 temperature, 7 tint): writes it and re-renders. */
class SettingsListener(private val controller: SettingsController, private val slot: Int) : IntensityPanel.OnIntensityChangedListener {
    override fun onValueChanged(value: Int) {
        // Writes the raw slider value, not scaled to 0..1 as the preset sliders are.
        controller.state.values[slot] = value
        controller.editor.updatePreview(false)
    }
}
