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
import org.zenlanex.subscriptions.view.buildSubscribeButtonSubtitle as formatPeriodPrice
import unnamed.ActionRunnable
import org.zenlanex.onboarding.interfaces.OnboardingPageListener as OnboardingBinding
import org.zenlanex.App
import org.zenlanex.R

/**
 * One class serves pages 0–4, chosen by ARG_PAGE_NUMBER.
 */
class OnboardingFragment2(contentLayoutId: Int) : Fragment(contentLayoutId) {
  @JvmField var binding: OnboardingBinding? = null
  lateinit var nextButton: MaterialTextView

  override fun onDestroyView() {
    super.onDestroyView()
    this.binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    nextButton = view.findViewById(R.id.next_button)

    val root = view as ViewGroup
    // Missing arguments give null, which falls to the else branch and throws.
    when (arguments?.getInt("ARG_PAGE_NUMBER")) {
      // Each page schedules an advance to the next; page 3 goes to the paywall, page 4 closes.
      0 -> scheduleAdvance(1)
      1 -> {
        scheduleAdvance(2)
        val imageView = root.findViewById<AppCompatImageView>(R.id.onboarding_gallery)
        // Posted so loadScaledBitmap reads the gallery width after measurement.
        root.post(GalleryImageRunnable(this, imageView, 0))
      }
      2 -> {
        scheduleAdvance(3)
        val imageView = root.findViewById<AppCompatImageView>(R.id.onboarding_gallery)
        root.post(GalleryImageRunnable(this, imageView, 1))
      }
      3 -> {
        scheduleAdvance(4)
      }
      4 -> {
        // Page 4 requires SUBSCRIPTION_ENTITY; a missing value throws here.
        val subscriptionEntity: SubscriptionEntity = arguments?.getParcelable<SubscriptionEntity>("SUBSCRIPTION_ENTITY")!!
        scheduleAdvance(5)
        root.post(ActionRunnable(root))
        val subscriptionButton = root.findViewById<ViewGroup>(R.id.subscribe_button)
        val linkView = subscriptionButton.getChildAt(0) as MaterialTextView
        val infoView = subscriptionButton.getChildAt(1) as MaterialTextView
        // While this product's trial is unused, show the monthly price and pin the link 12dp from
        // the top; otherwise hide the price and centre the link.
        if (!App.instance().passedTrials.contains(subscriptionEntity.sku)) {
          (linkView.layoutParams as FrameLayout.LayoutParams).apply {
            topMargin = ViewUtils.dpToPx(12)
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
          }
          infoView.visibility = View.VISIBLE
          infoView.text = subscriptionEntity.formatPeriodPrice(
            requireContext(),
            SubscriptionPresenter.Period.MONTHLY, getString(R.string.subscriptions_period_monthly).lowercase()
          )
        } else {
          infoView.visibility = View.GONE
          (linkView.layoutParams as FrameLayout.LayoutParams).apply {
            topMargin = 0
            gravity = Gravity.CENTER
          }
        }
        subscriptionButton.setOnClickListener(DismissClickListener(this))
      }
      else -> throw IllegalArgumentException("Нет такой страницы")
    }
  }

  fun scheduleAdvance(pageNumber: Int) {
    // nextButton must be assigned first; the advance fires after 200 ms.
    nextButton.postDelayed(PageAdvanceRunnable(this, pageNumber), 200L)
  }

  companion object {
    fun lookupKey(): String = StringKeys.lookupKeyPrefix + "_" + App.instance().onboardingPaywall
  }

  fun loadScaledBitmap(view: View, drawableRes: Int): Bitmap {
    val width = view.width
    val original = BitmapFactory.decodeResource(
      resources,
      drawableRes,
      BitmapFactory.Options().apply {
        inPreferredConfig = Bitmap.Config.RGB_565
      }
    )
    // Keeps the aspect ratio at the view's width: view 1080 wide, drawable 720x1280 gives height
    // 1080 / 720 * 1280 = 1920.
    return Bitmap.createScaledBitmap(original, width, (view.width.toDouble() / original.width * original.height).toInt(), true)

  }
}
