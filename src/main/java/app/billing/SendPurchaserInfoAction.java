/*
 * Deferred delivery for a PurchaserInfoRequest: call() reads the request's callback when it runs,
 * not at construction, and passes it the stored PurchasesError through onReceived. If that
 * callback is null at that moment, the call only returns Unit.
 */
package app.billing;

import kotlin.Unit;
import app.function.Func0;
import kotlin.jvm.internal.Lambda;
import u8.PurchaserInfoCallback;

public final class SendPurchaserInfoAction extends Lambda implements Func0 {

    public final PurchaserInfoRequest outer;
    public final PurchasesError purchaserInfo;

    public SendPurchaserInfoAction(PurchaserInfoRequest outer, PurchasesError purchaserInfo) {
        super(0);
        this.outer = outer;
        this.purchaserInfo = purchaserInfo;
    }

    @Override
    public final Object call() {
        PurchaserInfoCallback purchaserInfoCallback = this.outer.callback;
        if (purchaserInfoCallback != null) {
            purchaserInfoCallback.onReceived(this.purchaserInfo);
        }
        return Unit.INSTANCE;
    }
}
