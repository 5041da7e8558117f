/*
 * Shows a collage template and lets the user fill its slots with photos. Glide decodes the
 * template drawable into `templateTarget`. Its callback builds a `TemplateScaleConfig`, then lays
 * one photo frame and one delete button over each template slot. `addPhoto` decodes a picked
 * image, rotates it upright from its EXIF tag and puts it in a slot. `onPhotoAdded` then waits
 * until that frame has been laid out before it creates the shared `PhotoFrameController` and
 * selects the photo. `setTemplate` clears all views, the photo store and the controller, then
 * starts a new template load.
 */
package app.crop

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.DisplayMetrics
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.exifinterface.media.ExifInterface
import app.collage.touch.PhotoFrameController
import app.collage.touch.PhotoStore
import app.collage.touch.SavingTemplateThread
import app.collage.touch.TemplateScaleConfig
import app.filter.Templates
import app.image.ViewUtils
import app.target.BitmapTarget
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.IOException
import java.io.InputStream
import kotlin.math.roundToInt
import org.zenlanex.R
import org.zenlanex.editor.view.templates.TemplatesActivity
import org.zenlanex.tools.screenWidth
import unnamed.ActionRunnable

/**
 * Serves as the remove-photo listener for the `PhotoFrameController` it creates, so a delete there
 * comes back to `onRemovePhoto`.
 */
class ImageSaver(uri: Uri, val activity: TemplatesActivity): PhotoFrameController.RemovePhotoListener {

    /**
     * Indexes both `Templates.templates` and `Templates.templateDrawables`. `setTemplate` sets it
     * before loading, so `onTemplateLoaded` reads the slot list that matches the bitmap it gets.
     */
    var templateIndex: Int = 0

    var savingThread: SavingTemplateThread? = null

    /**
     * Assigned only in `onTemplateLoaded`. `addPhoto`, `onRemovePhoto` and the layout listener all
     * read it, so calling them before the first template bitmap arrives throws.
     */
    lateinit var templateScaleConfig: TemplateScaleConfig

    /**
     * Created the first time a photo frame has been laid out. `setTemplate` resets it to null, so
     * the next controller is built over the new template's lists.
     */
    var touchController: PhotoFrameController? = null

    private val photoStore = PhotoStore()

    private var templateImageView: ImageView =
        activity.findViewById<ImageView>(R.id.imageView)

    var photosContainer: FrameLayout =
        activity.findViewById<FrameLayout>(R.id.container)

    private var deleteButtonsContainer: FrameLayout =
        activity.findViewById<FrameLayout>(R.id.deleteButtonsContainer)

    private var touchListener: View = activity.findViewById<View>(R.id.touchListener)

    /**
     * Keyed by slot index. The constructor stores its uri at 0, `addPhoto` adds entries and
     * `onRemovePhoto` drops them.
     */
    val photoUris: SparseArray<Uri> =
        SparseArray<Uri>()

    /**
     * Assigned in `init` and reused by every `setTemplate` call, which clears it before each new
     * load.
     */
    private val templateTarget: BitmapTarget

