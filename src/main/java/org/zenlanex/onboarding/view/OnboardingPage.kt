/*
 * Each fragment shows one onboarding screen. newInstance picks a layout from the page number,
 * choosing and logging a paywall variant for the paywall page, and stores the page and
 * subscription in the arguments. onViewCreated finds the next button and dispatches on the stored
 * page to a setup method. Every setup method arms that button to report the following page to
 * listener. Image pages scale bitmaps to the gallery width after layout, and the paywall arranges
 * the legal links and the subscribe button's title and subtitle.
 */
package org.zenlanex.onboarding.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.google.android.material.textview.MaterialTextView
import org.zenlanex.App
import org.zenlanex.R
import org.zenlanex.onboarding.interfaces.OnboardingPageListener
import org.zenlanex.subscriptions.entity.SubscriptionEntity
import app.subscription.SubscriptionPresenter
import org.zenlanex.subscriptions.view.buildSubscribeButtonSubtitle
import org.zenlanex.tools.openPrivacyPolicy
import org.zenlanex.tools.openTermsOfUse
import org.zenlanex.tools.toPx

// The default layout gives the no-argument constructor a re-created fragment manager needs; the
// onboarding then opens its first page again.
class OnboardingPage(@LayoutRes layout: Int = 0) : Fragment(layout) {

    /**
     * Receives onNextPage and onSubscribeClick. It is nulled after the first next click, so later
     * taps report nothing, and again in onDestroy.
     */
    var listener: OnboardingPageListener? = null

    /**
     * Assigned in onViewCreated before setupPage runs, so every setup method can use it.
     */
    private lateinit var nextButton: MaterialTextView

    private fun getBitmap(@DrawableRes drawable: Int): Bitmap {
        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, halving the decoded
        // image's memory.
        val options = BitmapFactory.Options().apply { inPreferredConfig = Bitmap.Config.RGB_565 }
        return BitmapFactory.decodeResource(resources, drawable, options)
    }

    private fun getScaledByWidthImage(galleryView: View, @DrawableRes drawable: Int): Bitmap {
        var bitmap = getBitmap(drawable)

        bitmap = Bitmap.createScaledBitmap(
            bitmap,
            galleryView.width,
            (bitmap.height * (galleryView.width / bitmap.width.toDouble())).toInt(),
            true
        )
        return bitmap
    }

    /**
     * Until the delayed action runs, this code has attached no click handler, so taps in the first
     * 200 ms do nothing.
     */
    private fun setNextPageClickListener(page: Int) {
        nextButton.postDelayed({
            nextButton.setOnClickListener {
                listener?.onNextPage(page)
                listener = null
            }
        }, 200)
    }

    private fun setupFirstPage(root: ViewGroup) {
        setNextPageClickListener(ONBOARDING_PAGE_2)

        val gallery = root.findViewById<AppCompatImageView>(R.id.onboarding_gallery)

        // Posted so the gallery has been measured and its width is nonzero when scaling.
        root.post {
            val bitmap = getScaledByWidthImage(gallery, R.drawable.ic_onboarding_page_1_filters)

            gallery.setImageBitmap(bitmap)
        }
    }

    /**
     * A null page, from missing arguments, falls into the else branch and throws.
     */
    private fun setupPage(root: ViewGroup, page: Int?) {
        when (page) {
            ONBOARDING_PAGE_0 -> setupZeroPage(root)
            ONBOARDING_PAGE_1 -> setupFirstPage(root)
            ONBOARDING_PAGE_2 -> setupSecondPage(root)
            ONBOARDING_PAGE_3 -> setupThirdPage(root)
            ONBOARDING_PAGE_PAYWALL -> {
                // The paywall page requires a non-null entity in the arguments, otherwise !!
                // throws.
                val subscriptionEntity: SubscriptionEntity =
                    arguments?.getParcelable(SUBSCRIPTION_ENTITY)!!
                setupPaywall(root, subscriptionEntity)
            }
            else -> throw IllegalArgumentException("Нет такой страницы")
        }
    }

