/*
 * Drives the photo-frame editor screen. A template bitmap is loaded through Glide into a custom
 * target, and its callback builds a TemplateScaleConfig and then re-places every photo stored in
 * paths. setPhoto hands a slot to the top-level setPhoto, which calls back onPhotoAdded to
 * register that slot with ScaleTypeTools and a TouchController. savePhoto copies the slots into a
 * SavingTemplateThread. templateScaleConfig exists only after a load started by setupTemplate has
 * finished, so the other methods must run after that.
 */
package org.zenlanex.editor.controller

import android.net.Uri
import android.util.SparseArray
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import org.zenlanex.App
import org.zenlanex.R
import org.zenlanex.editor.model.templatesConfigs
import org.zenlanex.editor.model.templatesDrawables
import org.zenlanex.editor.tools.ViewTarget
import org.zenlanex.editor.tools.templates.ScaleTypeTools
import org.zenlanex.editor.tools.templates.SavingTemplateThread
import org.zenlanex.editor.tools.templates.TemplateScaleConfig
import org.zenlanex.editor.tools.templates.TouchController
import org.zenlanex.editor.tools.templates.setPhoto
import org.zenlanex.editor.view.templates.TemplatesActivity
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View

class TemplatesController(path: Uri, private val templatesActivity: TemplatesActivity) : TouchController.RemovePhotoListener {

    private val scaleTypeTools = ScaleTypeTools()

    companion object {
        const val TEMPLATE_HEIGHT = 1920
        const val TEMPLATE_WIDTH = 1080
    }

    var selectedTemplate = 0
    var templateImageView = templatesActivity.findViewById<ImageView>(R.id.imageView)
    var photosContainer = templatesActivity.findViewById<FrameLayout>(R.id.container)
    var deleteButtonsContainer = templatesActivity.findViewById<FrameLayout>(R.id.deleteButtonsContainer)
    private var touchListener = templatesActivity.findViewById<View>(R.id.touchListener)
    /**
     * Chosen photo for each template slot, keyed by slot index; entries are kept across template
     * switches so they can be placed again on the new layout.
     */
    val paths = SparseArray<Uri>()
    /**
     * Assigned only in the target's onResourceReady; reading it before the first template has
     * loaded throws.
     */
    lateinit var templateScaleConfig: TemplateScaleConfig
    private var savingThread: SavingTemplateThread? = null
    /**
     * Created on the first photo added after each template setup, because it captures that
     * layout's containers and rects.
     */
    private var touchController: TouchController? = null
    private val target: ViewTarget

    init {
        // The given Uri is shown in the template view and also recorded as slot 0.
        paths.append(0, path)
        Glide.with(templateImageView)
            .load(path)
            .format(DecodeFormat.PREFER_RGB_565)
            .fitCenter()
            .into(templateImageView)
        // Receives only the bitmaps requested by setupTemplate; the load above goes straight into
        // the ImageView.
        target = object : ViewTarget(templateImageView) {
            override fun onResourceReady(bitmap: Bitmap) {
                templateImageView.setImageBitmap(bitmap)
                templateScaleConfig = TemplateScaleConfig(templateImageView, photosContainer, deleteButtonsContainer)
                templateScaleConfig.setupTemplate(bitmap, templatesConfigs[selectedTemplate])
                // Re-place the already chosen photos once the new template layout is measured
                photosContainer.post {
                    val size = paths.size();
                    if (size > 0) {
                        for (i in 0 until size) {
                            val position = paths.keyAt(i)
                            // setPhoto skips indices that are not below the container's child
                            // count, so a photo in slot 3 stays in paths but is not shown on a
                            // two-slot template.
                            setPhoto(paths.get(position), position)
                        }
                    }
                    templatesActivity.hideProgress()
                }
            }
        }
    }

