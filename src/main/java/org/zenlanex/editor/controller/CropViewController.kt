/*
 * Drives the crop-and-straighten screen: it builds a row of aspect-ratio options, writes rotation
 * and straighten values into settings 9 and 8, and shows the results in the activity's crop view.
 * setup must run first, because it creates the CropAndStraight helper and restores the saved
 * rectangle and ratio. The rotate button, the straighten slider and the ratio options then work on
 * that helper and on originalRectangle. Any other clicked view reloads the full image through
 * Glide, applies rotation, straighten and the saved rectangle, then passes the result to the GPU
 * image view and ends crop mode.
 */
package org.zenlanex.editor.controller

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.theartofdev.edmodo.cropper.CropImageView
import kotlin.math.abs
import org.zenlanex.R
import org.zenlanex.editor.model.settings.Settings
import org.zenlanex.editor.tools.CropAndStraight
import org.zenlanex.editor.view.EditorActivity
import org.zenlanex.editor.view.intensity.BaseIntensityView
import org.zenlanex.tools.inflate
import org.zenlanex.tools.toPx

/**
 * Handles both button clicks and straighten slider changes; the rectangle and ratio fields live on
 * between setup calls unless resetRects clears them.
 */
class CropViewController(
    private val settings: Settings,
    private val activity: EditorActivity
) : View.OnClickListener, BaseIntensityView.OnIntensityChangedListener {

    private val selectedItemColor = ContextCompat.getColor(activity, R.color.text_dark)

    private val unselectedItemColor = ContextCompat.getColor(activity, R.color.text_light)

    /**
     * Each label is later split on ':' into the width and height passed to the crop view, and an
     * index into this array is what selectedCropRatio stores.
     */
    private val cropOptions = arrayOf(
        "1:1" to R.drawable.ic_crop_icon_1_1,
        "2:3" to R.drawable.ic_crop_icon_2_3,
        "3:2" to R.drawable.ic_crop_icon_3_2,
        "3:4" to R.drawable.ic_crop_icon_3_4,
        "4:5" to R.drawable.ic_crop_icon_4_5,
        "5:4" to R.drawable.ic_crop_icon_5_4,
        "9:16" to R.drawable.ic_crop_icon_9_16,
        "16:9" to R.drawable.ic_crop_icon_16_9
    )

    // Setting 8 holds the straighten angle, setting 9 the rotation in degrees
    private var initialStraighten = settings.getValue(8)
    private var initialRotation = settings.getValue(9)

    /**
     * Set by resetRects and read in the next setup's posted block, where true clears the ratio and
     * rectangle instead of restoring them.
     */
    private var shouldReset: Boolean = false

    /**
     * -1 means no fixed ratio; any other value is an index into cropOptions and into the option
     * row.
     */
    private var selectedCropRatio = -1
    private var originalSelectedRatio = -1

    /**
     * The crop window read from the crop view, which applyCropAndRotation cuts out; it is null
     * until the first window change after setup, or after resetRects.
     */
    private var originalRectangle: Rect? = null

    private var cropAndStraight: CropAndStraight? = null

    /**
     * True from setup until the helper is disposed in getRotatedOriginal or after the Glide result
     * is shown.
     */
    private var cropModeEnabled = false

    private var optionsContainer: ViewGroup? = null

    fun getRotatedOriginal(): Bitmap? {
        // With reset true the rectangle is ignored, so the helper's current bitmap comes back
        // uncropped.
        val cropped = applyCropAndRotation(reset = true)
        // The copy is taken before the helper is disposed on the next line, so the caller gets its
        // own mutable bitmap.
        val copy = cropped?.copy(cropped.config, true)
        cropAndStraight?.dispose()
        cropAndStraight = null
        cropModeEnabled = false
        return copy
    }

    fun isCropEnabled() = cropModeEnabled

    override fun onClick(v: View) {
        when (v.id) {
            R.id.resetChangesButton -> resetCrop()
            R.id.rotate -> {
                // Rotate clears any fixed ratio and the crop window, then advances setting 9 by a
                // quarter turn: 0, 90, 180, 270, then back to 0.
                resetAspectRatio()
                activity.requireCropImageView().resetCropRect()
                val newRotation =
                    if (settings.getValue(9) == 270) 0
                    else settings.getValue(9) + 90
                settings.applySetting(9, newRotation)
                // The helper re-renders at the current straighten value, and the saved rectangle
                // is swapped so its sides follow the new orientation.
                val rotated = cropAndStraight?.rotate(settings.getValue(8))
                if (rotated != null) activity.showRotatedBitmap(rotated)
                rotateOriginalRectangle()
            }
            else -> {
                // Other ids apply the crop: the row is forgotten so later resetAspectRatio calls
                // tint nothing, the current window is saved, and the image is reloaded with that
                // rectangle kept.
                optionsContainer = null
                originalRectangle = activity.requireCropImageView().cropRect
                setRotatedImageToGpuImageView(withRectReset = false)
            }
        }
    }

    override fun onIntensityChanged(value: Int) {
        // The window is read before the bitmap is replaced and set again in a post, so the
        // selection is restored after the view has taken the straightened bitmap.
        val rect = activity.requireCropImageView().cropRect
        settings.applySetting(8, value)
        val straightened = cropAndStraight?.straight(value)
        if (straightened != null) activity.cropImageView?.setImageBitmap(straightened)
        activity.requireCropImageView().post { activity.requireCropImageView().cropRect = rect }
    }

    /**
     * Restores the angles captured at the last setup, clears the ratio, and applies with the
     * rectangle dropped, so the full rotated image is shown.
     */
    fun resetCrop() {
        settings.applySetting(8, initialStraighten)
        settings.applySetting(9, initialRotation)
        selectedCropRatio = -1
        setRotatedImageToGpuImageView(withRectReset = true)
    }

    /**
     * Takes effect at the next setup, whose posted block then frees the window instead of
     * restoring a rectangle.
     */
    fun resetRects() {
        originalRectangle = null
        shouldReset = true
        selectedCropRatio = -1
    }

    fun setup(src: Bitmap) {
        // Captured by the listener below, so only the first window change after this setup records
        // or re-applies the rectangle.
        var wasInitialized = false
        cropModeEnabled = true
        initialRotation = settings.getValue(9)
        initialStraighten = settings.getValue(8)
        // The current angles become the baseline that resetCrop returns to.
        cropAndStraight = CropAndStraight(src, initialRotation, initialStraighten)
        originalSelectedRatio = selectedCropRatio
        activity.cropImageView?.apply {
            this.setImageBitmap(cropAndStraight?.bitmap)
            // Posting waits until the view has handled the new bitmap before the window is
            // changed.
            this.post {
                if (shouldReset) {
                    selectedCropRatio = -1
                    originalRectangle = null
                    this.setFixedAspectRatio(false, false)
                    this.cropRect = null
                } else {
                    this.cropRect = originalRectangle
                    if (selectedCropRatio != -1) {
                        // For example "4:5" gives 4 and 5, locking the window to that ratio.
                        val ratio = cropOptions[selectedCropRatio].first.split(":")
                        this.setAspectRatio(Integer.parseInt(ratio[0]), Integer.parseInt(ratio[1]), true)
                    }
                }
                // On the first change with no saved rectangle, the window is copied and, if
                // setting 9 is 90 or 270, turned to match the image; with a saved rectangle it is
                // pushed back onto the view once. Later changes do nothing here.
                this.setOnCropWindowChangedListener {
                    val rect = activity.requireCropImageView().cropRect
                    val debList = arrayOf(rect.width(), rect.height())
                    if (originalRectangle == null) {
                        originalRectangle = Rect(rect)
                        arrayOf(originalRectangle?.width(), originalRectangle?.height())
                        if (isOrientationChanged(settings.getValue(9))) rotateOriginalRectangle()
                        wasInitialized = true
                    } else if (!wasInitialized) {
                        wasInitialized = true
                        this.cropRect = originalRectangle
                    }
                }
            }
        }
    }

    fun showCrop(recycler: LinearLayout) {
        // Options are added in array order, so a child's position in the row equals its
        // cropOptions index, which getClickedCropRatio and selectAspectRatio depend on.
        cropOptions.forEachIndexed { index, pair -> addCropOptionView(recycler as ViewGroup, index, pair) }
        resetAspectRatio()
    }

    private fun addCropOptionView(recyclerView: ViewGroup, index: Int, item: Pair<String, Int>) {
        // Kept so resetAspectRatio can retint the row later.
        optionsContainer = recyclerView
        val optionLayout = recyclerView.inflate(R.layout.i_crop_option) as FrameLayout
        val cropView = activity.requireCropImageView()
        optionLayout.getImageView().setImageResource(item.second)
        optionLayout.getLabel().text = item.first
        optionLayout.setOnClickListener {
            selectAspectRatio(recyclerView, cropView, getClickedCropRatio(recyclerView, it))
        }
        // Only the option matching selectedCropRatio is drawn at full opacity.
        optionLayout.alpha = if (selectedCropRatio == index) 1f else 0.5f
        (optionLayout.layoutParams as LinearLayout.LayoutParams).leftMargin = if (index == 0) 24.toPx() else 32.toPx()
        (optionLayout.layoutParams as LinearLayout.LayoutParams).rightMargin = if (index == cropOptions.size - 1) 24.toPx() else 0
        recyclerView.addView(optionLayout, index)
    }

    /**
     * With a bitmap given, the helper applies the current rotation and straighten to it; otherwise
     * the helper's own bitmap is used. The saved rectangle is then cut from that result.
     */
    private fun applyCropAndRotation(uri: Bitmap? = null, reset: Boolean): Bitmap? {
        val cropped = if (uri != null) {
            cropAndStraight?.applyToBitmap(uri, settings.getValue(9), settings.getValue(8))
        } else {
            cropAndStraight?.bitmap
        }
        // A reset crops nothing: the rectangle is left out.
        val rectangle = if (reset) null else originalRectangle
        // xEnd and yEnd start at the rectangle's left and top; with no rectangle every value is 0.
        var xEnd = rectangle?.left ?: 0
        var yEnd = rectangle?.top ?: 0
        var xWidth = rectangle?.width() ?: 0
        var yHeight = rectangle?.height() ?: 0
        if (cropped == null) return cropped

        // A width larger than the bitmap, or within 2 dp of it, snaps to the full width from the
        // left edge. For example, 998 on a 1000-wide bitmap becomes 1000, so a near-full selection
        // does not leave a thin crop.
        if (xWidth > cropped.width || abs(cropped.width - xWidth) < 2.toPx()) {
            xWidth = cropped.width
            xEnd = 0
        }
        if (yHeight > cropped.height || abs(cropped.height - yHeight) < 2.toPx()) {
            yHeight = cropped.height
            yEnd = 0
        }

        // A zero side means no rectangle was saved or reset was asked for, so the whole bitmap is
        // returned.
        if (xWidth == 0 || yHeight == 0) return cropped
        // For example a 500 by 400 window on a 1000 by 800 bitmap yields a new 500 by 400 bitmap
        // taken from the rectangle's left and top; if both sides snapped, the bitmap is returned
        // as is.
        if (xWidth != cropped.width || yHeight != cropped.height) {
            val bmp = Bitmap.createBitmap(cropped, xEnd, yEnd, xWidth, yHeight)
            // Once the cut bitmap exists, the helper's own bitmap is recycled.
            cropAndStraight?.bitmap?.recycle()
            return bmp
        }
        return cropped
    }

    /**
     * Untints every option, clears the ratio and frees the window's aspect; with no row remembered
     * the loop runs zero times.
     */
    private fun resetAspectRatio() {
        for (i in 0 until (optionsContainer?.childCount ?: 0)) {
            val item = optionsContainer?.getChildAt(i) as FrameLayout
            DrawableCompat.setTint(item.getImageView().drawable, unselectedItemColor)
            item.getLabel().setTextColor(unselectedItemColor)
        }
        selectedCropRatio = -1
        activity.requireCropImageView().setFixedAspectRatio(false, true)
    }

    /**
     * Returns the clicked option's position, or -1 if it is not a child of the row.
     */
    private fun getClickedCropRatio(recyclerView: ViewGroup, view: View): Int {
        for (i in 0 until recyclerView.childCount) {
            if (recyclerView.getChildAt(i) == view) return i
        }
        return -1
    }

    /**
     * Every other option is untinted. Tapping the selected option again deselects it and frees the
     * window, while tapping a new one tints it, stores its index and locks the ratio from its
     * label; tapping "3:2" twice first locks, then unlocks.
     */
    private fun selectAspectRatio(container: ViewGroup, cropView: CropImageView, index: Int) {
        for (currentIndex in 0 until container.childCount) {
            val item = container.getChildAt(currentIndex) as FrameLayout
            when {
                currentIndex != index -> {
                    DrawableCompat.setTint(item.getImageView().drawable, unselectedItemColor)
                    item.getLabel().setTextColor(unselectedItemColor)
                }
                selectedCropRatio == currentIndex -> {
                    selectedCropRatio = -1
                    DrawableCompat.setTint(item.getImageView().drawable, unselectedItemColor)
                    item.getLabel().setTextColor(unselectedItemColor)
                    cropView.cropRect = null
                    cropView.setFixedAspectRatio(false, false)
                }
                else -> {
                    selectedCropRatio = currentIndex
                    DrawableCompat.setTint(item.getImageView().drawable, selectedItemColor)
                    item.getLabel().setTextColor(selectedItemColor)
                    val ratio = item.getLabel().text.split(":")
                    cropView.cropRect = null
                    cropView.resetCropRect()
                    // Posted so the ratio is applied after the window has been reset.
                    cropView.post {
                        cropView.setAspectRatio(ratio[0].toInt(), ratio[1].toInt(), true)
                    }
                }
            }
        }
    }

    /**
     * The option layout must hold the icon as its first child and the label as its second.
     */
    private fun FrameLayout.getImageView() = getChildAt(0) as ImageView
    private fun FrameLayout.getLabel() = getChildAt(1) as TextView

    /**
     * The loading indicator stays up until Glide delivers the bitmap, loaded without the memory
     * cache.
     */
    private fun setRotatedImageToGpuImageView(withRectReset: Boolean) {
        activity.showLoading()
        Glide.with(activity)
            .asBitmap()
            .load(activity.uri)
            .skipMemoryCache(true)
            .into(object : CustomTarget<Bitmap>() {

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // If the result is null, the helper stays and crop mode remains on; loading is
                    // hidden and applyChanges runs either way.
                    applyCropAndRotation(uri = resource, reset = withRectReset)
                        ?.let { result ->
                            activity.showGpuImageView(result)
                            cropAndStraight?.dispose()
                            cropAndStraight = null
                            cropModeEnabled = false
                        }

                    activity.hideLoading()
                    activity.applyChanges()
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * Quarter turns swap width and height, so only 90 and 270 change the rectangle's shape.
     */
    private fun isOrientationChanged(angle: Int) = angle == 90 || angle == 270

    private fun rotateOriginalRectangle() {
        // Nothing is turned before the first window has been recorded.
        val rect = originalRectangle ?: return
        val cachedRect = Rect(rect)
        // Swaps the rectangle's width and height around the origin for a quarter turn: left 10,
        // top 20, right 110, bottom 220 becomes 0, 0, 200, 100. The left and top offsets are
        // dropped.
        originalRectangle?.set(0, 0, cachedRect.height(), cachedRect.width())
        // The crop view's getter returns a copy, so the swapped rectangle is set back on the view.
        activity.requireCropImageView().cropRect = originalRectangle ?: return
    }
}
