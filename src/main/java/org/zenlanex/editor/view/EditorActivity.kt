package org.zenlanex.editor.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.VideoView
import app.editor.options.BaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.theartofdev.edmodo.cropper.CropImageView
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageView
import org.zenlanex.R
import java.lang.ref.WeakReference

/**
 * The photo and video editor, opened by the gallery with the extra "media" (request code 100).
 * The preview sits in [imageContainer], the strips and panels in [controls], the option tabs in
 * the tools row; a video is told by its type.
 */
class EditorActivity : BaseActivity() {
    lateinit var sourceUri: Uri
    var isVideo = false
    var imageWidth = 0
    var imageHeight = 0
    /** The tool strip's scroll offset, kept while a panel replaces it. */
    var scrollPosition = 0
    @JvmField var selectedId: Int? = null
    lateinit var progressBar: ProgressBar
    /** Renders the current filter off screen, for the crop panel and the save. */
    lateinit var gpuImage: GPUImage
    var imageView: GPUImageView? = null
    var videoView: VideoView? = null
    var cropImageView: CropImageView? = null
    private lateinit var strip: LinearLayout

    fun requireImageView(): GPUImageView = imageView!!
    fun cropView(): CropImageView = cropImageView!!
    fun imageContainer(): ImageViewContainer = findViewById(R.id.imageContainer)
    fun controls(): ViewGroup = findViewById(R.id.controls)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_editor)
        root = findViewById(R.id.root)
        sourceUri = intent.getParcelableExtra("media")!!
        val type = contentResolver.getType(sourceUri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(sourceUri.toString()))
        isVideo = type?.startsWith("video") == true
        progressBar = findViewById(R.id.progressBar)
        strip = findViewById(R.id.strip)
        gpuImage = GPUImage(this)
        imageView = findViewById(R.id.imageView)
        imageContainer().listenerRef = WeakReference(this)
        findViewById<View>(R.id.closeEditor).setOnClickListener(this)
        findViewById<View>(R.id.savePhoto).setOnClickListener(this)
        if (isVideo) showVideo() else showPhoto()
    }

    private fun showPhoto() {
        Glide.with(this).asBitmap().load(sourceUri).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                imageWidth = resource.width
                imageHeight = resource.height
                imageView?.setImage(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    private fun showVideo() {
        imageContainer().removeView(imageView)
        imageView = null
        val video = VideoView(this)
        video.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        imageContainer().addView(video, 0)
        videoView = video
        video.setVideoURI(sourceUri)
        video.setOnPreparedListener { it.isLooping = true; video.start() }
    }

    /** Shows the chosen option tab's strip: presets, dust or the tools. */
    fun selectOption(id: Int) {
        selectedId = id
        highlightTool(findViewById(id))
    }

    /** Marks one option tab; null marks none. */
    fun highlightTool(tool: View?) {
        for (id in intArrayOf(R.id.presets, R.id.dust, R.id.settings)) findViewById<View>(id).isSelected = findViewById<View>(id) == tool
    }

    fun setToolsVisibility(visibility: Int) {
        findViewById<View>(R.id.tools).visibility = visibility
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

    /** Ends the editing after a saved video: the player stops and the editor closes as after a save. */
    fun release() {
        videoView?.stopPlayback()
        onMediaSaved()
    }

    override fun onSavePhoto() {
    }

    override fun onCloseEditor() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
