/*
 * Two-argument callback for a successful purchase: after rejecting a null purchase or purchaser
 * info, it wraps the product-change callback and both values in a PurchaseUpdateAction and passes
 * that to the owner's post method. onPurchaseUpdated therefore runs only when the posted action is
 * invoked, not here. A null callback means nothing is posted.
 */
package app.billing;

import kotlin.Unit;
import app.function.Func2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import u8.ProductChangeCallback;
import v8.Purchase;

public final class PurchaseHandler extends Lambda implements Func2 {

    public final BillingManager owner;
    public final ProductChangeCallback callback;

    public PurchaseHandler(BillingManager billingManager, ProductChangeCallback callback) {
        super(2);
        this.owner = billingManager;
        this.callback = callback;
    }

    @Override
    public final Object apply(Object purchaseDetails, Object info) {
        Purchase purchaseDetails2 = (Purchase) purchaseDetails;
        PurchaserInfo info2 = (PurchaserInfo) info;
        Intrinsics.checkNotNullParameter(purchaseDetails2, "purchaseDetails");
        Intrinsics.checkNotNullParameter(info2, "info");
        ProductChangeCallback productChangeCallback = this.callback;
        if (productChangeCallback != null) {
            this.owner.post(new PurchaseUpdateAction(productChangeCallback, this, purchaseDetails2, info2));
        }
        return Unit.INSTANCE;
    }
}
