/*
 * Loads the media named by the "media" extra and treats it as a photo or a video by its MIME type.
 * A photo is shown in a GPUImageView whose filter chain photoFilter rebuilds after each change. A
 * video plays unfiltered in a VideoView and gets its chain from videoFilter only when
 * GPUMp4Composer exports it. Option tabs refill the strip, panels replace the strip in controls,
 * and commitChanges puts it back. Saving first checks for selected premium items, then starts
 * ImageSaveThread or saveVideo.
 */
package org.zenlanex.editor.view

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.VideoView
import app.crop.BitmapFilterController
import app.crop.SettingsController
import app.editor.EffectState
import app.editor.options.BaseActivity
import app.editor.options.BitmapFilterSetup
import app.editor.options.BitmapFilterSetupEnabled
import app.editor.options.DismissClickListener
import app.editor.options.DustOptionsCallback
import app.editor.options.FilterItemsSetup
import app.editor.options.PresetOptionsCallback
import app.effect.EffectItem
import app.export.ImageSaveThread
import app.filter.VideoMetadata
import app.palette.DefaultPalette
import app.palette.ExtendedPalette
import app.tasks.TaskRunnable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.daasuu.gpuv.composer.GPUMp4Composer
import com.daasuu.gpuv.egl.filter.GlFilter
import com.daasuu.gpuv.egl.filter.GlFilterGroup
import com.theartofdev.edmodo.cropper.CropImageView
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageView
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter
import org.zenlanex.Analytics
import org.zenlanex.App
import org.zenlanex.R
import org.zenlanex.editor.controller.VideoFilterBuilder
import org.zenlanex.editor.model.CustomDustFilter
import org.zenlanex.editor.model.CustomGrainFilter
import org.zenlanex.editor.model.CustomHighlightsFilter
import org.zenlanex.editor.model.video.CustomGlHslFilter
import org.zenlanex.editor.model.video.CustomGlLookupTableFilter
import org.zenlanex.editor.model.video.CustomGlOverlayFilter
import org.zenlanex.tools.MetadataExtractor
import org.zenlanex.tools.isUserSubscribed
import unnamed.ImageSaver
import unnamed.PendingUriTask
import unnamed.VideoExportTask
import java.io.File
import java.lang.ref.WeakReference

/**
 * The photo and video editor, opened by the gallery with the extra "media" (request code 100).
 * The preview sits in [imageContainer], the strips and panels in [controls], the option tabs in
 * the tools row; a video is told by its type. Saving with a locked preset or dust selected opens
 * the paywall instead.
 */
class EditorActivity : BaseActivity() {
    /**
     * Set in onCreate; every later method that reads it depends on onCreate having run first.
     */
    lateinit var sourceUri: Uri
    var isVideo = false
    /**
     * Holds the decoded photo's size, or the video's size from metadata. It stays 0 when the
     * metadata can't be read, and it is what selectItem receives.
     */
    var imageWidth = 0
    var imageHeight = 0
    /** The tool strip's scroll offset, kept while a panel replaces it. */
    var scrollPosition = 0
    /**
     * Null until selectOption first runs; commitChanges falls back to presets while it is null.
     */
    @JvmField var selectedId: Int? = null
    lateinit var progressBar: ProgressBar
    lateinit var bitmapFilterController: BitmapFilterController
    lateinit var settingsController: SettingsController
    /**
     * This is nullable because showVideo drops the photo view and setMode recreates it. While it
     * is null, updatePreview does nothing.
     */
    var imageView: GPUImageView? = null
    var videoView: VideoView? = null
    var cropImageView: CropImageView? = null
    private lateinit var scroll: HorizontalScrollView
    private lateinit var strip: LinearLayout
    /** The exported video's descriptor, held while the composer writes (and closes) it. */
    private var videoOutput: ParcelFileDescriptor? = null

    /** Renders the current filter off screen, for the crop panel and the save. */
    val gpuImage: GPUImage
        get() = GPUImage(this).also { it.setFilter(photoFilter()) }

