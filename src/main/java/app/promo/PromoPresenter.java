package app.promo;

import base.PaywallPresenter;
import ui.PromoListState;

/**
 * Presenter that is bound to a PromoListState at construction.
 */
public final class PromoPresenter extends PaywallPresenter {
    public PromoPresenter(PromoListState state) {
        super(state);
    }
}
