package org.zenlanex.gallery.view

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.editor.options.DismissClickListener
import app.paywall.PaywallNavigator
import app.permission.StoragePermissionHelper
import app.rate.RateDialog
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import gallery.ui.IgnoreResultListener
import gallery.ui.RemoteConfigFetchListener
import gallery.ui.GalleryButtonListener
import gallery.ui.GalleryFragment
import org.zenlanex.R
import org.zenlanex.onboarding.interfaces.OnCloseOnboardingListener
import org.zenlanex.onboarding.view.OnboardingFragment
import org.zenlanex.tools.screenWidth
import org.zenlanex.tools.toPx
import unnamed.ActionRunnable

/** The launcher: the gallery, where the editor and templates flows begin. */
class GalleryActivity : AppCompatActivity(), GalleryFragment.GalleryHost, OnCloseOnboardingListener, PaywallNavigator,
    promo.PaywallNavigator {

    /** The two buttons shown once a media item is picked: open it in the editor or the templates. */
    lateinit var editorChooser: View

    /** Shown after the storage permission is refused: ask again, or open the app's settings. */
    lateinit var permissionButtons: View

    /** The media item picked in the gallery. */
    @JvmField
    var mediaUri: Uri? = null

    /** A frame that waits for the promo gate (ActionRunnable kind 14); release() drops it. */
    var pendingFrame: Any? = null

    /**
     * Built as the activity is constructed, holding this activity.
     */
    private val storagePermission = StoragePermissionHelper(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_gallery)
        editorChooser = findViewById(R.id.editor_chooser)
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // The fetch isn't awaited; this screen goes on with whatever config is already active.
        remoteConfig.fetchAndActivate().addOnCompleteListener(RemoteConfigFetchListener(remoteConfig))
        FirebaseMessaging.getInstance().token.addOnCompleteListener(IgnoreResultListener())
        // 0 opens the picked item in the editor and 1 in the templates.
        findViewById<View>(R.id.open_editor).setOnClickListener(GalleryButtonListener(this, 0))
        findViewById<View>(R.id.open_templates).setOnClickListener(GalleryButtonListener(this, 1))
        permissionButtons = findViewById(R.id.permission_buttons)
        findViewById<View>(R.id.ask_permission).setOnClickListener(DismissClickListener(storagePermission))
        findViewById<View>(R.id.open_settings).setOnClickListener(DismissClickListener(this as Activity))
        // On recreation the fragment manager restores the fragment already shown, so neither the
        // onboarding nor the gallery is launched twice.
        if (savedInstanceState == null) {
            // The onboarding shows until it is once walked through or closed.
            if (preferences().getBoolean(ONBOARDING_PASSED, false)) showGallery() else launch(OnboardingFragment())
        }
    }

    /**
     * Shows the gallery in cells a third of the screen wide; without the storage permission it is
     * asked for first (request code 100) and the gallery opens again once it is granted.
     */
    fun openPicker() {
        editorChooser.hide()
        // Each opening starts with no pick and the chooser hidden.
        mediaUri = null
        // The gallery launches below whether or not the permission is held yet.
        storagePermission.checkStoragePermission()
        // Two 6 dp gaps are taken out and the rest is split in three. For example, at a 1080 px
        // width and density 3: (1080 - 2 * 18) / 3 = 348 px.
        val photoSize = (screenWidth() - 2 * 6.toPx()) / 3
        findViewById<View>(R.id.fragment_container).background = getBackground(photoSize)
        launch(GalleryFragment.newInstance(photoSize, false, false))
    }

    fun getGalleryFragment(): GalleryFragment? =
        supportFragmentManager.findFragmentById(R.id.fragment_container) as? GalleryFragment

    fun release() {
        pendingFrame = null
    }

    /** Shows [fragment] in place of what the screen shows, under its class name as tag. */
    fun launch(fragment: Fragment) {
        // The fragment is replaced without being added to the back stack, so back leaves the
        // activity. Its tag is the simple class name, so each kind of fragment can be found by
        // tag.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, fragment.javaClass.simpleName).commit()
    }

    /**
     * One preferences file, named after the package, holds the onboarding flag and the rating
     * flag.
     */
    private fun preferences() = getSharedPreferences(packageName, MODE_PRIVATE)

    override fun onCloseOnboarding() {
        // apply writes to disk in the background, but the flag reads true at once.
        preferences().edit().putBoolean(ONBOARDING_PASSED, true).apply()
        showGallery()
    }

    /**
     * Closing the paywall screen counts as closing the onboarding, and it also sets the flag.
     */
    override fun closeScreen(tag: String) = onCloseOnboarding()

    /** The promo of a pending frame closes to the gallery; the frame is let go so the promo doesn't open again. */
    override fun onPromoClosed(tag: String) {
        release()
        showGallery()
    }

    /** The gallery opens through the promo gate, which lets a pending frame go first. */
    private fun showGallery() {
        // Posted, so it runs after the current work, such as onCreate or a pending transaction,
        // has finished.
        window.decorView.post(ActionRunnable(this))
    }

    /**
     * The gallery here picks one item at a time.
     */
    override fun getLimit() = 1

    override fun onSelected(selected: List<Uri>) {
        // An empty selection clears the pick and hides the chooser.
        mediaUri = selected.firstOrNull()
        if (mediaUri != null) editorChooser.show() else editorChooser.hide()
    }

    override fun onSelectionChanged(enable: Boolean) {}

    override fun onSelectionLimitReached(limit: Int) {}

    /**
     * The chooser's buttons take the gallery away before the editor or the templates open. A save
     * asks for a rating until the dialog is answered; "remind me later" leaves it to the next save.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 is shared with the permission request. Any return on it shows the
        // gallery again, whatever the result.
        if (requestCode == 100) showGallery()
        // The rating dialog shows only after a successful return, and only while
        // "WAS_DIALOG_SHOWN" is unset in the package preferences.
        if (requestCode == 100 && resultCode == RESULT_OK && !preferences().getBoolean("WAS_DIALOG_SHOWN", false)) {
            RateDialog().show(supportFragmentManager, "RateDialog")
        }
    }

    /** A permission granted in the app's settings hides the buttons; the gallery reloads on its own resume. */
    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a permission granted outside the app takes effect on return.
        if (ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED) permissionButtons.hide()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, as from a cancelled request, counts as refused and shows the permission
        // buttons.
        if (requestCode == 100 && grantResults.firstOrNull() == PERMISSION_GRANTED) openPicker()
        else if (requestCode == 100) permissionButtons.show()
    }

    companion object {
        /**
         * This key is kept in the package preferences file. Once true, later launches go straight
         * to the gallery.
         */
        const val ONBOARDING_PASSED = "ONBOARDING_PASSED"
    }
}
