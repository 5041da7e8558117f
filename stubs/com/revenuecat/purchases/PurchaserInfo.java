// Stand-in for RevenueCat's PurchaserInfo, which no registry serves: what the store reports the user
// owns.
package com.revenuecat.purchases;

import java.util.Set;

public final class PurchaserInfo {
    private final Set<String> allPurchasedSkus;
    private final Set<String> activeSubscriptions;

    public PurchaserInfo(Set<String> allPurchasedSkus, Set<String> activeSubscriptions) {
        this.allPurchasedSkus = allPurchasedSkus;
        this.activeSubscriptions = activeSubscriptions;
    }

    /** Every SKU ever bought, expired ones included. */
    public Set<String> getAllPurchasedSkus() { return allPurchasedSkus; }

    /** The SKUs of the subscriptions running now. */
    public Set<String> getActiveSubscriptions() { return activeSubscriptions; }
}
