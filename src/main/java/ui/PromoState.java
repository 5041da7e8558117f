package ui;

import org.zenlanex.subscriptions.entity.SubscriptionEntity;

/**
 * A paywall view as its presenter (base.EventTracker) sees it: the screen that runs the purchase
 * of the product the user chose.
 */
public interface PromoState {
    /**
     * paywallId names the paywall the purchase is reported from.
     */
    void startPurchase(SubscriptionEntity subscription, String paywallId);
}
