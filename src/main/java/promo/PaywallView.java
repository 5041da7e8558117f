package promo;

import ui.PromoState;

/** A promo view that handles the back press itself while no purchase is open. */
public interface PaywallView extends PromoState {
    /**
     * ValentinePromo also calls this from its close button, not only on a system back press.
     */
    void handleBackPress();
}
