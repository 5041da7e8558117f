package app.target

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/** A Glide target sized by [view] that hands the loaded template bitmap to [onTemplateLoaded]. */
abstract class BitmapTarget(view: ImageView?) : CustomViewTarget<ImageView, Bitmap>(view!!) {

    abstract fun onTemplateLoaded(bitmap: Bitmap)

    /**
     * The transition is ignored, and the bitmap goes straight to onTemplateLoaded.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = onTemplateLoaded(resource)

    /**
     * A failed load calls nothing, so onTemplateLoaded runs only for a successful load.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {}

    override fun onResourceCleared(placeholder: Drawable?) {}
}
