package app.crop

import app.editor.intensity.IntensityPanel

/** The dust panel's slider: sets the overlay's intensity (0..100 → 0..1) and re-renders. */
class DustIntensityListener(private val controller: BitmapFilterController) : IntensityPanel.OnIntensityChangedListener {
    override fun onValueChanged(value: Int) {
        // With no dust selected nothing is set, but the preview still re-renders. Slider 40 gives
        // 0.4.
        controller.currentDust?.filter?.intensity = value / 100f
        controller.activity.updatePreview(controller.cleanPreview)
    }
}
