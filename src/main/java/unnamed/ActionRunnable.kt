package unnamed

import app.onboarding.LegalLinkClickListener.PRIVACY_POLICY as PrivacyPolicyClick
import app.onboarding.LegalLinkClickListener.TERMS_OF_USE as TermsOfUseClick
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
import app.crop.TemplateController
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

    constructor(target: WeakReference<*>) : this(0, target)
    constructor(target: TemplateController) : this(9, target)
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
            // Saves each selected entry in index order, then reports completion once after the
            // loop.
            9 -> {
                val m = target as TemplateController
                var i = 0
                val n = m.photoUris.size()
                while (i < n) {
                    val key = m.photoUris.keyAt(i)
                    val get = m.photoUris[key]
                    m.addPhoto(get, key)
                    i++
                }
                m.activity.onPhotoSelected()
            }
            // Treats the touch as a tap: returns if the pointer moved 4dp or more on either axis,
            // or if there was no down point.
            10 -> {
                val m = target as ImageViewContainer
                val m1 = m.downPoint
                val n1 = m.upPoint
                // Expands only with a down point and either no up point or one within 4dp of it
                when {
                    m1 != null && n1 != null -> {
                        if (!(abs(n1.x - m1.x) < ViewUtils.dp(4)) || !(abs(n1.y - m1.y) < ViewUtils.dp(4))) return
                    }
                    // This branch only sees a case where one point is null; it returns for a
                    // missing down point, leaving a down point with no up point to proceed.
                    m1 == null || n1 != null -> return
                }
                val p1 = m.listenerRef ?: return
                p1.get()?.setExpanded(true)
            }
            11 -> {
                val m = target as IntensitySeekBar
                val progress = m.progress
                // Animates from 0 to the distance back to initialProgress; the listener gets the
                // starting progress so it can add each animated offset to it.
                ValueAnimator.ofInt(0, m.initialProgress - m.progress).let { n ->
                    n.addUpdateListener(IntensityUpdateListener(m, progress))
                    n.start()
                }
            }
            // Does nothing when no frame is selected.
            12 -> {
                val templatesActivity = target as TemplatesActivity
                val p_ = templatesActivity.templateController
                if (p_ != null) {
                    // Frame names are 1-based while indices are 0-based.
                    App.instance().logEvent(Analytics.SAVE_FRAME, mapOf("frame" to "frame_${p_.templateIndex + 1}"))
                    val h1 = p_.photosContainer
                    val template = Templates.templates[p_.templateIndex]
                    // One slot per template config; slots with no selection stay null.
                    val b = Array<Uri?>(Templates.templates[p_.templateIndex].configs.size) { null }
                    for (i in 0 until p_.photoUris.size()) {
                        val key = p_.photoUris.keyAt(i)
                        // Keys left from a larger template have no slot here and are not copied.
                        if (key >= b.size) continue
                        b[key] = p_.photoUris[key]
                        val n = i + 1
                        // Stops once as many entries as there are configs have been copied, so
                        // extra selections are ignored.
                        if (n == Templates.templates[p_.templateIndex].configs.size) break
                    }
                    val a2 = Templates.templateDrawables[p_.templateIndex]
                    val d = p_.templateScaleConfig
                    SavingTemplateThread(
                        h1,
                        template,
                        b,
                        a2,
                        d.scaleX,
                        d.scaleY,
                        d.offsetX,
                        d.offsetY
                    ).let { n1 ->
                        p_.savingThread = n1
                        n1.start()
                    }
                }
            }
            13 -> {
                val m = target as ViewGroup
                val l = m.findViewById<FrameLayout>(R.id.links_container)
                val h1 = l.findViewById<TextView>(R.id.privacy_policy)
                val p1 = l.findViewById<TextView>(R.id.terms_of_use)
                h1.setOnClickListener(PrivacyPolicyClick)
                p1.setOnClickListener(TermsOfUseClick)
                // Packs both links into a 40dp container, privacy policy at the top and terms of
                // use at the bottom.
                l.layoutParams.height = ViewUtils.dp(40)
                val n1 = h1.layoutParams
                (n1 as FrameLayout.LayoutParams).gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                val o = p1.layoutParams
                (o as FrameLayout.LayoutParams).gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                l.requestLayout()
            }
            14 -> {
                val m = target as GalleryActivity
                // Opens the picker directly when billing is not ready or no frame is pending;
                // otherwise premium users get the dialog and everyone else the promo.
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
                val m = target as SubscriptionsActivity
                m.setResult(Activity.RESULT_CANCELED)
                m.finish()
            }
        }
    }

}
