package org.zenlanex.gallery.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.zenlanex.R

/** The launcher: the gallery, where the editor and templates flows begin. */
class GalleryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_gallery)
    }
}
