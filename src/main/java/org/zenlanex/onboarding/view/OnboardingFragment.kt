/*
 * Hosts the onboarding pages as child fragments, swapping one in per onNextPage call while a
 * progress bar animates toward the current step. The fragment is also the presenter's view: the
 * presenter delivers the loaded offer through onSubscriptionReady, a page's subscribe tap goes
 * through onSubscribeClick to the presenter, and the presenter calls back showBillingSheet to run
 * the purchase. Onboarding ends through the activity's OnCloseOnboardingListener.
 */
package org.zenlanex.onboarding.view

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.fragment.app.Fragment

import org.zenlanex.App
import org.zenlanex.R
import org.zenlanex.onboarding.interfaces.OnCloseOnboardingListener
import org.zenlanex.onboarding.interfaces.OnboardingPageListener
import org.zenlanex.onboarding.interfaces.SubscriptionPaywallView
import org.zenlanex.onboarding.presenter.OnboardingPaywallPresenter
import org.zenlanex.subscriptions.Billing
import org.zenlanex.subscriptions.entity.SubscriptionEntity

class OnboardingFragment : Fragment(R.layout.f_onboarding), OnboardingPageListener, SubscriptionPaywallView {

    companion object {
        const val ANIMATION_DURATION: Int = 200
    }

    private var subscriptionEntity: SubscriptionEntity? = null
    private var progressBar: ProgressBar? = null
    private var presenter: OnboardingPaywallPresenter? = OnboardingPaywallPresenter(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressBar = view.findViewById(R.id.onboarding_progress_view)
        // Returning true consumes touches on the bar, so they are not passed on to its parents.
        progressBar?.setOnTouchListener { _, _ -> true }

        // Offers are fetched only for users holding neither subscription; otherwise
        // subscriptionEntity stays null.
        if (!App.instance.isUserSubscribedToPhoto && !App.instance.isUserSubscribedToVideo) {
            presenter?.loadSubscriptions()
        }

        onNextPage(0)
    }

    private fun animateProgress(progressBar: ProgressBar, page: Int) {
        // Animates from the current value to (page + 1) * 20, so page 0 reaches 20 and page 4
        // reaches 100, which hides the bar.
        ValueAnimator.ofInt(progressBar.progress, (page + 1) * 20).apply {
            duration = ANIMATION_DURATION.toLong()
            addUpdateListener { anim ->
                val progress = anim.animatedValue as Int
                progressBar.progress = progress
                progressBar.invalidate()
                if (progress >= 100) {
                    progressBar.visibility = View.GONE
                }
            }
        }.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches this fragment from the presenter so later presenter callbacks are dropped.
        presenter?.destroy()
    }

    override fun onNextPage(nextPage: Int) {
        when (nextPage) {
            // Page 4 is shown only if an offer has loaded and the user has no subscription;
            // otherwise onboarding closes instead.
            4 -> {
                val isSubscribedButtonAvailable =
                    App.instance.isUserSubscribedToPhoto || App.instance.isUserSubscribedToVideo
                if (subscriptionEntity == null || isSubscribedButtonAvailable) {
                    (requireActivity() as OnCloseOnboardingListener).onCloseOnboarding()
                    return
                }
            }
            // Page 5 always ends onboarding.
            5 -> {
                (requireActivity() as OnCloseOnboardingListener).onCloseOnboarding()
                return
            }
        }

        progressBar?.let {
            animateProgress(it, nextPage)
        }

        // The page receives the offer, which is null until onSubscriptionReady has run.
        val page: OnboardingPage = OnboardingPage.newInstance(nextPage, subscriptionEntity)
        page.listener = this
        val fragmentTransaction = childFragmentManager.beginTransaction()
        if (nextPage >= 0)
            fragmentTransaction.setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
        fragmentTransaction.replace(
            R.id.onboarding_page_container,
            page,
            "OnboardingPage_$nextPage"
        ).commit()
    }

    override fun onSubscribeClick(paywallId: String) {
        // Taps before an offer has loaded do nothing.
        subscriptionEntity?.let {
            presenter?.subscribe(it, paywallId)
        }
    }

    override fun onSubscriptionReady(subscriptionEntity: SubscriptionEntity) {
        this.subscriptionEntity = subscriptionEntity
    }

    override fun showBillingSheet(subscription: SubscriptionEntity, paywallId: String) {
        // Success clears the presenter's busy flag and closes onboarding; failure only clears the
        // flag, so the user stays on the page and can try again.
        Billing.makePurchase(
            requireActivity(),
            subscription.pckg,
            paywallId,
            "onboarding",
            {
                presenter?.onPurchaseCompleted()
                (requireActivity() as OnCloseOnboardingListener).onCloseOnboarding()
            },
            {
                presenter?.onPurchaseFailed(it)
            },
        )
    }

}