    /**
     * One entry per slot of the current template, with null where no photo is set; with slots 0
     * and 2 filled on a two-slot template, the result is [uri0, null].
     */
    private val photos: Array<Uri?>
        get() {
            val result = arrayOfNulls<Uri>(templatesConfigs[selectedTemplate].configs.size)
            val size = paths.size();
            var count = 0
            if (size > 0) {
                for (i in 0 until size) {
                    val position = paths.keyAt(i)
                    // Slots left from a larger template have no entry here and are not copied.
                    if (position >= result.size) continue
                    result[position] = paths.get(position)
                    // Stops once as many entries as slots have been copied.
                    if (++count == templatesConfigs[selectedTemplate].configs.size) break
                }
            }
            return result
        }

    fun onPhotoAdded(position: Int, frameLayout: FrameLayout, photoWidth: Int, photoHeight: Int) {
        scaleTypeTools.onPhotoAdded(position, frameLayout, photoWidth, photoHeight);

        // The controller is created once and reused for later slots until setupTemplate or dispose
        // clears it.
        frameLayout.post {
            if (touchController == null)
                touchController = TouchController(
                    templateScaleConfig.imageContainers,
                    templateScaleConfig.deleteButtonContainers,
                    templateScaleConfig.rects,
                    templateScaleConfig.deleteRects,
                    touchListener,
                    scaleTypeTools,
                    this@TemplatesController
                )
            touchController?.setupTouch(position)
            templatesActivity.hideProgress()
        }
    }

    fun dispose() {
        touchController = null
        savingThread?.dispose()
        savingThread = null
        scaleTypeTools.reset()
    }

    /**
     * Called by TouchController; gives the slot its plus icon back and forgets its Uri, so the
     * slot is null in the next save.
     */
    override fun onRemovePhoto(index: Int) {
        paths.remove(index);
        val container = templateScaleConfig.imageContainers[index]
        container.background = null
        val photoView = container.getChildAt(0) as ImageView
        photoView.setImageResource(R.drawable.ic_plus)

        scaleTypeTools.onPhotoRemoved(index, container);
    }


    fun savePhoto() {
        // The logged frame name is 1-based, so template 0 is reported as frame_1.
        App.getInstance().logEvent("save_frame", mapOf("frame" to "frame_${selectedTemplate + 1}"))
        // A save still running is stopped first, so dispose can reach every thread.
        savingThread?.dispose()
        savingThread = SavingTemplateThread(
            photosContainer,
            templatesConfigs[selectedTemplate],
            photos,
            templatesDrawables[selectedTemplate],
            dw = templateScaleConfig.dw,
            dh = templateScaleConfig.dh,
            offsetX = templateScaleConfig.offsetX,
            offsetY = templateScaleConfig.offsetY
        )
        // Each call starts a new thread and replaces the reference.
        savingThread!!.start()
    }

    fun setPhoto(path: Uri, index: Int) {
        // Indices with no slot view in the current template are ignored without showing progress
        // or recording the Uri.
        if (index < photosContainer.childCount) {
            templatesActivity.showProgress()
            paths.append(index, path)
            val frameLayout = templateScaleConfig.imageContainers[index]
            frameLayout.setBackgroundColor(Color.WHITE)
            frameLayout.getChildAt(0).visibility = View.VISIBLE
            // This call goes to the imported top-level function, not to this method, and reports
            // back through onPhotoAdded.
            setPhoto(path, index, frameLayout, ::onPhotoAdded)
        }
    }

    fun setupTemplate(id: Int) {
        templatesActivity.showProgress()

        selectedTemplate = id
        templateImageView.setImageBitmap(null)
        photosContainer.removeAllViews()
        deleteButtonsContainer.removeAllViews()
        touchController = null
        scaleTypeTools.reset()
        // Cancels any template load still pending on the target, so an older template's callback
        // cannot overwrite the new one.
        Glide.with(templatesActivity)
            .clear(target)
        Glide.with(templateImageView)
            .asBitmap()
            .load(templatesDrawables[id])
            .fitCenter()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(target)
    }
}
