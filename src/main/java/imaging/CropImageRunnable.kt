package imaging

import app.crop.CropController
import com.theartofdev.edmodo.cropper.CropImageView
import kotlin.jvm.internal.Ref

/**
 * Posted on the crop view after it got the crop tool's bitmap: once the view has handled it, the
 * crop rectangle kept from the last apply is put back.
 */
class CropImageRunnable(
    private val controller: CropController,
    private val view: CropImageView,
    private val restored: Ref.BooleanRef
) : Runnable {
    override fun run() {
        view.cropRect = controller.savedCropRect
        // This is set only after the rectangle has been applied, so a true value means the crop
        // rectangle is back.
        restored.element = true
    }
}
