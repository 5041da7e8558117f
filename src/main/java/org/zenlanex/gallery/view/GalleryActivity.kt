package org.zenlanex.gallery.view

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.permission.StoragePermissionHelper
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import gallery.ui.IgnoreResultListener
import gallery.ui.RemoteConfigFetchListener
import org.zenlanex.R

/** The launcher: the gallery, where the editor and templates flows begin. */
class GalleryActivity : AppCompatActivity() {

    /** The two buttons shown once a media item is picked: open it in the editor or the templates. */
    lateinit var editorChooser: View

    /** The media item picked in the gallery. */
    @JvmField
    var mediaUri: Uri? = null

    /** A frame that waits for the promo gate (ActionRunnable kind 14); release() drops it. */
    var pendingFrame: Any? = null

    private val storagePermission = StoragePermissionHelper(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_gallery)
        editorChooser = findViewById(R.id.editor_chooser)
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.fetchAndActivate().addOnCompleteListener(RemoteConfigFetchListener(remoteConfig))
        FirebaseMessaging.getInstance().token.addOnCompleteListener(IgnoreResultListener())
        if (savedInstanceState == null) openPicker()
    }

    /** Shows the gallery; without the storage permission it is asked for first (request code 100). */
    fun openPicker() {
        editorChooser.hide()
        storagePermission.checkStoragePermission()
    }

    fun release() {
        pendingFrame = null
    }

    /** Shows [fragment] in place of what the screen shows, under its class name as tag. */
    fun launch(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, fragment.javaClass.simpleName).commit()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100 && grantResults.firstOrNull() == 0) openPicker()
    }
}
