package org.zenlanex.editor.view.templates

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.zenlanex.R

/**
 * Picks up to "count" photos for the template's empty slots and returns them under "media" as an
 * ArrayList of uris.
 */
class ChooserPhotoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_gallery)
    }

    fun getLimit(): Int = intent.getIntExtra("count", 1)

    fun onSelected(selected: List<Uri>) {
        setResult(RESULT_OK, Intent().putParcelableArrayListExtra("media", ArrayList(selected)))
        finish()
        overridePendingTransition(0, R.anim.slide_out_down)
    }
}
