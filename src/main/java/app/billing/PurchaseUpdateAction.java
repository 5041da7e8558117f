/*
 * Deferred purchase notification built by PurchaseHandler: call() forwards the stored purchase and
 * purchaser info to the callback's onPurchaseUpdated and returns Unit. call() does not check the
 * callback, which PurchaseHandler only passes when non-null.
 */
package app.billing;

import kotlin.Unit;
import app.function.Func0;
import kotlin.jvm.internal.Lambda;
import u8.ProductChangeCallback;
import v8.Purchase;

public final class PurchaseUpdateAction extends Lambda implements Func0 {

    public final ProductChangeCallback callback;
    public final Purchase purchaseDetails;
    public final PurchaserInfo info;

    public PurchaseUpdateAction(ProductChangeCallback callback, PurchaseHandler purchaseHandler, Purchase purchaseDetails, PurchaserInfo info) {
        super(0);
        this.callback = callback;
        this.purchaseDetails = purchaseDetails;
        this.info = info;
    }

    @Override
    public final Object call() {
        this.callback.onPurchaseUpdated(this.purchaseDetails, this.info);
        return Unit.INSTANCE;
    }
}
