package org.zenlanex.editor.view.templates

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import gallery.ui.GalleryFragment
import org.zenlanex.R
import org.zenlanex.gallery.view.getBackground
import org.zenlanex.tools.screenWidth

/**
 * Picks up to "count" photos for the template's empty slots through the gallery fragment in its
 * picker mode (photos only, with a close button) and returns them under "media" as an ArrayList
 * of uris.
 */
class ChooserPhotoActivity : AppCompatActivity(), GalleryFragment.GalleryHost {

    /**
     * Looked up on each use, so after recreation it reads the restored fragment. The cast throws
     * if the container holds anything else or nothing.
     */
    private val gallery: GalleryFragment
        get() = supportFragmentManager.findFragmentById(R.id.fragment_container) as GalleryFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_gallery)
        // The gallery's white picker background, under the fragment's dark header text.
        findViewById<View>(R.id.fragment_container).background = getBackground(screenWidth() / 3)
        // Added only on first creation. After recreation the fragment manager restores it, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, GalleryFragment.newInstance(screenWidth() / 3, true, true))
                .commit()
        }
    }

    /**
     * Without a "count" extra, one photo is picked.
     */
    override fun getLimit(): Int = intent.getIntExtra("count", 1)

    /** With several slots to fill, the gallery's confirm button shows and returns the photos while any is picked. */
    override fun onSelectionChanged(enable: Boolean) {
        // With nothing picked, the listener is removed as well as the button hidden.
        gallery.confirmButton.setOnClickListener(if (enable) gallery else null)
        gallery.confirmButton.visibility = if (enable) View.VISIBLE else View.GONE
    }

    override fun onSelectionLimitReached(limit: Int) {
        Toast.makeText(this, getString(R.string.templates_limit, limit), Toast.LENGTH_SHORT).show()
    }

    override fun onSelected(selected: List<Uri>) {
        // The picked uris are copied into an ArrayList because the extra needs one. The order they
        // were picked is kept.
        setResult(RESULT_OK, Intent().putParcelableArrayListExtra("media", ArrayList(selected)))
        finish()
        // Called after finish: no enter animation, and this screen slides down as it leaves.
        overridePendingTransition(0, R.anim.slide_out_down)
    }
}