    private inner class TemplateTarget(view: ImageView?) : BitmapTarget(view) {
        /**
         * Runs when the template bitmap arrives. It records the bitmap's size, derives the scale
         * and centring offset, then builds the views and hit rectangles for each slot.
         */
        override fun onTemplateLoaded(bitmap: Bitmap) {
            
            templateImageView.setImageBitmap(bitmap)

            templateScaleConfig =
                TemplateScaleConfig(
                    templateImageView,
                    photosContainer,
                    deleteButtonsContainer
                )

            val config = templateScaleConfig
            val template = Templates.templates[templateIndex]

            with(config) {
                templateWidth = bitmap.width
                templateHeight = bitmap.height

                // Scales map slot coordinates, given in `SavingTemplateThread` units, onto the
                // displayed bitmap. For example, a bitmap half as wide as `WIDTH` gives `scaleX`
                // 0.5.
                scaleY = templateHeight.toFloat() / SavingTemplateThread.HEIGHT
                scaleX = templateWidth.toFloat() / SavingTemplateThread.WIDTH

                // `fitCenter` centres the bitmap inside the view, so the offset is half the
                // leftover space: a view 1080 wide holding a 1000-wide bitmap gives 40. Integer
                // division drops the half pixel when the difference is odd.
                offsetX = (templateImageView.width - templateWidth) / 2
                offsetY = (templateImageView.height - templateHeight) / 2

                // Keeps photos that are panned or scaled from drawing outside the template image.
                photosContainer.clipBounds =
                    Rect(
                        offsetX, offsetY, offsetX + templateWidth, offsetY + templateHeight
                    )
            }

            // Slots are stored by their centre, so the top-left corner comes from subtracting half
            // the size before scaling. For example, centreX 300 and width 200 give left 100; with
            // `scaleX` 0.5 and `offsetX` 40, x becomes 90.
            template.configs.forEachIndexed { index, slot ->
                val frameLayoutX = slot.centerX - slot.width / 2
                val frameLayoutY = slot.centerY - slot.height / 2

                val x = frameLayoutX * config.scaleX + config.offsetX
                val y = frameLayoutY * config.scaleY + config.offsetY

                // Rounding up means a scaled slot is never narrower than its exact size. The later
                // `roundToInt` is then exact.
                val width = Math.ceil((slot.width * config.scaleX).toDouble()).toFloat()
                val height = Math.ceil((slot.height * config.scaleY).toDouble()).toFloat()

                val frameLayout = ViewUtils.inflate(photosContainer, R.layout.v_template_view) as FrameLayout
                frameLayout.x = x
                frameLayout.y = y
                frameLayout.layoutParams.width = width.roundToInt()
                frameLayout.layoutParams.height = height.roundToInt()
                // Views rotate about their centre by default, which matches the slot's centre.
                frameLayout.rotation = slot.angle

                val deleteButton = ViewUtils.inflate(deleteButtonsContainer, R.layout.v_delete_button) as FrameLayout
                deleteButton.x = x
                deleteButton.y = y
                deleteButton.layoutParams.width = width.roundToInt()
                deleteButton.layoutParams.height = height.roundToInt()
                deleteButton.rotation = slot.angle

                // Inserting at `index` keeps the child order equal to the slot order. `addPhoto`
                // relies on this when it checks `childCount` and reads `frameLayouts[index]`.
                config.photosContainer.addView(frameLayout, index)
                config.deleteButtonsContainer.addView(deleteButton, index)

                config.frameLayouts.add(frameLayout)
                config.deleteButtons.add(deleteButton)

                // The top is given `y + height` and the bottom `y`. The delete rect follows the
                // same convention: it spans 40 dp to the left of the slot's right edge and from
                // `y` to `y + 40` dp.
                val photoRect = RectF(x, y + height, x + width, y)

                config.photoRects.add(photoRect)
                config.deleteRects.add(
                    RectF(
                        photoRect.right - ViewUtils.dpToPx(40),
                        photoRect.bottom + ViewUtils.dpToPx(40),
                        photoRect.right,
                        photoRect.bottom
                    )
                )
            }

            // Posting defers this runnable to a later turn of the UI thread, after this callback
            // has returned.
            photosContainer.post(ActionRunnable(this@ImageSaver))
        }
    }

    /**
     * Resets everything tied to the previous template. The views, the controller and the photo
     * sizes are cleared first, so nothing old stays in use while the new bitmap loads.
     */
    fun setTemplate(index: Int) {
        activity.onEditStarted()
        templateIndex = index
        templateImageView.setImageBitmap(null)
        photosContainer.removeAllViews()
        deleteButtonsContainer.removeAllViews()

        touchController = null

        photoStore.clear()

        // Cancels any template load still in flight into the shared target, so an earlier request
        // cannot deliver a bitmap after the index has changed.
        Glide.with(
            activity
        )
            .clear(templateTarget)
        // Both caches are skipped, so each template is decoded fresh at the current view size.
        Glide.with(templateImageView)
            .asBitmap()
            .load(
                Templates.templateDrawables[index]
            )
            .fitCenter()
            .skipMemoryCache(true)
            .diskCacheStrategy(
                DiskCacheStrategy.NONE
            )
            .into(templateTarget)
    }

    /**
     * Returns a slot to its empty state and puts back the add-photo placeholder. `addPhoto` also
     * calls it when a photo cannot be read.
     */
    override fun onRemovePhoto(index: Int) {
        photoUris.remove(index)
        val frameView = templateScaleConfig.frameLayouts[index]
        frameView.setBackgroundResource(R.drawable.ic_add_template_photo)

        photoStore.sizes[index] = null
        // Scale type 1 is the same value `onPhotoAdded` applies, so an emptied slot and a new
        // photo start alike.
        photoStore.scaleTypes[index] = 1

        val imageView: ImageView = frameView.findViewById(R.id.cropImageView)
        imageView.setImageDrawable(null)
        imageView.visibility = View.INVISIBLE

        // The image view is resized to its frame and its offset and rotation are cleared, so the
        // next photo starts from an untransformed view.
        val lp = imageView.layoutParams
        lp.width = frameView.width
        lp.height = frameView.height
        imageView.requestLayout()

        imageView.x = 0f
        imageView.y = 0f
        imageView.rotation = 0f
    }

    /**
     * Stores the photo's oriented pixel size for the controller. Selecting the photo needs the
     * frame's real size, so that step is deferred when the frame is not yet laid out.
     */
    private fun onPhotoAdded(slotPosition: Int, frame: FrameLayout, width: Int, height: Int) {
        photoStore.sizes[slotPosition] = Pair(width, height)
        photoStore.applyScaleType(slotPosition, 1, frame)
        // `addPhoto` has just made the child visible, which can request a new layout. Until that
        // layout finishes, the frame's size is not final.
        if (!ViewCompat.isLaidOut(frame) || frame.isLayoutRequested) {
            frame.addOnLayoutChangeListener(
                LayoutChangeListener(
                    frame,
                    this@ImageSaver,
                    slotPosition
                )
            )
        }
        else {
            frame.background = null
            // The controller shares the config's lists and `photoStore` with this class, so later
            // changes to sizes or scale types reach it.
            if (touchController == null) {
                touchController = PhotoFrameController(
                    templateScaleConfig.frameLayouts,
                    templateScaleConfig.deleteButtons,
                    templateScaleConfig.photoRects,
                    templateScaleConfig.deleteRects,
                    touchListener,
                    photoStore,
                    this@ImageSaver
                )
            }
            touchController?.selectPhoto(slotPosition)
            activity.onPhotoSelected()
        }
    }

