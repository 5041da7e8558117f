/*
 * Handles a completed purchase: it logs purchaseSuccessEvent with the parameters gathered when the
 * purchase started, records the bought SKU through App.addSkus, and then calls onSuccess.
 */
package app.purchase;

import com.android.billingclient.api.Purchase;

import java.util.Map;

import kotlin.collections.CollectionsKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import app.function.Func2;

import kotlin.jvm.internal.Lambda;

import com.revenuecat.purchases.PurchaserInfo;

import app.constants.StringKeys;

import kotlin.jvm.internal.Intrinsics;

import org.zenlanex.App;

public final class PurchaseSuccessCallback extends Lambda implements Func2 {
    public final Map<String, String> map;
    public final Function0<Unit> onSuccess;

    public PurchaseSuccessCallback(Map<String, String> map, Function0<Unit> onSuccess) {
        super(2);
        this.map = map;
        this.onSuccess = onSuccess;
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        Purchase purchase = (Purchase) obj;
        PurchaserInfo customerInfo = (PurchaserInfo) obj2;
        Intrinsics.checkNotNullParameter(purchase, "product");
        // The purchaser info is only null-checked; the SKU is taken from the Purchase object
        // instead.
        Intrinsics.checkNotNullParameter(customerInfo, "$noName_1");
        App instance = App.get();
        StringKeys stringKeys = StringKeys.instance;
        instance.logEvent(StringKeys.purchaseSuccessEvent, this.map);
        App instance2 = App.get();
        String sku = purchase.getSku();
        Intrinsics.checkNotNullExpressionValue(sku, "product.sku");
        // The SKU is wrapped in a one-element list, the same shape of argument that addSkus gets
        // from the active subscriptions in CustomerInfoAction.
        instance2.addSkus(CollectionsKt.arrayListOf(sku));
        this.onSuccess.invoke();
        return Unit.INSTANCE;
    }
}
