package cropping

import app.crop.CropController
import app.editor.options.StraightenImageTarget
import com.bumptech.glide.Glide
import org.zenlanex.editor.view.EditorActivity
import org.zenlanex.editor.view.intensity.StraightenView

/**
 * Posted once the crop view is in place: loads the photo (no memory cache) for the crop panel,
 * which [StraightenImageTarget] sets up when it arrives.
 */
class CropImageRunnable(
    private val editor: EditorActivity,
    private val view: StraightenView,
    private val controller: CropController
) : Runnable {
    override fun run() {
        // Progress is shown before the load starts; this runnable never hides it.
        editor.showProgress()
        // With the memory cache skipped, each run decodes sourceUri again instead of reusing an
        // in-memory bitmap.
        Glide.with(editor).asBitmap().load(editor.sourceUri).skipMemoryCache(true)
            .into(StraightenImageTarget(editor, view, controller))
    }
}
