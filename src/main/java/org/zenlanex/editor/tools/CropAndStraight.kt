package org.zenlanex.editor.tools

import android.graphics.Bitmap
import app.image.ViewUtils

/**
 * The crop tool's bitmaps: [base] is the source turned by the rotation, [bitmap] the base
 * straightened, which is what the crop view shows and what is cropped.
 */
class CropAndStraight(src: Bitmap, rotation: Int, straighten: Int) {
    var base: Bitmap = ViewUtils.rotate(src, rotation)
    /**
     * Built from base, so base must be initialised first; the property order matters.
     */
    var bitmap: Bitmap = ViewUtils.straighten(straighten, base)

    fun dispose() {
        // Both bitmaps are recycled, so neither may be drawn or read after dispose.
        base.recycle()
        bitmap.recycle()
    }
}
