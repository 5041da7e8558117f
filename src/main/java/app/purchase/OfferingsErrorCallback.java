/*
 * Adapts the billing library's one-argument error callback to a no-argument onError: the
 * PurchasesError is null-checked and then discarded, so the caller learns only that loading the
 * offerings failed.
 */
package app.purchase;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import app.function.Func1;

import kotlin.jvm.internal.Lambda;

import com.revenuecat.purchases.PurchasesError;

import kotlin.jvm.internal.Intrinsics;

public final class OfferingsErrorCallback extends Lambda implements Func1 {
    public final Function0<Unit> onError;

    public OfferingsErrorCallback(Function0<Unit> onError) {
        super(1);
        this.onError = onError;
    }

    @Override
    public Object apply(Object obj) {
        Intrinsics.checkNotNullParameter((PurchasesError) obj, "it");
        this.onError.invoke();
        return Unit.INSTANCE;
    }
}
