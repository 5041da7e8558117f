/*
 * Success branch of a purchase restore. It logs restoreEvent with success set to true and stores
 * purchases_restored in shared preferences named after the package. It then updates App the same
 * way CustomerInfoAction does: purchased SKUs go into passedTrials, active subscriptions go
 * through addSkus, and BillingFlow.restored becomes true.
 */
package app.purchase;

import android.app.Activity;

import kotlin.collections.MapsKt;

import java.util.LinkedHashMap;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;

import app.function.Func1;

import kotlin.jvm.internal.Lambda;

import com.revenuecat.purchases.PurchaserInfo;

import app.constants.StringKeys;

import kotlin.jvm.internal.Intrinsics;


import org.zenlanex.App;

public final class RestoreSuccessAction extends Lambda implements Func1 {
    public final Activity activity;

    public RestoreSuccessAction(Activity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object apply(Object obj) {
        PurchaserInfo customerInfo = (PurchaserInfo) obj;
        Intrinsics.checkNotNullParameter(customerInfo, "it");
        StringKeys stringKeys = StringKeys.instance;
        // success is the only key on this path, so the map is sized for one entry and no error
        // message is added.
        Pair[] pairArr = {new Pair(StringKeys.successParam, String.valueOf(true))};
        Intrinsics.checkNotNullParameter(pairArr, "pairs");
        LinkedHashMap linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(1));
        MapsKt.putAll(linkedHashMap, pairArr);
        App instance = App.get();
        instance.logEvent(StringKeys.restoreEvent, linkedHashMap);
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "ctx");
        // The preference is written before App is updated, and apply() persists it asynchronously.
        activity.getSharedPreferences(activity.getPackageName(), 0).edit().putBoolean("purchases_restored", true).apply();
        App instance2 = App.get();
        Set set = customerInfo.getAllPurchasedSkus();
        // A null purchased-SKU set is skipped without affecting the subscription update that
        // follows.
        if (set != null) {
            instance2.passedTrials.addAll(set);
        }
        App.get().addSkus(customerInfo.getActiveSubscriptions());
        BillingFlow.restored = true;
        return Unit.INSTANCE;
    }
}