    private fun setupPaywall(root: ViewGroup, subscriptionEntity: SubscriptionEntity) {
        // On the paywall the next button reports ONBOARDING_CLOSE, not another page.
        setNextPageClickListener(ONBOARDING_CLOSE)

        root.post {
            val linksContainer = root.findViewById<FrameLayout>(R.id.links_container)

            val privacyPolicy = linksContainer.findViewById<TextView>(R.id.privacy_policy)
            val termsOfUse = linksContainer.findViewById<TextView>(R.id.terms_of_use)

            privacyPolicy.setOnClickListener { openPrivacyPolicy(it) }
            termsOfUse.setOnClickListener { openTermsOfUse(it) }

            // The fixed height holds both links, with privacy policy at the top and terms at the
            // bottom.
            linksContainer.layoutParams.height = toPx(40)

            (privacyPolicy.layoutParams as FrameLayout.LayoutParams).gravity =
                Gravity.TOP or Gravity.CENTER_HORIZONTAL
            (termsOfUse.layoutParams as FrameLayout.LayoutParams).gravity =
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

            // Changing layoutParams in place does not trigger a new layout pass, so one is
            // requested.
            linksContainer.requestLayout()
        }

        val subscribeButtonContainer = root.findViewById<ViewGroup>(R.id.subscribe_button)
        // Relies on child order: index 0 is the title and index 1 the subtitle, and both must be
        // MaterialTextView or the cast throws.
        val title = subscribeButtonContainer.getChildAt(0) as MaterialTextView
        val subtitle = subscribeButtonContainer.getChildAt(1) as MaterialTextView

        // If this SKU's trial was already used, the subtitle is hidden and the title centred.
        // Otherwise the title sits at the top with a 12 px margin above the monthly subtitle.
        if (subscriptionEntity.sku in App.instance.passedTrials) {
            subtitle.visibility = View.GONE
            (title.layoutParams as FrameLayout.LayoutParams).topMargin = 0
            (title.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER

        } else {
            (title.layoutParams as FrameLayout.LayoutParams).topMargin = toPx(12)
            (title.layoutParams as FrameLayout.LayoutParams).gravity =
                Gravity.TOP or Gravity.CENTER_HORIZONTAL
            subtitle.visibility = View.VISIBLE
            subtitle.text = subscriptionEntity.buildSubscribeButtonSubtitle(
                requireContext(),
                SubscriptionPresenter.Period.MONTHLY,
                getString(R.string.subscriptions_period_monthly).lowercase()
            )
        }

        subscribeButtonContainer.setOnClickListener {
            // Sends the same paywall id that selectPaywall logs.
            listener?.onSubscribeClick(getPaywallId())
        }
    }

    private fun setupSecondPage(root: ViewGroup) {
        setNextPageClickListener(ONBOARDING_PAGE_3)

        val gallery = root.findViewById<AppCompatImageView>(R.id.onboarding_gallery)


        root.post {
            val bitmap = getScaledByWidthImage(gallery, R.drawable.ic_onboarding_page_2_instruments)
            // Decoded only for its dimensions, to compute the first page's scaled height.
            val firstPageBitmap = getBitmap(R.drawable.ic_onboarding_page_1_filters)

            // Shift the image so its bottom lines up with the first page's image
            val offset = (
                    firstPageBitmap.height *
                            (gallery.width / firstPageBitmap.width.toDouble()) -
                            bitmap.height
                    ).toInt()
            (gallery.layoutParams as ConstraintLayout.LayoutParams).bottomMargin += offset
            // Example with a 1080-wide gallery: a 500x1000 first image scales to 2160 high and a
            // 500x800 second image to 1728, so bottomMargin grows by 432.
            gallery.requestLayout()

            gallery.setImageBitmap(bitmap)
        }
    }

    private fun setupThirdPage(root: ViewGroup) {
        setNextPageClickListener(ONBOARDING_PAGE_PAYWALL)
    }

    private fun setupZeroPage(root: ViewGroup) {
        setNextPageClickListener(ONBOARDING_PAGE_1)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Drops the reference so no callback reaches the listener after destruction.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        nextButton = view.findViewById(R.id.next_button)

        // The page number is read from the arguments set in newInstance.
        setupPage(view as ViewGroup, arguments?.getInt(PAGE_NUMBER))
    }

    companion object {

        /**
         * Pages 0 to 4 run in this order. ONBOARDING_CLOSE is passed only to onNextPage, and
         * newInstance rejects it.
         */
        const val ONBOARDING_PAGE_0 = 0
        const val ONBOARDING_PAGE_1 = 1
        const val ONBOARDING_PAGE_2 = 2
        const val ONBOARDING_PAGE_3 = 3
        const val ONBOARDING_PAGE_PAYWALL = 4
        const val ONBOARDING_CLOSE = 5

        const val PAGE_NUMBER = "ARG_PAGE_NUMBER"
        const val SUBSCRIPTION_ENTITY = "SUBSCRIPTION_ENTITY"

        /**
         * Reads App.instance.onboardingPaywall, so "2" gives "onboarding_2".
         */
        private fun getPaywallId() = "onboarding_${App.instance.onboardingPaywall}"

        /**
         * Logs the show event before choosing the layout, so an unsupported value is logged and
         * then throws. Values "1" to "3" map to layouts 0 to 2.
         */
        private fun selectPaywall(): Int {
            App.instance.logEvent(
                "paywall_show",
                mapOf(
                    "id" to getPaywallId(),
                    "source" to "onboarding"
                )
            )

            return when (App.instance.onboardingPaywall) {
                "1" -> R.layout.f_onboarding_paywall_0
                "2" -> R.layout.f_onboarding_paywall_1
                "3" -> R.layout.f_onboarding_paywall_2
                else -> throw IllegalArgumentException(
                    "Пэйвол с номером ${App.instance.onboardingPaywall} не тестируется"
                )
            }
        }

        /**
         * The entity may be null for non-paywall pages, but the paywall page needs it.
         */
        fun newInstance(
            page: Int,
            subscriptionEntity: SubscriptionEntity?
        ): OnboardingPage {
            // The chosen layout goes to the constructor, and the page number is also kept in the
            // arguments for setupPage.
            return OnboardingPage(
                when (page) {
                    ONBOARDING_PAGE_0 -> R.layout.f_onboarding_page_0
                    ONBOARDING_PAGE_1 -> R.layout.f_onboarding_page_1
                    ONBOARDING_PAGE_2 -> R.layout.f_onboarding_page_2
                    ONBOARDING_PAGE_3 -> R.layout.f_onboarding_page_3
                    ONBOARDING_PAGE_PAYWALL -> selectPaywall()

                    else -> throw IllegalArgumentException("Нет такой страницы")
                }
            ).apply {

                // putParcelable accepts null, so a missing entity is stored as null.
                arguments = Bundle().apply {
                    putInt(PAGE_NUMBER, page)
                    putParcelable(SUBSCRIPTION_ENTITY, subscriptionEntity)
                }
            }
        }
    }
}
