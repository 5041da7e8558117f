package org.zenlanex;

/**
 * SKUs the onboarding and promo screens look for. The subscription SKU is the one
 * OnboardingPaywallPresenter keeps; the tree holds no value for the promo's secondary SKUs, so
 * they are null and those lookups find no product.
 */
public final class SkuIds {

    public String getSubscriptionSku() {
        return "presets_frames_video_monthly";
    }

    /**
     * All three secondary getters return null, so calling a method on the result throws
     * NullPointerException.
     */
    public String getFiltersSecondarySku() {
        return null;
    }

    public String getVideoSecondarySku() {
        return null;
    }

    public String getAllSecondarySku() {
        return null;
    }
}
