/*
 * Handles a purchaser-info answer by adding every purchased SKU to App.passedTrials, passing the
 * active subscriptions to App.addSkus, and then setting BillingFlow.restored.
 */
package app.purchase;

import java.util.Set;

import kotlin.Unit;

import app.function.Func1;

import kotlin.jvm.internal.Lambda;

import com.revenuecat.purchases.PurchaserInfo;

import kotlin.jvm.internal.Intrinsics;

import org.zenlanex.App;

public final class CustomerInfoAction extends Lambda implements Func1 {
    public static final CustomerInfoAction INSTANCE = new CustomerInfoAction();

    public CustomerInfoAction() {
        super(1);
    }

    @Override
    public Object apply(Object obj) {
        PurchaserInfo customerInfo = (PurchaserInfo) obj;
        Intrinsics.checkNotNullParameter(customerInfo, "it");
        App instance = App.get();
        Set set = customerInfo.getAllPurchasedSkus();
        // A null SKU set is skipped, but the active subscriptions are still passed on.
        if (set != null) {
            instance.passedTrials.addAll(set);
        }
        App.get().addSkus(customerInfo.getActiveSubscriptions());
        BillingFlow.restored = true;
        return Unit.INSTANCE;
    }
}
