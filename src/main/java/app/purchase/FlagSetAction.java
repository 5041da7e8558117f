package app.purchase;

import core.Unit;

import app.function.Func1;

import app.reflect.ArityLambda;

import app.billing.PurchasesError;

import runtime.Intrinsics;

/**
 * Ignores the error and only marks restore as done.
 */
public final class FlagSetAction extends ArityLambda implements Func1 {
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
