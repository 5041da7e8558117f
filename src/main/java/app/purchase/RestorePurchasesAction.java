/*
 * Error branch of a purchase restore. It logs restoreEvent with success set to false, plus the
 * error message when there is one, stores purchases_restored as true in shared preferences named
 * after the package, and sets BillingFlow.restored. A failed restore is therefore recorded as
 * done, both in memory and in preferences.
 */
package app.purchase;

import android.app.Activity;

import kotlin.collections.MapsKt;

import java.util.LinkedHashMap;

import kotlin.Pair;
import kotlin.Unit;

import app.function.Func1;

import kotlin.jvm.internal.Lambda;

import com.revenuecat.purchases.PurchasesError;

import app.constants.StringKeys;

import kotlin.jvm.internal.Intrinsics;


import org.zenlanex.App;

public final class RestorePurchasesAction extends Lambda implements Func1 {
    public final Activity activity;

    public RestorePurchasesAction(Activity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object apply(Object obj) {
        PurchasesError purchasesError = (PurchasesError) obj;
        Intrinsics.checkNotNullParameter(purchasesError, "it");
        String str = purchasesError.message;
        StringKeys stringKeys = StringKeys.instance;
        Pair[] pairArr = {new Pair(StringKeys.successParam, String.valueOf(false))};
        Intrinsics.checkNotNullParameter(pairArr, "pairs");
        LinkedHashMap linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(1));
        MapsKt.putAll(linkedHashMap, pairArr);
        // A null message leaves the map holding only the success entry, which is why it was sized
        // for one pair.
        if (str != null) {
            String errorKey = StringKeys.errorMessageParam;
            linkedHashMap.put(errorKey, str);
        }
        App instance = App.get();
        instance.logEvent(StringKeys.restoreEvent, linkedHashMap);
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "ctx");
        // apply() writes asynchronously, so the flag may not yet be on disk when this method
        // returns.
        activity.getSharedPreferences(activity.getPackageName(), 0).edit().putBoolean("purchases_restored", true).apply();
        BillingFlow.restored = true;
        return Unit.INSTANCE;
    }
}