    /**
     * Throws for a video, or at any time the photo view has been removed.
     */
    fun requireImageView(): GPUImageView = imageView!!
    fun cropView(): CropImageView = cropImageView!!
    fun imageContainer(): ImageViewContainer = findViewById(R.id.imageContainer)
    fun controls(): ViewGroup = findViewById(R.id.controls)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_editor)
        root = findViewById(R.id.root)
        // A missing "media" extra makes onCreate throw.
        sourceUri = intent.getParcelableExtra("media")!!
        // When the resolver gives no type, the type comes from the URI's extension. For example,
        // ".../clip.mp4" yields "video/mp4".
        val type = contentResolver.getType(sourceUri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(sourceUri.toString()))
        // No type at all means the media is treated as a photo.
        isVideo = type?.startsWith("video") == true
        progressBar = findViewById(R.id.progressBar)
        scroll = findViewById(R.id.scroll)
        strip = findViewById(R.id.strip)
        imageView = findViewById(R.id.imageView)
        // Held weakly, so the container does not keep the activity alive.
        imageContainer().listenerRef = WeakReference(this)
        bitmapFilterController = BitmapFilterController(this, ExtendedPalette(), DefaultPalette(), isVideo)
        settingsController = SettingsController(this)
        findViewById<View>(R.id.closeEditor).setOnClickListener(this)
        findViewById<View>(R.id.savePhoto).setOnClickListener(this)
        for (id in TABS) findViewById<View>(id).setOnClickListener(DismissClickListener(this))
        if (isVideo) showVideo() else showPhoto()
        // This runs after the preview is set up, so the presets strip is always the first one
        // shown.
        selectOption(R.id.presets)
    }

    private fun showPhoto() {
        Glide.with(this).asBitmap().load(sourceUri).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                imageWidth = resource.width
                imageHeight = resource.height
                // The size is stored before updatePreview, because the filters and selectItem use
                // it.
                imageView?.setImage(resource)
                updatePreview(false)
                imageContainer().post(TaskRunnable(this@EditorActivity, null))
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    private fun showVideo() {
        // A video has no GPUImageView from here on, so the photo preview's filters never reach the
        // video being played.
        imageContainer().removeView(imageView)
        imageView = null
        val video = VideoView(this)
        video.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER)
        // Index 0 places the player beneath the container's other children.
        imageContainer().addView(video, 0)
        videoView = video
        // The first read of metadata runs the extraction on this thread. If it fails, the sizes
        // stay 0.
        metadata?.let {
            imageWidth = it.width.toInt()
            imageHeight = it.height.toInt()
        }
        video.setVideoURI(sourceUri)
        // The clip restarts by itself once it ends, and plays as soon as it is prepared.
        video.setOnPreparedListener { it.isLooping = true; video.start() }
        imageContainer().post(TaskRunnable(this, null))
    }

    /** The video's size and bitrate, read once for the preview and the export. */
    private val metadata: VideoMetadata? by lazy { readMetadata() }

    private fun readMetadata(): VideoMetadata? = object : MetadataExtractor() {
        fun read(): VideoMetadata? {
            // The extractor's retriever must get the data source before extractMetadata reads from
            // it.
            retriever.setDataSource(this@EditorActivity, sourceUri)
            return extractMetadata()
        }
    }.read()

    /** Shows the chosen option tab's strip: presets, dust or the tools. */
    fun selectOption(id: Int) {
        // This is set before the strip is built, because onBitmapFilterClick reads it to tell
        // presets from dust.
        selectedId = id
        highlightTool(findViewById(id))
        // The settings tab, and any id other than presets and dust, gets the tools strip.
        when (id) {
            R.id.presets -> BitmapFilterSetupEnabled(this).invoke(strip)
            R.id.dust -> BitmapFilterSetup(this).invoke(strip)
            else -> FilterItemsSetup(this).invoke(strip)
        }
    }

    /** Marks one option tab; null marks none. */
    fun highlightTool(tool: View?) {
        // Views are compared by identity, so only the tab that is passed in is marked.
        for (id in TABS) findViewById<View>(id).isSelected = findViewById<View>(id) == tool
    }

    fun setToolsVisibility(visibility: Int) {
        findViewById<View>(R.id.tools).visibility = visibility
    }

    /** Scrolls the strip so that [item] shows whole; null leaves it as it is. */
    fun scrollIfNeeded(item: View?) {
        // Scrolls when the item sticks out on either side. For example, with scrollX 100 and width
        // 300 the window is 100..400, so an item at 350..450 makes the strip scroll to 350.
        if (item != null && (item.left < scroll.scrollX || item.right > scroll.scrollX + scroll.width)) scroll.smoothScrollTo(item.left, 0)
    }

    fun onBitmapFilterClick(item: EffectItem, position: Int) {
        // Any tab other than presets, the tools tab included, is handled with the dust callback.
        val isPresets = selectedId == R.id.presets
        val options = if (isPresets) PresetOptionsCallback(this) else DustOptionsCallback(this)
        // Both callbacks are handed to selectItem as a callback taking two ints.
        @Suppress("UNCHECKED_CAST")
        bitmapFilterController.selectItem(position, item, isPresets, strip, imageWidth, imageHeight, options as (Int, Int) -> Unit)
    }

    /** While the preview is held it shows the photo without any filter. */
    fun setExpanded(expanded: Boolean) {
        // The flag is set before the preview is refreshed, so the controller knows the preview is
        // showing clean.
        bitmapFilterController.cleanPreview = expanded
        updatePreview(expanded)
    }

    fun hideHint() {
        findViewById<View>(R.id.hint).visibility = View.GONE
    }

    fun showProgress() {
        findViewById<View>(R.id.loading).visibility = View.VISIBLE
    }

    fun hideProgress() {
        findViewById<View>(R.id.loading).visibility = View.GONE
    }

    /** Sets the photo preview's filter to the current presets, dust and adjustments, or none when [clean]. */
    fun updatePreview(clean: Boolean) {
        imageView?.filter = if (clean) GPUImageFilter() else photoFilter()
    }

    /** A panel's apply: the strip comes back. */
    fun commitChanges() {
        // A panel has replaced the strip in controls; here the strip is put back.
        controls().removeAllViews()
        controls().addView(scroll)
        setToolsVisibility(View.VISIBLE)
        selectOption(selectedId ?: R.id.presets)
        // Posted, so that it runs after the strip is laid out again.
        scroll.post(TaskRunnable(scroll, this))
        updatePreview(false)
    }

    /** A panel's reset: the preset's intensity goes back to the applied one, then as [commitChanges]. */
    fun resetChanges() {
        // The stored percent becomes a fraction, for example 75 becomes 0.75.
        bitmapFilterController.selectedPreset?.intensity = bitmapFilterController.presetState.selectedValue() / 100f
        commitChanges()
    }

    /** Mode 0 shows the photo preview again in place of the crop view. */
    fun setMode(mode: Int) {
        // Any mode other than 0 is ignored, and so is mode 0 while a preview already exists. The
        // new view carries no image until one is set.
        if (mode != 0 || imageView != null) return
        val view = GPUImageView(this)
        view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER)
        imageContainer().addView(view, 0)
        imageView = view
    }

    /** Ends the crop view: it leaves the preview, which is fitted to the cropped photo. */
    fun setCropEnabled(enabled: Boolean) {
        // Enabling does nothing here; only disabling takes the crop view away.
        if (enabled) return
        imageContainer().removeView(cropImageView)
        cropImageView = null
        updatePreview(false)
        imageContainer().post(TaskRunnable(this, null))
    }

    private fun photoFilter(): GPUImageFilter {
        // The chain order is the preset lookup, then each applicable adjustment in the order the
        // state lists them, then HSL, then dust.
        val state = settingsController.state
        val filters = ArrayList<GPUImageFilter>()
        bitmapFilterController.selectedPreset?.let { filters.add(GPUImageLookupFilter(it.intensity).apply { bitmap = it.bitmap }) }
        for (id in state.getApplicableSettings()) {
            val value = state.transformIntensity(id)
            when (id) {
                0 -> filters.add(GPUImageExposureFilter(value))
                // Squared around 1, so 0.2 gives a contrast of 1.44 and −0.5 gives 0.25.
                1 -> filters.add(GPUImageContrastFilter((1f + value) * (1f + value)))
                2 -> filters.add(CustomHighlightsFilter(HIGHLIGHTS_SHADER).apply { setHighlights(value) })
                // A value of 1 gives a shadows amount of 0.
                3 -> filters.add(GPUImageHighlightShadowFilter(value - 1f, 1f))
                4 -> filters.add(CustomGrainFilter().apply { setIntensity(value); bitmap = grain })
                5 -> filters.add(GPUImageSaturationFilter(value))
                // Id 6 carries id 7's value as the tint. Id 7 has no branch, so it adds no filter
                // of its own.
                6 -> filters.add(GPUImageWhiteBalanceFilter(value, state.transformIntensity(7)))
            }
        }
        // Resource ids become their entry names, and these names must match the colour names the
        // HSL shader declares.
        val hsl = HashMap(state.colorMap.mapKeys { resources.getResourceEntryName(it.key) })
        val shader = CustomGlHslFilter.setupShader(HashMap<String, Any?>(hsl))
        // The shader is written with gpuv's names; renaming its coordinate and sampler lets it run
        // under GPUImage's default vertex shader and input texture.
        filters.add(GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER,
            shader.replace("vTextureCoord", "textureCoordinate").replace("sTexture", "inputImageTexture")))
        bitmapFilterController.currentDust?.let { dust ->
            filters.add(CustomDustFilter().apply {
                bitmap = dust.renderedBitmap
                setIntensity(dust.filter.intensity)
                // The filter takes 1 or 0 rather than a boolean.
                setInverted(if (dust.filter.inverted) 1 else 0)
            })
        }
        return GPUImageFilterGroup(filters)
    }

    /** The video's filter chain: the preset, the adjustments of [VideoFilterBuilder], then the dust. */
    fun videoFilter(): GlFilterGroup {
        val filters = ArrayList<GlFilter>()
        // The same order as photoFilter, built from the GL filters the composer can run.
        bitmapFilterController.selectedPreset?.let { filters.add(CustomGlLookupTableFilter(it.bitmap, it.intensity)) }
        filters.addAll(VideoFilterBuilder(settingsController.state).getFilters(grain))
        bitmapFilterController.currentDust?.let { filters.add(CustomGlOverlayFilter(it.renderedBitmap, it.filter.intensity, it.filter.inverted)) }
        return GlFilterGroup(filters)
    }

    /** The grain texture, decoded once: the preview's filter is rebuilt on every slider move. */
    private val grain: Bitmap by lazy { BitmapFactory.decodeResource(resources, R.drawable.grain) }

    override fun onSavePhoto() {
        // firstSelected gives a negative index when nothing is selected. A state is locked only
        // when its selected item is premium.
        val locked = listOf(bitmapFilterController.presetState, bitmapFilterController.dustState)
            .any { state -> state.firstSelected().let { it >= 0 && state.items[it].isPremium } }
        // The subscription check depends on the media kind, and the paywall's source names photo
        // or video.
        if (locked && !isUserSubscribed(isVideo)) {
            App.getInstance().requestUnlock(this, if (isVideo) Analytics.PAYWALL_SOURCE_VIDEO_FILTER else Analytics.PAYWALL_SOURCE_PHOTO_FILTER)
            return
        }
        // This dialog stays shown until the save ends. saveVideo hides it again if it cannot open
        // an output.
        findViewById<View>(R.id.savingDialog).visibility = View.VISIBLE
        if (isVideo) saveVideo() else ImageSaveThread(this, gpuImage, settingsController).start()
    }

    /** Exports the filtered video into the media store's Movies: a pending row from API 29, a file below. */
    private fun saveVideo() {
        val name = ImageSaver.createFileName() + ".mp4"
        val composer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
            // IS_PENDING 1 keeps the new row hidden from other apps while the file is written.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1)
            val uri = contentResolver.insert(MediaStore.Video.Media.getContentUri("external_primary"), values)
            val output = uri?.let { contentResolver.openFileDescriptor(it, "w") }
            // With no row or no descriptor, nothing is exported; the failure is logged and the
            // dialog is hidden.
            if (uri == null || output == null) {
                App.getInstance().logEvent(Analytics.SAVE_VIDEO_FAIL, mapOf("reason" to "Video URI is null"))
                findViewById<View>(R.id.savingDialog).visibility = View.GONE
                return
            }
            // Kept so that release can close it. It stays null on the file path below API 29.
            videoOutput = output
            GPUMp4Composer(this, sourceUri, output.fileDescriptor).listener(PendingUriTask(WeakReference(this), uri))
        } else {
            // Below API 29 the composer writes straight to a path in the public Movies directory.
            val path = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), name).path
            GPUMp4Composer(this, sourceUri, path).listener(VideoExportTask(this, path))
        }
        // Without metadata, the composer keeps its own size and bitrate.
        metadata?.let { composer.size(it.width.toInt(), it.height.toInt()).videoBitrate(it.bitrate) }
        // The filter is built from the state at the moment of saving, so the export always matches
        // the current selection.
        composer.filter(videoFilter()).start()
    }

    /** Ends the editing after a saved video: the player stops and the editor closes as after a save. */
    fun release() {
        videoView?.stopPlayback()
        // The descriptor is null after a file-path export, and then this does nothing.
        videoOutput?.close()
        onMediaSaved()
    }

    override fun onCloseEditor() {
        // Closing always reports a cancel to the gallery.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * The reset dialog's yes: every adjustment and HSL value goes back to its default; as rotation
     * and straighten do, the applied crop goes, and the photo's preview is reloaded whole.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed RESET changes anything; any other result leaves the edits as they are.
        if (requestCode == DialogActivity.RESET && resultCode == Activity.RESULT_OK) {
            val state = settingsController.state
            state.resetValues()
            // A fresh EffectState supplies the default colour map.
            state.replaceColors(EffectState().colorMap)
            settingsController.cropController.savedCropRect = null
            // A video is not reloaded, because its export reads the settings again when it is
            // saved.
            if (!isVideo) showPhoto()
        }
    }

    companion object {
        /**
         * Used both to attach the tab listeners and to mark the selected tab.
         */
        private val TABS = intArrayOf(R.id.presets, R.id.dust, R.id.settings)
        /**
         * The asset name that CustomHighlightsFilter receives.
         */
        private const val HIGHLIGHTS_SHADER = "highlights.glsl"
    }
}
