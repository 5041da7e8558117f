/*
 * Zero-argument action whose call() passes the PurchaserInfoUpdate fixed at construction to the
 * handler's onPurchaserInfo and returns Unit; super(0) records the arity as zero.
 */
package app.billing;

import kotlin.Unit;
import app.function.Func0;
import kotlin.jvm.internal.Lambda;
import u8.PurchaserInfoHandler;

public final class DispatchInfoAction extends Lambda implements Func0 {

    public final PurchaserInfoHandler handler;
    public final PurchaserInfoUpdate info;

    public DispatchInfoAction(PurchaserInfoHandler handler, PurchaserInfoUpdate info) {
        super(0);
        this.handler = handler;
        this.info = info;
    }

    @Override
    public final Object call() {
        this.handler.onPurchaserInfo(this.info);
        return Unit.INSTANCE;
    }
}
