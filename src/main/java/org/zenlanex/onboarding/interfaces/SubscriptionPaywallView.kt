/*
 * Receives a paywall presenter's loaded subscription, then opens the billing flow for a chosen
 * one.
 */
package org.zenlanex.onboarding.interfaces

import org.zenlanex.subscriptions.entity.SubscriptionEntity

interface SubscriptionPaywallView {
    fun onSubscriptionReady(subscriptionEntity: SubscriptionEntity)
    fun showBillingSheet(subscription: SubscriptionEntity, paywallId: String)
}
