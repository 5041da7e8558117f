package app.crop

/** The HSL panel's sliders: the panel's per-colour values become the state's and the preview re-renders. */
class HslProgressListener(private val controller: SettingsController) : (HashMap<Int, FloatArray>) -> Unit {
    /**
     * Called on each slider change with the panel's whole per-colour map.
     */
    override fun invoke(hsl: HashMap<Int, FloatArray>) {
        controller.state.replaceColors(hsl)
        controller.editor.updatePreview(false)
    }
}
