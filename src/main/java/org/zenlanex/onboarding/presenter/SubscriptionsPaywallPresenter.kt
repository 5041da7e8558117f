/*
 * Fetches offers via Billing and passes the package with the expected product id to the view. A
 * busy flag, set by subscribe and cleared by either purchase callback, keeps a second billing
 * sheet from opening; destroy drops the view reference.
 */
package org.zenlanex.onboarding.presenter

import com.revenuecat.purchases.Package

import org.zenlanex.onboarding.interfaces.SubscriptionPaywallView
import org.zenlanex.subscriptions.Billing
import org.zenlanex.subscriptions.entity.SubscriptionEntity

class SubscriptionsPaywallPresenter(private var view: SubscriptionPaywallView?) {

    private var subscriptionInProgress = false

    fun loadSubscriptions() {
        Billing.getOffers(listOf(
            "video_offering",
            "filters_offering",
            "filters+videos",
        ), this::onGetSkuDetails, {})
    }

    private fun onGetSkuDetails(rcPackages: List<Package>) {
        // The first matching package wins; with no match the view never receives an offer.
        rcPackages.find { it.product.sku == "presets_frames_video_monthly" }?.let {
            view?.onSubscriptionReady(SubscriptionEntity(it))
        }
    }

    fun onPurchaseCompleted() {
        subscriptionInProgress = false
    }

    fun onPurchaseFailed(error: String) {
        subscriptionInProgress = false
    }

    fun subscribe(subscription: SubscriptionEntity, paywallId: String) {
        // A purchase already in progress blocks further subscribe calls.
        if (subscriptionInProgress) return
        subscriptionInProgress = true
        view?.showBillingSheet(subscription, paywallId)
    }

    fun destroy() {
        view = null
    }

}
