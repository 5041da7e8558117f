package ui;

import org.zenlanex.subscriptions.entity.SubscriptionEntity;

/** The onboarding paywall's view as its presenter sees it: it gets the offer, then runs its purchase. */
public interface SkuDetailsState extends PromoState {
    /**
     * The offer arrives before startPurchase can run for it.
     */
    void setSkuDetails(SubscriptionEntity subscription);
}
