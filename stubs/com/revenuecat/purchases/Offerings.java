// Stand-in for RevenueCat's Offerings, which no registry serves: every offering of the app by id.
package com.revenuecat.purchases;

import java.util.Map;

public final class Offerings {
    public final Map<String, Offering> offeringsById;

    public Offerings(Map<String, Offering> offeringsById) {
        this.offeringsById = offeringsById;
    }
}
