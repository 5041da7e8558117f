// Stand-in for RevenueCat's Purchases, which no registry serves. A billing service is not rebuilt:
// offerings and products come from the catalogue file billing-catalogue.json beside the stubs, and
// the store answers unpaid. A purchase fails with PurchaseNotAllowedError and purchaser info owns
// nothing, unless a test's own call to markPaid says the store sold that product. Listeners are
// answered at once, on the calling thread.
package com.revenuecat.purchases;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Purchases {
    public static final Companion Companion = new Companion();
    private static Purchases sharedInstance;

    /** SKUs the store reports bought; only a test's call to markPaid adds one. */
    private final Set<String> paidSkus = new LinkedHashSet<>();

    public static final class Companion {
        private Companion() {
        }

        public Purchases getSharedInstance() {
            if (sharedInstance == null) {
                throw new IllegalStateException("Purchases.configure must be called first");
            }
            return sharedInstance;
        }
    }

    /** Starts the billing for the app: a new shared instance that owns nothing. */
    public static Purchases configure(Context context) {
        sharedInstance = new Purchases();
        return sharedInstance;
    }

    public static boolean isConfigured() {
        return sharedInstance != null;
    }

    public void getOfferings(ReceiveOfferingsListener listener) {
        Offerings offerings;
        try {
            offerings = readCatalogue();
        } catch (Exception e) {
            listener.onError(new PurchasesError(PurchasesErrorCode.StoreProblemError));
            return;
        }
        listener.onReceived(offerings);
    }

    public void purchasePackage(Activity activity, Package pckg, MakePurchaseListener listener) {
        String sku = pckg.getProduct().getSku();
        if (paidSkus.contains(sku)) {
            listener.onCompleted(new Purchase(sku), purchaserInfo());
        } else {
            listener.onError(new PurchasesError(PurchasesErrorCode.PurchaseNotAllowedError), false);
        }
    }

    public void getPurchaserInfo(ReceivePurchaserInfoListener listener) {
        listener.onReceived(purchaserInfo());
    }

    /** Test hook: the store reports the product as bought from now on. Nothing in the app calls it. */
    public void markPaid(String sku) {
        paidSkus.add(sku);
    }

    private PurchaserInfo purchaserInfo() {
        // Both sets are the same here, so nothing ever expires, unlike the store.
        return new PurchaserInfo(new LinkedHashSet<>(paidSkus), new LinkedHashSet<>(paidSkus));
    }

    private static Offerings readCatalogue() throws Exception {
        JSONObject catalogue;
        try (InputStream in = Purchases.class.getClassLoader().getResourceAsStream("billing-catalogue.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            catalogue = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
        JSONObject products = catalogue.getJSONObject("products");
        JSONObject offerings = catalogue.getJSONObject("offerings");
        Map<String, Offering> byId = new LinkedHashMap<>();
        for (Iterator<String> ids = offerings.keys(); ids.hasNext(); ) {
            String offeringId = ids.next();
            JSONArray skus = offerings.getJSONArray(offeringId);
            List<Package> packages = new ArrayList<>();
            for (int i = 0; i < skus.length(); i++) {
                String sku = skus.getString(i);
                JSONObject product = products.getJSONObject(sku);
                String period = product.getString("period");
                // Any period but P1W or P1M becomes ANNUAL here; RevenueCat has further types for
                // other periods.
                PackageType type = period.equals("P1W") ? PackageType.WEEKLY
                        : period.equals("P1M") ? PackageType.MONTHLY : PackageType.ANNUAL;
                SkuDetails details = new SkuDetails(sku, product.getString("title"), product.getString("price"), period);
                packages.add(new Package("$rc_" + type.name().toLowerCase(), type, details, offeringId));
            }
            byId.put(offeringId, new Offering(packages));
        }
        return new Offerings(byId);
    }
}