    /**
     * An index at or past the number of slots is ignored. Otherwise the method marks the slot,
     * reads the photo's bounds, reads EXIF from a stream, decodes a screen-sized bitmap and
     * rotates it upright.
     */
    fun addPhoto(uri: Uri, index: Int) {
        if (index < photosContainer.childCount) {
            activity.onEditStarted()
            photoUris.append(index, uri)
            val frameView = templateScaleConfig.frameLayouts[index]
            frameView.setBackgroundColor(Color.WHITE)
            frameView.getChildAt(0).visibility = View.VISIBLE
            val photoView = frameView.getChildAt(0) as ImageView
            val activity = photoView.context as Activity
            var photoInputStream: InputStream? = null
            try {
                // `first` holds the width and `second` the height, which is the order
                // `onPhotoAdded` receives them in.
                var size =
                    ViewUtils.readBounds(activity, uri)

                // If the bounds cannot be read, the photo is not loaded and the slot is emptied again.
                if (size == null) {
                    onRemovePhoto(index)
                    return
                }

                val rotated: Bitmap?
                photoInputStream = frameView.context.contentResolver.openInputStream(uri)

                // When the resolver returns no stream, the slot stays white and no size is
                // recorded.
                if (photoInputStream != null) {
                    val exif = ExifInterface(photoInputStream)
                    val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                    // Rotation implied by the EXIF orientation tag
                    val angle = when (orientation) {
                        // Each rotation tag is paired with a mirrored tag that has the same turn.
                        // Plain `FLIP_HORIZONTAL` falls through to 0.
                        ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_TRANSVERSE -> 90
                        ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_FLIP_VERTICAL -> 180
                        ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_TRANSPOSE -> 270
                        else -> 0
                    }

                    // Swaps the size so it matches the upright photo. For example, 4000x3000 with
                    // `ROTATE_90` becomes 3000x4000.
                    if (angle == 90 || angle == 270) {
                        size = Pair(size.second, size.first)
                    }

                    // The screen width and the display height are the target size for sampled
                    // decoding.
                    val reqWidth = screenWidth()
                    val dm = DisplayMetrics()
                    activity.windowManager.defaultDisplay.getMetrics(dm)
                    val reqHeight = dm.heightPixels

                    val bitmap =
                        ViewUtils.decodeSampled(
                            activity,
                            uri,
                            reqWidth,
                            reqHeight
                        )

                    if (bitmap != null) {
                        val matrix = Matrix()
                        if (angle != 0) {
                            matrix.preRotate(angle.toFloat())
                        }
                        // With angle 0 the matrix is the identity, and `createBitmap` can then
                        // return the source itself. That is why the source is recycled only when a
                        // new bitmap was made.
                        rotated = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.width, bitmap.height, matrix, true
                        )
                        if (rotated != bitmap) {
                            bitmap.recycle()
                        }
                    } else {
                        rotated = null
                    }

                    photoView.tag = uri
                    photoView.setImageBitmap(rotated)

                    onPhotoAdded(index, frameView, size.first, size.second)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                // A photo that cannot be read leaves its slot empty.
                onRemovePhoto(index)
            } finally {
                photoInputStream?.close()
            }
        }
    }

    /**
     * Glide shows the constructor's uri straight in the template view as RGB_565, bypassing
     * `templateTarget`. The target must be assigned here because it is a `val`.
     */
    init {
        photoUris.append(0, uri)

        Glide.with(templateImageView)
            .load(uri)
            .format(DecodeFormat.PREFER_RGB_565)
            .fitCenter()
            .into(templateImageView)

        templateTarget = TemplateTarget(templateImageView)
    }

    /** [onPhotoAdded]'s laid-out step for [slot], run once [frame] has been laid out (core-ktx doOnLayout's listener). */
    private class LayoutChangeListener(val frame: FrameLayout, val controller: ImageSaver, val slot: Int) : View.OnLayoutChangeListener {
        /**
         * The listener removes itself first, so later layouts do not select the photo again. It
         * then performs the same steps as the laid-out branch of `onPhotoAdded`.
         */
        override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            frame.removeOnLayoutChangeListener(this)
            frame.background = null
            val config = controller.templateScaleConfig
            if (controller.touchController == null) {
                controller.touchController = PhotoFrameController(
                    config.frameLayouts, config.deleteButtons, config.photoRects, config.deleteRects,
                    controller.touchListener, controller.photoStore, controller
                )
            }
            controller.touchController?.selectPhoto(slot)
            controller.activity.onPhotoSelected()
        }
    }
}
