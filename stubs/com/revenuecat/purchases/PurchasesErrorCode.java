// Stand-in for RevenueCat's PurchasesErrorCode, which no registry serves: why a store call failed.
package com.revenuecat.purchases;

public enum PurchasesErrorCode {
    PurchaseNotAllowedError("The device or user is not allowed to make the purchase."),
    StoreProblemError("There was a problem with the store.");

    public final String description;

    PurchasesErrorCode(String description) {
        this.description = description;
    }
}
