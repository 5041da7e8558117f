/*
 * Hands its PromoListState to EventTracker; promo SKU callbacks later read it as view.
 */
package app.promo;

import base.EventTracker;
import ui.PromoListState;

public final class PromoPresenter extends EventTracker {
    public PromoPresenter(PromoListState state) {
        super(state);
    }
}
