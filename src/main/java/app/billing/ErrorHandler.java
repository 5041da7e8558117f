/*
 * Two-argument callback for a failed purchase that routes the error by product: after rejecting
 * null arguments it asks BillingManager.findCallback for the callback registered under the
 * purchase's productId and, when one exists, reports the error to it through notifyError. With no
 * callback for that product the error is dropped.
 */
package app.billing;

import kotlin.Unit;
import app.function.Func2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import u8.PurchaseCallback;
import v8.Purchase;

public final class ErrorHandler extends Lambda implements Func2 {

    public final BillingManager owner;

    public ErrorHandler(BillingManager billingManager) {
        super(2);
        this.owner = billingManager;
    }

    @Override
    public final Object apply(Object purchase, Object error) {
        Purchase purchase2 = (Purchase) purchase;
        PurchasesError purchasesError = (PurchasesError) error;
        Intrinsics.checkNotNullParameter(purchase2, "purchase");
        Intrinsics.checkNotNullParameter(purchasesError, "error");
        PurchaseCallback purchaseCallback = BillingManager.findCallback(this.owner, purchase2.productId);
        if (purchaseCallback != null) {
            BillingManager.notifyError(this.owner, purchaseCallback, purchasesError);
        }
        return Unit.INSTANCE;
    }
}
