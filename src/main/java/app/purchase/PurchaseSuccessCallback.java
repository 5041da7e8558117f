package app.purchase;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Map;

import collections.ArrayAsCollection;

import kotlin.Unit;

import app.function.Func0;
import app.function.Func2;

import kotlin.jvm.internal.Lambda;

import app.billing.CustomerInfo;

import app.constants.StringKeys;

import kotlin.jvm.internal.Intrinsics;

import org.zenlanex.App;

/**
 * Logs success with the same parameters as the start event, then records the bought SKU before
 * notifying the caller.
 */
public final class PurchaseSuccessCallback extends Lambda implements Func2 {
    public final Map<String, String> map;
    public final Func0<Unit> onSuccess;

    public PurchaseSuccessCallback(Map<String, String> map, Func0<Unit> onSuccess) {
        super(2);
        this.map = map;
        this.onSuccess = onSuccess;
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        Purchase purchase = (Purchase) obj;
        CustomerInfo customerInfo = (CustomerInfo) obj2;
        Intrinsics.checkNotNullParameter(purchase, "product");
        // Customer info is required non-null but otherwise unused.
        Intrinsics.checkNotNullParameter(customerInfo, "$noName_1");
        App instance = App.get();
        StringKeys stringKeys = StringKeys.instance;
        instance.logEvent(StringKeys.purchaseSuccessEvent, this.map);
        App instance2 = App.get();
        String sku = purchase.getSku();
        Intrinsics.checkNotNullExpressionValue(sku, "product.sku");
        instance2.addSkus(new ArrayList<>(new ArrayAsCollection(new String[]{sku}, true)));
        // Runs last, after the SKU is already recorded in App.
        this.onSuccess.call();
        return Unit.INSTANCE;
    }
}
