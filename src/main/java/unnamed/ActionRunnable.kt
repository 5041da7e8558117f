/*
 * Packs several deferred UI actions into one Runnable. Each constructor overload stores its target
 * with a fixed kind code, and run() casts the target back according to that code. The actions
 * cover releasing the editor after a video save, re-adding selected photos, expanding an image on
 * a short tap, animating an intensity seek bar back, and saving a collage template on a background
 * thread. The rest stack the legal links, route a gallery tap and cancel the subscriptions screen.
 */
package unnamed

import app.onboarding.LegalLinkClickListener.PRIVACY_POLICY
import app.onboarding.LegalLinkClickListener.TERMS_OF_USE
import android.animation.ValueAnimator
import android.app.Activity
import android.net.Uri
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import promo.paywall.ValentinePromo
import app.constants.StringKeys
import java.lang.ref.WeakReference
import app.crop.ImageSaver
import app.image.ViewUtils
import kotlin.math.abs
import app.filter.Templates
import org.zenlanex.Analytics
import org.zenlanex.App
import org.zenlanex.R
import org.zenlanex.editor.view.EditorActivity
import org.zenlanex.editor.view.ImageViewContainer
import org.zenlanex.editor.view.intensity.IntensitySeekBar
import org.zenlanex.editor.view.templates.TemplatesActivity
import org.zenlanex.gallery.view.GalleryActivity
import org.zenlanex.subscriptions.view.SubscriptionsActivity
import app.collage.touch.SavingTemplateThread
import app.editor.intensity.IntensityUpdateListener
import wa.PremiumDialog

/**
 * One Runnable type for many deferred actions; kind is fixed by the constructor overload and
 * selects the branch in run().
 */
class ActionRunnable private constructor(val kind: Int, val target: Any) : Runnable {

    /**
     * The reference must point to an EditorActivity; run() casts it without a check.
     */
    constructor(target: WeakReference<*>) : this(0, target)
    constructor(target: ImageSaver) : this(9, target)
    constructor(target: ImageViewContainer) : this(10, target)
    constructor(target: IntensitySeekBar) : this(11, target)
    constructor(target: TemplatesActivity) : this(12, target)
    constructor(target: ViewGroup) : this(13, target)
    constructor(target: GalleryActivity) : this(14, target)
    constructor(target: SubscriptionsActivity) : this(15, target)

    override fun run() {
        when (kind) {
            // Releases the editor only if it is still reachable, but records the saved video either
            // way.
            0 -> {
                val ref = target as WeakReference<EditorActivity>
                ref.get()?.release()
                App.instance().logEvent(Analytics.SAVE_VIDEO, null)
            }
            // Walks the photo map by index with keyAt, so each stored key is re-added with its own
            // URI; onPhotoSelected runs once, after the loop.
            9 -> {
                val controller = target as ImageSaver
                var i = 0
                val count = controller.photoUris.size()
                while (i < count) {
                    val key = controller.photoUris.keyAt(i)
                    val uri = controller.photoUris[key]
                    controller.addPhoto(uri, key)
                    i++
                }
                controller.activity.onPhotoSelected()
            }
            10 -> {
                val container = target as ImageViewContainer
                val down = container.downPoint
                val up = container.upPoint
                // Expands only with a down point and either no up point or one within 4dp of it
                when {
                    down != null && up != null -> {
                        // Example: with dp(4) at 8 px, a drift of 3 px across and 9 px down
                        // returns without expanding.
                        if (!(abs(up.x - down.x) < ViewUtils.dp(4)) || !(abs(up.y - down.y) < ViewUtils.dp(4))) return
                    }
                    // Reached only when the two points are not both set, so in effect this returns
                    // when the down point is missing.
                    down == null || up != null -> return
                }
                val listenerRef = container.listenerRef ?: return
                listenerRef.get()?.setExpanded(true)
            }
            11 -> {
                val seekBar = target as IntensitySeekBar
                // Progress is read before the animator starts: with progress 30 and
                // initialProgress 50 the animator counts 0 to 20, and the listener is given the
                // starting value 30.
                val progress = seekBar.progress
                ValueAnimator.ofInt(0, seekBar.initialProgress - seekBar.progress).let { animator ->
                    animator.addUpdateListener(IntensityUpdateListener(seekBar, progress))
                    animator.start()
                }
            }
            12 -> {
                val templatesActivity = target as TemplatesActivity
                val controller = templatesActivity.templateController
                if (controller != null) {
                    // Frames are numbered from 1 in analytics, so templateIndex 0 is logged as
                    // frame_1.
                    App.instance().logEvent(Analytics.SAVE_FRAME, mapOf("frame" to "frame_${controller.templateIndex + 1}"))
                    val container = controller.photosContainer
                    val template = Templates.templates[controller.templateIndex]
                    // One slot per photo config of the template; slots with no stored photo stay
                    // null.
                    val photos = Array<Uri?>(Templates.templates[controller.templateIndex].configs.size) { null }
                    for (i in 0 until controller.photoUris.size()) {
                        val key = controller.photoUris.keyAt(i)
                        // Keys left from a larger template have no slot here and are not copied.
                        if (key >= photos.size) continue
                        photos[key] = controller.photoUris[key]
                        // The stop test counts loop indexes, not copies: with 2 configs and keys
                        // 0, 1, 3, the break at index 1 ends the loop before key 3 is read.
                        val copied = i + 1
                        if (copied == Templates.templates[controller.templateIndex].configs.size) break
                    }
                    val drawable = Templates.templateDrawables[controller.templateIndex]
                    val scale = controller.templateScaleConfig
                    SavingTemplateThread(
                        container,
                        template,
                        photos,
                        drawable,
                        scale.scaleX,
                        scale.scaleY,
                        scale.offsetX,
                        scale.offsetY
                    ).let { savingThread ->
                        controller.savingThread = savingThread
                        savingThread.start()
                    }
                }
            }
            13 -> {
                val root = target as ViewGroup
                val links = root.findViewById<FrameLayout>(R.id.links_container)
                val privacy = links.findViewById<TextView>(R.id.privacy_policy)
                val terms = links.findViewById<TextView>(R.id.terms_of_use)
                privacy.setOnClickListener(PRIVACY_POLICY)
                terms.setOnClickListener(TERMS_OF_USE)
                // Stacks the two links in a 40dp box, with the privacy policy on top and the terms
                // of use at the bottom.
                links.layoutParams.height = ViewUtils.dp(40)
                (privacy.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                (terms.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                // The LayoutParams fields were changed in place, which alone does not trigger a
                // new layout pass.
                links.requestLayout()
            }
            14 -> {
                val m = target as GalleryActivity
                // Without billing ready or a pending frame, the gallery just opens the picker;
                // premium status is only checked after that.
                if (!App.instance().isBillingReady() || m.pendingFrame == null) {
                    m.openPicker()
                } else if (App.instance().isPurchaseChecked() && App.instance().isPremium()) {
                    m.release()
                    PremiumDialog().show(m.supportFragmentManager, "javaClass")
                } else {
                    m.launch(ValentinePromo.newInstance(StringKeys.GALLERY_PROMO))
                }
            }
            else -> {
                val activity = target as SubscriptionsActivity
                // The canceled result is set before finish so the calling screen receives it.
                activity.setResult(Activity.RESULT_CANCELED)
                activity.finish()
            }
        }
    }

}
