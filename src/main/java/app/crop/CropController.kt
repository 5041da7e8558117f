package app.crop

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import org.zenlanex.editor.tools.CropAndStraight
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.editor.EffectState
import imaging.CropImageRunnable
import kotlin.jvm.internal.Ref
import org.zenlanex.editor.view.EditorActivity
import androidx.core.content.ContextCompat
import app.editor.intensity.IntensityPanel
import app.tasks.TaskRunnable
import app.image.ViewUtils
import kotlin.math.abs

class CropController(
    val cropSettings: EffectState,
    val activity: EditorActivity
) : View.OnClickListener, IntensityPanel.OnIntensityChangedListener {
    @JvmField var loading = false
    var dirty = false

    var savedCropRect: Rect? = null
    var ratioContainer: ViewGroup? = null
    @JvmField var bitmapHolder: CropAndStraight? = null

    var selectedRatioIndex = -1

    // Slot 8 is set by the offset listener, slot 9 holds the rotation in degrees.
    var initialStraighten: Int = cropSettings.values[8]
    var initialRotation: Int = cropSettings.values[9]

    val selectedColor = ContextCompat.getColor(
        activity,
        org.zenlanex.R.color.text_dark
    )
    val normalColor = ContextCompat.getColor(
        activity,
        org.zenlanex.R.color.text_light
    )

    val ratioOptions = arrayOf(
        "1:1" to org.zenlanex.R.drawable.ic_crop_icon_1_1,
        "2:3" to org.zenlanex.R.drawable.ic_crop_icon_2_3,
        "3:2" to org.zenlanex.R.drawable.ic_crop_icon_3_2,
        "3:4" to org.zenlanex.R.drawable.ic_crop_icon_3_4,
        "4:5" to org.zenlanex.R.drawable.ic_crop_icon_4_5,
        "5:4" to org.zenlanex.R.drawable.ic_crop_icon_5_4,
        "9:16" to org.zenlanex.R.drawable.ic_crop_icon_9_16,
        "16:9" to org.zenlanex.R.drawable.ic_crop_icon_16_9
    )

    fun cropBitmap(
        rawBitmap: Bitmap?,
        scale: Float = 1f
    ): Bitmap? {
        val resultBitmap = if (rawBitmap != null) {
            if (bitmapHolder != null) {
                val rotatedBitmap = ViewUtils.rotate(
                    rawBitmap,
                    cropSettings.values[9]
                )

                ViewUtils.straighten(
                    cropSettings.values[8],
                    rotatedBitmap
                )
            } else {
                null
            }
        } else {
            // When no raw bitmap is passed, the holder's shown bitmap is used, which already has
            // rotation and straightening applied.
            bitmapHolder?.bitmap
        }

        // Rect(savedCropRect) with a null rect gives an empty rect, so width and height are 0 and
        // the bitmap is returned uncropped.
        val cropInfo = Rect(savedCropRect)
        // The saved rect is in the photo's pixels: a bitmap scaled by [scale] takes it scaled alike.
        cropInfo.set(
            (cropInfo.left * scale).toInt(), (cropInfo.top * scale).toInt(),
            (cropInfo.right * scale).toInt(), (cropInfo.bottom * scale).toInt()
        )
        var left = cropInfo.left
        var top = cropInfo.top
        var width = cropInfo.width()
        var height = cropInfo.height()

        if (resultBitmap == null) {
            return null
        }

        // Snap the crop size to the bitmap size when it is larger or only a few pixels off; a
        // snapped side then starts at the bitmap's edge
        if ((width > resultBitmap.width)
            || (abs(resultBitmap.width - width)) < ViewUtils.dpToPx(2)) {

            width = resultBitmap.width
            left = 0
        }

        if ((height > resultBitmap.height)
            || (abs(resultBitmap.height - height)) < ViewUtils.dpToPx(2)) {

            height = resultBitmap.height
            top = 0
        }

        if (width != 0 && height != 0) {
            if ((width != resultBitmap.width)
                || (height != resultBitmap.height)) {

                // The crop is taken from the left and top of the saved rect, or from the edge for a
                // snapped side.
                val croppedBitmap = Bitmap.createBitmap(
                    resultBitmap,
                    left,
                    top,
                    width,
                    height
                )

                // The holder's shown bitmap is recycled once the cropped copy exists. That copy is
                // a new bitmap only when the size differs.
                bitmapHolder?.bitmap?.let {
                    it.recycle()
                }

                return croppedBitmap
            } else {
                return resultBitmap
            }
        } else {
            return resultBitmap
        }
    }

    fun getIconView(container: FrameLayout) = container.getChildAt(0) as ImageView
    fun getLabelView(container: FrameLayout) = container.getChildAt(1) as TextView

    fun clearSelection() {
        ratioContainer?.let {
            for (i in 0 until it.childCount) {
                val ratioView = it.getChildAt(i) as FrameLayout
                getIconView(ratioView).drawable.setTint(normalColor)
                getLabelView(ratioView).setTextColor(normalColor)
            }
        }

        selectedRatioIndex = -1
        activity.cropView().setFixedAspectRatio(false, true)
    }

    fun resetChanges() {
        cropSettings.values[8] = initialStraighten
        cropSettings.values[9] = initialRotation
        selectedRatioIndex = -1
        loadImage(true)
    }

    fun restoreCropRect() {
        if (savedCropRect != null) {
            val cropInfo = Rect(savedCropRect)
            // Swap the saved rect's extent after a quarter turn
            savedCropRect?.set(0, 0, cropInfo.height(), cropInfo.width())

            val cropRect = activity.cropView().getCropRect()
            if (cropRect != null) {
                // The crop view's getter returns a copy, so the swapped rect is set back on the view.
                activity.cropView().cropRect = savedCropRect ?: return
            }
        }
    }

    fun loadImage(reset: Boolean) {
        // A reset drops the saved crop, so the whole image is shown and saved again.
        if (reset) savedCropRect = null
        activity.showProgress()
        Glide.with(activity)
            .asBitmap()
            .load(activity.sourceUri)
            .skipMemoryCache(true)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The image is reloaded from the source without the memory cache, so rotation
                    // and straightening are always applied to a fresh decode.
                    var croppedBitmap = cropBitmap(resource)

                    if (croppedBitmap != null) {
                        // Only images smaller than the preview on both sides are scaled up to fit.
                        // Larger ones are kept as they are.
                        if ((croppedBitmap.width < activity.imageContainer().width) &&
                            (croppedBitmap.height < activity.imageContainer().height)) {

                            val (targetWidth, targetHeight) = ViewUtils.fitSize(
                                croppedBitmap.width, croppedBitmap.height,
                                activity.imageContainer().width, activity.imageContainer().height
                            )
                            croppedBitmap = Bitmap.createScaledBitmap(
                                croppedBitmap, targetWidth, targetHeight, true
                            )
                        }

                        activity.imageWidth = croppedBitmap!!.width; activity.imageHeight = croppedBitmap.height
                        activity.setMode(0)

                        activity.requireImageView().setImage(croppedBitmap)
                        activity.setCropEnabled(false)

                        // Both the holder's base and shown bitmaps are recycled after the result
                        // is set, then the holder is dropped.
                        bitmapHolder?.let {
                            it.base.recycle()
                            it.bitmap.recycle()
                        }

                        bitmapHolder = null
                        loading = false
                    }

                    activity.hideProgress()
                    activity.commitChanges()
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    fun setInitialBitmap(bitmap: Bitmap) {
        val restored = Ref.BooleanRef()
        loading = true
        initialRotation = cropSettings.values[9]
        initialStraighten = cropSettings.values[8]

        val bitmapHolder = CropAndStraight(
            bitmap,
            initialRotation,
            initialStraighten
        )

        this.bitmapHolder = bitmapHolder

        activity.cropImageView?.let { imageView ->
            imageView.setImageBitmap(bitmapHolder.bitmap)
            imageView.post(CropImageRunnable(this, imageView, restored))
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            org.zenlanex.R.id.resetChangesButton -> resetChanges()
            org.zenlanex.R.id.rotate -> {
                clearSelection()
                activity.cropView().resetCropRect()

                val prevRotation = cropSettings.values[9]
                // Rotation steps through 0, 90, 180 and 270, then wraps back to 0.
                cropSettings.values[9] = if (prevRotation == 270) 0 else prevRotation + 90

                var rotated: Bitmap? = null

                bitmapHolder?.let { holder ->
                    val straighten = cropSettings.values[8]
                    // The base bitmap is rotated by a further 90 degrees and stored back into the
                    // holder. Straightening is then applied on top of it, so the shown bitmap stays
                    // base plus straightening.
                    val base = ViewUtils.rotate(holder.base, 90)
                    holder.base = base

                    rotated = ViewUtils.straighten(straighten, base)
                    holder.bitmap = rotated!!
                }

                if (rotated != null) {
                    activity.cropImageView?.setImageBitmap(rotated)
                }

                // The saved rect is swapped to match the new orientation of the image.
                restoreCropRect()
            }
            else -> {
                ratioContainer = null
                // Any other click applies the crop. The current rect is saved before the reload,
                // because cropBitmap reads it.
                savedCropRect = activity.cropView().getCropRect()
                loadImage(false)
            }
        }
    }

    override fun onValueChanged(value: Int) {
        val cropRect = activity.cropView().getCropRect()
        cropSettings.values[8] = value

        // Straightening is always applied to the unstraightened base, so changing the value does not stack
        // turns.
        var straightened = bitmapHolder?.let { holder ->
            ViewUtils.straighten(value, holder.base)
            .also { holder.bitmap = it }
        }

        straightened?.let { bitmap ->
            activity.cropImageView?.setImageBitmap(bitmap)
        }

        // The crop rect is read before the image changes and restored after layout through post.
        activity.cropView().post(TaskRunnable(this, cropRect))
    }
}
