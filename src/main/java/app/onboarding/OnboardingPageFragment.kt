/*
 * Shows one onboarding page chosen by the ARG_PAGE_NUMBER argument, from 0 to 4. Every page
 * schedules its next button to advance. Pages 1 and 2 post a GalleryImageRunnable that calls back
 * into loadScaledBitmap. Page 4 fills the subscribe button from a SubscriptionEntity argument,
 * depending on whether that product's trial was used. nextButton must be found before
 * setNextPageClickListener runs, and listener is cleared when the view is destroyed.
 */
package app.onboarding

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import app.constants.StringKeys
import app.editor.options.DismissClickListener
import app.image.ViewUtils
import app.subscription.SubscriptionPresenter
import com.google.android.material.textview.MaterialTextView
import org.zenlanex.subscriptions.entity.SubscriptionEntity
import pager.PageAdvanceRunnable
import org.zenlanex.subscriptions.view.buildSubscribeButtonSubtitle
import unnamed.ActionRunnable
import org.zenlanex.onboarding.interfaces.OnboardingPageListener
import org.zenlanex.App
import org.zenlanex.R

class OnboardingPageFragment(contentLayoutId: Int) : Fragment(contentLayoutId) {
  @JvmField var listener: OnboardingPageListener? = null
  lateinit var nextButton: MaterialTextView

  override fun onDestroyView() {
    super.onDestroyView()
    // Ties the listener's lifetime to the view: it is dropped here and not restored by
    // onViewCreated.
    this.listener = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    nextButton = view.findViewById(R.id.next_button)

    val root = view as ViewGroup
    // Missing arguments give null, which, like any number outside 0..4, falls to the throwing else
    // branch.
    when (arguments?.getInt("ARG_PAGE_NUMBER")) {
      // Each page arms its next button for the next page; page 3 goes to the paywall, page 4 closes.
      0 -> setNextPageClickListener(1)
      1 -> {
        setNextPageClickListener(2)
        val imageView = root.findViewById<AppCompatImageView>(R.id.onboarding_gallery)
        // Posted rather than run now because loadScaledBitmap reads the view's width, which is
        // zero before layout and would make the scaled bitmap creation fail.
        root.post(GalleryImageRunnable(this, imageView, 0))
      }
      2 -> {
        setNextPageClickListener(3)
        val imageView = root.findViewById<AppCompatImageView>(R.id.onboarding_gallery)
        root.post(GalleryImageRunnable(this, imageView, 1))
      }
      3 -> {
        setNextPageClickListener(4)
      }
      4 -> {
        // The entity argument is required on this page; without it the !! throws before anything
        // is drawn.
        val subscriptionEntity: SubscriptionEntity = arguments?.getParcelable<SubscriptionEntity>("SUBSCRIPTION_ENTITY")!!
        setNextPageClickListener(5)
        root.post(ActionRunnable(root))
        val subscriptionButton = root.findViewById<ViewGroup>(R.id.subscribe_button)
        // Relies on the button's first child being the title and the second the subtitle, both
        // inside a FrameLayout.
        val titleView = subscriptionButton.getChildAt(0) as MaterialTextView
        val subtitleView = subscriptionButton.getChildAt(1) as MaterialTextView
        // While this product's trial is unused, show the monthly price and pin the title 12dp from
        // the top; otherwise hide the price and centre the title.
        if (!App.instance().passedTrials.contains(subscriptionEntity.sku)) {
          (titleView.layoutParams as FrameLayout.LayoutParams).apply {
            topMargin = ViewUtils.dpToPx(12)
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
          }
          subtitleView.visibility = View.VISIBLE
          subtitleView.text = subscriptionEntity.buildSubscribeButtonSubtitle(
            requireContext(),
            SubscriptionPresenter.Period.MONTHLY, getString(R.string.subscriptions_period_monthly).lowercase()
          )
        } else {
          subtitleView.visibility = View.GONE
          (titleView.layoutParams as FrameLayout.LayoutParams).apply {
            topMargin = 0
            gravity = Gravity.CENTER
          }
        }
        subscriptionButton.setOnClickListener(DismissClickListener(this))
      }
      else -> throw IllegalArgumentException("Нет такой страницы")
    }
  }

  fun setNextPageClickListener(pageNumber: Int) {
    // nextButton must be assigned first; its click handler is attached after 200 ms.
    nextButton.postDelayed(PageAdvanceRunnable(this, pageNumber), 200L)
  }

  companion object {
    /**
     * Joins the prefix and the app's onboarding paywall value with an underscore.
     */
    fun paywallId(): String = StringKeys.paywallIdPrefix + "_" + App.instance().onboardingPaywall
  }

  fun loadScaledBitmap(view: View, drawableRes: Int): Bitmap {
    val original = BitmapFactory.decodeResource(
      resources,
      drawableRes,
      BitmapFactory.Options().apply {
        inPreferredConfig = Bitmap.Config.RGB_565
      }
    )
    // Keeps the aspect ratio at the view's width and truncates the height: a 540x600 drawable in a
    // 1080px view becomes 1080x1200.
    return Bitmap.createScaledBitmap(original, view.width, (view.width.toDouble() / original.width * original.height).toInt(), true)

  }
}
