/*
 * Fronts the shared Purchases instance for three jobs: loading offerings, reading what the user
 * already owns, and buying a package. Each method builds callback objects and hands them to the
 * billing library, so results arrive later through those objects rather than as return values.
 * makePurchase logs a start event and gives one parameter map to both purchase callbacks, so the
 * later success, error or cancel events reuse the same parameters. The static restored flag is
 * state shared with the lookup and restore callbacks, each of which sets it to true.
 */
package app.purchase;

import android.app.Activity;

import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.LinkedHashMap;
import java.util.List;

import app.billing.FetchOfferingsAction;
import app.billing.PurchaseCallbacks;
import app.constants.StringKeys;
import kotlin.jvm.internal.Intrinsics;
import org.zenlanex.App;

public final class BillingFlow {
    public static final BillingFlow INSTANCE = new BillingFlow();
    /**
     * Set to true once a purchase lookup or restore has answered, whether with data or with an
     * error.
     */
    public static boolean restored;

    /**
     * onPackages runs once for each identifier that matches an offering with packages, possibly
     * never; onError runs if fetching the offerings fails.
     */
    public final void getOffers(List<String> identifiers, Function1<? super List<Package>, Unit> onPackages, Function0<Unit> onError) {
        Purchases purchases = Purchases.Companion.getSharedInstance();
        OfferingsErrorCallback offeringsErrorCallback = new OfferingsErrorCallback(onError);
        OfferingsCollector offeringsCollector = new OfferingsCollector(identifiers, onPackages);
        FetchOfferingsAction fetchOfferingsAction = new FetchOfferingsAction(offeringsCollector, offeringsErrorCallback);
        purchases.getOfferings(fetchOfferingsAction);
    }

    /**
     * Asks the billing what the user owns: CustomerInfoAction writes it to App, and either answer
     * marks the purchases as checked.
     */
    public final void checkPurchases() {
        Purchases.Companion.getSharedInstance().getPurchaserInfo(new ReceivePurchaserInfoListener() {
            @Override
            public void onReceived(PurchaserInfo purchaserInfo) {
                CustomerInfoAction.INSTANCE.invoke(purchaserInfo);
            }

            @Override
            public void onError(PurchasesError error) {
                FlagSetAction.INSTANCE.invoke(error);
            }
        });
    }

    public final void makePurchase(Activity activity, Package pckg, String paywallId, String source, Function0<Unit> onSuccess, Function1<? super String, Unit> onError) {
        Intrinsics.checkNotNullParameter(pckg, "pckg");
        Intrinsics.checkNotNullParameter(source, "source");
        // The product SKU, paywall id and source go into one insertion-ordered map; paywallId is
        // not null-checked, so it may be stored as null.
        Pair[] pairs = {new Pair(StringKeys.productIdParam, pckg.getProduct().getSku()), new Pair(StringKeys.paywallIdParam, paywallId), new Pair(StringKeys.sourceParam, source)};
        LinkedHashMap eventParams = new LinkedHashMap();
        MapsKt.putAll(eventParams, pairs);
        App app = App.get();
        app.logEvent(StringKeys.purchaseStartedEvent, eventParams);
        Purchases purchases = Purchases.Companion.getSharedInstance();
        // Both callbacks hold this same map, so an entry the error path adds, such as
        // error_message, is written into it.
        PurchaseErrorCallback purchaseErrorCallback = new PurchaseErrorCallback(eventParams, activity, onError);
        PurchaseSuccessCallback purchaseSuccessCallback = new PurchaseSuccessCallback(eventParams, onSuccess);
        purchases.purchasePackage(activity, pckg, new PurchaseCallbacks(purchaseSuccessCallback, purchaseErrorCallback));
    }
}
