package app.purchase;

import android.app.Activity;

import androidx.appcompat.widget.FormattedLog;

import com.revenuecat.purchases.PurchasesErrorCode;

import kotlin.Pair;
import kotlin.Unit;

import collections.Maps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.function.Func0;
import app.function.Func1;

import app.billing.DispatchInfoAction;
import app.billing.FetchOfferingsAction;
import app.billing.Offerings;
import app.billing.PurchaseCallbacks;
import app.billing.PurchaseErrorAction;
import app.billing.Purchases;
import app.billing.PurchasesError;
import app.billing.PurchasesState;
import app.billing.SkuDetails;
import app.constants.StringKeys;
import conversions.StringCompareKt;
import logging.LogLevel;
import models.ProductId;
import operations.PurchaseOperation;
import kotlin.jvm.internal.Intrinsics;
import support.Ranges;
import text.Strings;
import util.ListUtil;
import org.zenlanex.App;

public final class BillingFlow {
    public static final BillingFlow INSTANCE = new BillingFlow();
    /**
     * Set true by every restore outcome and by FlagSetAction, whether or not the restore
     * succeeded.
     */
    public static boolean restored;

    public final void fetchOfferings(List<String> list, Func1<? super List<SkuDetails>, Unit> onPackages, Func0<Unit> onError) {
        Purchases purchases = Purchases.Companion.getSharedInstance();
        OfferingsErrorCallback offeringsErrorCallback = new OfferingsErrorCallback(onError);
        OfferingsCollector offeringsCollector = new OfferingsCollector(list, onPackages);
        FetchOfferingsAction fetchOfferingsAction = new FetchOfferingsAction(offeringsCollector, offeringsErrorCallback);
        String currentAppUserId;
        Offerings offerings;
        // Reads the user id and cached offerings under one lock so both come from the same state.
        synchronized (purchases) {
            currentAppUserId = purchases.identifier.getCurrentAppUserId();
            offerings = (Offerings) purchases.store.state.offerings;
        }
        if (offerings == null) {
            Ranges.log(LogLevel.DEBUG, "No cached Offerings, fetching from network");
            // Without a cache, the caller is answered only when the network fetch finishes.
            purchases.fetchOfferings(currentAppUserId, purchases.getState().appInBackground, fetchOfferingsAction);
        } else {
            Ranges.log(LogLevel.DEBUG, "Vending Offerings from cache");
            // With a cache, the caller is answered at once from it.
            purchases.dispatch(new DispatchInfoAction(fetchOfferingsAction, offerings));
            boolean inBackground = purchases.getState().appInBackground;
            if (purchases.store.isStale(inBackground)) {
                Ranges.log(LogLevel.DEBUG, inBackground ? "Offerings cache is stale, updating from network in background" : "Offerings cache is stale, updating from network in foreground");
                // The refresh passes no callback, so the caller is not answered a second time.
                purchases.fetchOfferings(currentAppUserId, inBackground, null);
                Ranges.log(LogLevel.RC_SUCCESS, "Offerings updated from network.");
            }
        }
    }

    public final void purchase(Activity activity, SkuDetails pckg, String label, String source, Func0<Unit> onSuccess, Func1<? super String, Unit> onError) {
        String offeringSuffix;
        Intrinsics.checkNotNullParameter(pckg, "pckg");
        Intrinsics.checkNotNullParameter(source, "source");
        StringKeys stringKeys = StringKeys.instance;
        Pair[] pairArr = {new Pair(StringKeys.productIdParam, pckg.sku.getIdentifier()), new Pair(StringKeys.labelParam, label), new Pair(StringKeys.sourceParam, source)};
        // The same map is shared with both callbacks, which log it again and may add an error
        // message to it.
        LinkedHashMap linkedHashMap = new LinkedHashMap(ListUtil.mapCapacity(3));
        Maps.putAll(linkedHashMap, pairArr);
        App instance = App.get();
        instance.logEvent(StringKeys.purchaseStartedEvent, linkedHashMap);
        Purchases purchases = Purchases.Companion.getSharedInstance();
        PurchaseErrorCallback purchaseErrorCallback = new PurchaseErrorCallback(linkedHashMap, activity, onError);
        PurchaseSuccessCallback purchaseSuccessCallback = new PurchaseSuccessCallback(linkedHashMap, onSuccess);
        PurchaseOperation purchaseOperation = new PurchaseOperation(new PurchaseCallbacks(purchaseSuccessCallback, purchaseErrorCallback));
        ProductId productId = StringCompareKt.toProductId(pckg.sku);
        String offeringId = pckg.offeringId;
        LogLevel logLevel = LogLevel.PURCHASE;
        Object[] formatArgs = new Object[1];
        StringBuilder sb = new StringBuilder();
        sb.append(' ');
        sb.append(productId);
        sb.append(' ');
        if (offeringId != null) {
            offeringSuffix = Strings.concat(" - offering: ", offeringId);
        } else {
            offeringSuffix = null;
        }
        sb.append(offeringSuffix);
        formatArgs[0] = sb.toString();
        FormattedLog.log(formatArgs, 1, "Purchase started - product: %s", "java.lang.String.format(this, *args)", logLevel);
        String appUserId = null;
        synchronized (purchases) {
            if (!purchases.configuration.finishTransactions) {
                Ranges.log(LogLevel.WARNING, "finishTransactions is set to false and a purchase has been started. Are you sure you want to do this? More info here: https://errors.rev.cat/finishTransactions");
            }
            // In-progress operations are keyed by product id, so only one purchase per product can
            // be running.
            if (!purchases.getState().subscriberAttributes.containsKey(productId.value)) {
                PurchasesState state = purchases.getState();
                Map<String, PurchaseOperation> map = purchases.getState().subscriberAttributes;
                String productKey = productId.value;
                // State is replaced by a copy with the new entry added instead of being mutated in
                // place.
                purchases.setState(PurchasesState.copy(state, null, null, Maps.plus(map, ListUtil.mapOf(new Pair(productKey, purchaseOperation))), null, null, false, false, 123));
                appUserId = purchases.identifier.getCurrentAppUserId();
            }
        }
        // A null user id means an operation for this product was already registered, so this one
        // fails with OperationAlreadyInProgressError.
        if (appUserId != null) {
            // Started outside the lock; registration above is what keeps duplicates out.
            purchases.purchaseManager.startPurchase(activity, appUserId, productId, null, offeringId);
            return;
        }
        PurchasesError purchasesError = new PurchasesError(PurchasesErrorCode.OperationAlreadyInProgressError, null);
        ListUtil.logError(purchasesError);
        purchases.dispatch(new PurchaseErrorAction(purchaseOperation, purchasesError));
    }
}
