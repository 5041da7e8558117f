package org.zenlanex;

/**
 * The offerings the onboarding paywall loads, in the order OnboardingPaywallPresenter asks for them.
 */
public final class ProductIds {

    public String videoOfferingId() {
        return "video_offering";
    }

    public String filtersOfferingId() {
        return "filters_offering";
    }

    /**
     * These ids are fixed literals; changing one changes which offering the billing is asked for.
     */
    public String filtersAndVideosOfferingId() {
        return "filters+videos";
    }
}
