// Stand-in for Google Play Billing's SkuDetails, which no registry serves: one store product as the
// billing stand-in's catalogue describes it.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String title;
    private final String price;
    private final String subscriptionPeriod;

    /**
     * Four plain fields; Play Billing parses SkuDetails from JSON.
     */
    public SkuDetails(String sku, String title, String price, String subscriptionPeriod) {
        this.sku = sku;
        this.title = title;
        this.price = price;
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getSku() { return sku; }

    public String getTitle() { return title; }

    /** The formatted price, e.g. "$4.99". */
    public String getPrice() { return price; }

    /** ISO 8601 period: P1W, P1M or P1Y. */
    public String getSubscriptionPeriod() { return subscriptionPeriod; }
}
