// Stand-in for RevenueCat's PurchasesError, which no registry serves: a failed store call.
package com.revenuecat.purchases;

public final class PurchasesError {
    public final PurchasesErrorCode code;
    /** What went wrong, for the user: the code's description. */
    public final String message;

    public PurchasesError(PurchasesErrorCode code) {
        this.code = code;
        this.message = code.description;
    }
}
