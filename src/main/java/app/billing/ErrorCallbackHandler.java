/*
 * Two-argument callback for a failed purchase: it rejects a null purchase or error, ignores the
 * purchase itself, and reports the error through BillingManager.notifyError to the product-change
 * callback given at construction. If that callback is null nothing is reported, and the result is
 * Unit either way. super(2) records the arity.
 */
package app.billing;

import kotlin.Unit;
import app.function.Func2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import u8.ProductChangeCallback;
import v8.Purchase;

public final class ErrorCallbackHandler extends Lambda implements Func2 {

    public final ProductChangeCallback callback;
    public final BillingManager owner;

    public ErrorCallbackHandler(BillingManager billingManager, ProductChangeCallback callback) {
        super(2);
        this.owner = billingManager;
        this.callback = callback;
    }

    @Override
    public final Object apply(Object purchase, Object error) {
        Purchase purchase2 = (Purchase) purchase;
        PurchasesError purchasesError = (PurchasesError) error;
        Intrinsics.checkNotNullParameter(purchase2, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(purchasesError, "error");
        ProductChangeCallback productChangeCallback = this.callback;
        if (productChangeCallback != null) {
            BillingManager.notifyError(this.owner, productChangeCallback, purchasesError);
        }
        return Unit.INSTANCE;
    }
}
