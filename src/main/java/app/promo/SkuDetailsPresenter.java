/*
 * Hands its SkuDetailsState to EventTracker; SkuDetailsFunction reads it back as view.
 */
package app.promo;

import base.EventTracker;
import ui.SkuDetailsState;

public final class SkuDetailsPresenter extends EventTracker {
    public SkuDetailsPresenter(SkuDetailsState state) {
        super(state);
    }
}
