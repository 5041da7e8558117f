package app.promo;

import base.PaywallPresenter;
import ui.SkuDetailsState;

/**
 * Presenter that is bound to a SkuDetailsState at construction.
 */
public final class SkuDetailsPresenter extends PaywallPresenter {
    public SkuDetailsPresenter(SkuDetailsState state) {
        super(state);
    }
}
