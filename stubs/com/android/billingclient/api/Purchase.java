// Stand-in for Google Play Billing's Purchase, which no registry serves: the store's record of one
// bought product.
package com.android.billingclient.api;

public final class Purchase {
    private final String sku;

    /**
     * Takes the product id directly; Play Billing builds a Purchase from purchase JSON and a
     * signature.
     */
    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() { return sku; }
}
