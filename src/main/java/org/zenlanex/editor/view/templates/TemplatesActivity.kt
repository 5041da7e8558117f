package org.zenlanex.editor.view.templates

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.crop.ImageSaver
import app.tasks.TaskRunnable
import app.templates.ui.TemplateAdapter
import app.templates.ui.TemplateSelectionHandler
import app.templates.ui.ToolbarClickHandler
import org.zenlanex.R
import unnamed.ActionRunnable

/**
 * The templates ("frames") screen, opened from the gallery with the photo under "media": the
 * chosen template with the photos in its slots, the template strip and save.
 */
class TemplatesActivity : AppCompatActivity() {

    /** Shown only while a template the user may save is on screen. */
    lateinit var saveImage: View

    /** This screen's template controller. */
    @JvmField
    var templateController: ImageSaver? = null

    /** The slots the photos picked in [ChooserPhotoActivity] go into, in the order they come back. */
    var indexesForPhotos: Array<Int>? = null

    private lateinit var progress: View

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_templates)
        findViewById<View>(R.id.templatesRoot).setOnClickListener(ToolbarClickHandler.templatesAction)
        saveImage = findViewById(R.id.saveImage)
        progress = findViewById(R.id.progress)
        // The "media" extra is required; opening this screen without it throws here.
        val controller = ImageSaver(intent.getParcelableExtra<Uri>("media")!!, this)
        templateController = controller
        // The selection handler is passed as the strip's (Int) -> Unit callback, which the
        // unchecked cast relies on.
        val strip = TemplateAdapter(TemplateSelectionHandler(this) as (Int) -> Unit)
        // Kept in step with setTemplate(0) below, so the strip marks the template that is shown.
        strip.selectedIndex = 0
        findViewById<RecyclerView>(R.id.templates).apply {
            layoutManager = LinearLayoutManager(this@TemplatesActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = strip
        }
        saveImage.setOnClickListener { ActionRunnable(this).run() }
        controller.setTemplate(0)
    }

    /**
     * Request code 91 is the photo chooser. The result code isn't checked, and a back press gives
     * null data, which is handed on as a null list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The chooser's photos go into their slots once this screen is laid out again.
        if (requestCode == 91) window.decorView.post(TaskRunnable(this, data?.getParcelableArrayListExtra<Uri>("media")))
    }

    fun onEditStarted() {
        // The progress view shows while an edit runs and hides once a photo is selected.
        progress.visibility = View.VISIBLE
    }

    fun onPhotoSelected() {
        progress.visibility = View.GONE
    }
}
