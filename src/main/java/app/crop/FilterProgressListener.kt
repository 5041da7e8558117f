package app.crop

import app.editor.intensity.IntensityPanel

/** The preset panel's slider: sets the selected preset's intensity (0..100 → 0..1) and re-renders. */
class FilterProgressListener(private val controller: BitmapFilterController) : IntensityPanel.OnIntensityChangedListener {
    override fun onValueChanged(value: Int) {
        // With no preset selected nothing is set, but the preview still re-renders. Slider 40
        // gives 0.4.
        controller.selectedPreset?.intensity = value / 100f
        controller.activity.updatePreview(controller.cleanPreview)
    }
}
