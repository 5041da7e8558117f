/*
 * Error branch of BillingFlow.checkPurchases: it ignores the error's content and only sets
 * BillingFlow.restored, so a failed lookup still counts as checked.
 */
package app.purchase;

import kotlin.Unit;

import app.function.Func1;

import kotlin.jvm.internal.Lambda;

import com.revenuecat.purchases.PurchasesError;

import kotlin.jvm.internal.Intrinsics;

public final class FlagSetAction extends Lambda implements Func1 {
    public static final FlagSetAction INSTANCE = new FlagSetAction();

    public FlagSetAction() {
        super(1);
    }

    @Override
    public Object apply(Object obj) {
        Intrinsics.checkNotNullParameter((PurchasesError) obj, "it");
        BillingFlow.restored = true;
        return Unit.INSTANCE;
    }
}
