package base;

import org.zenlanex.subscriptions.entity.SubscriptionEntity;

import ui.PromoState;

/**
 * Presenter of a paywall view: holds the view, and keeps a second purchase from starting while
 * one is open. The view clears purchaseInProgress when the purchase ends either way.
 */
public class EventTracker {
    public PromoState view;
    public boolean purchaseInProgress;

    public EventTracker(PromoState view) {
        this.view = view;
    }

    /** Starts buying the chosen product through the view; a tap while a purchase is open is ignored. */
    public final void onPurchaseClicked(SubscriptionEntity subscription, String paywallId) {
        // The flag is set before startPurchase, so a tap handled while that call runs is already
        // ignored.
        if (purchaseInProgress) return;
        purchaseInProgress = true;
        // With no view the flag still stays set, and only the view clears it.
        if (view != null) view.startPurchase(subscription, paywallId);
    }
}
