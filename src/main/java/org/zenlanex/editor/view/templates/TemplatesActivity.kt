package org.zenlanex.editor.view.templates

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.crop.ImageSaver
import app.templates.ui.ToolbarClickHandler
import org.zenlanex.R

/**
 * The templates ("frames") screen, opened from the gallery with the photo under "media": the
 * chosen template with the photos in its slots, the template strip and save.
 */
class TemplatesActivity : AppCompatActivity() {

    /** Shown only while a template the user may save is on screen. */
    lateinit var saveImage: View

    /** This screen's template controller. */
    @JvmField
    var selectedFrame: ImageSaver? = null

    /** The slots the photos picked in [ChooserPhotoActivity] go into, in the order they come back. */
    var indexesForPhotos: Array<Int>? = null

    private lateinit var progress: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_templates)
        findViewById<View>(R.id.templatesRoot).setOnClickListener(ToolbarClickHandler.templatesAction)
        saveImage = findViewById(R.id.saveImage)
        progress = findViewById(R.id.progress)
        val frame = ImageSaver(intent.getParcelableExtra<Uri>("media")!!, this)
        selectedFrame = frame
        frame.setTemplate(0)
    }

    fun onEditStarted() {
        progress.visibility = View.VISIBLE
    }

    fun onPhotoSelected() {
        progress.visibility = View.GONE
    }
}
