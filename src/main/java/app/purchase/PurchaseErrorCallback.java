/*
 * Handles a failed or cancelled purchase. It logs one of two analytics events with the map built
 * in BillingFlow.makePurchase, shows a toast only for a real error, and in both cases forwards the
 * library's message to the caller.
 */
package app.purchase;

import android.app.Activity;
import android.widget.Toast;

import java.util.Map;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import app.function.Func2;

import kotlin.jvm.internal.Lambda;

import com.revenuecat.purchases.PurchasesError;

import app.constants.StringKeys;

import kotlin.jvm.internal.Intrinsics;

import org.zenlanex.App;

public final class PurchaseErrorCallback extends Lambda implements Func2 {
    public final Activity activity;
    public final Map<String, String> map;
    public final Function1<String, Unit> onError;

    public PurchaseErrorCallback(Map<String, String> map, Activity activity, Function1<? super String, Unit> onError) {
        super(2);
        this.map = map;
        this.activity = activity;
        this.onError = (Function1<String, Unit>) onError;
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        PurchasesError purchasesError = (PurchasesError) obj;
        boolean userCancelled = ((Boolean) obj2).booleanValue();
        Intrinsics.checkNotNullParameter(purchasesError, "error");
        // A user cancellation is logged as purchaseCancelledEvent with no toast and no
        // error_message entry; any other failure gets both.
        if (!userCancelled) {
            this.map.put("error_message", purchasesError.message);
            App app = App.get();
            app.logEvent(StringKeys.purchaseErrorEvent, this.map);
            Toast.makeText(this.activity, purchasesError.message, Toast.LENGTH_SHORT).show();
        } else {
            App app = App.get();
            app.logEvent(StringKeys.purchaseCancelledEvent, this.map);
        }
        // Runs on cancellation as well as on error, passing the library's message either way.
        this.onError.invoke(purchasesError.message);
        return Unit.INSTANCE;
    }
}
