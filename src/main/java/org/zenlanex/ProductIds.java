package org.zenlanex;

/**
 * The offerings the onboarding paywall loads, in the order OnboardingPaywallPresenter asks for them.
 */
public final class ProductIds {

    public String firstProductId() {
        return "video_offering";
    }

    public String secondProductId() {
        return "filters_offering";
    }

    public String thirdProductId() {
        return "filters+videos";
    }
}
