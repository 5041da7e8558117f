package org.zenlanex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.revenuecat.purchases.Purchases;

import app.constants.StringKeys;
import app.purchase.BillingFlow;
import org.zenlanex.subscriptions.view.SubscriptionsActivity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The Application: the one instance the code reaches from everywhere, the values remote config
 * sets, the subscription state the billing reports, and the analytics sink.
 */
public class App extends Application {

    /**
     * Set in onCreate; every static getter below returns null before that.
     */
    public static App instance;

    /** Remote config "onboarding_paywall": which onboarding paywall layout shows ("1", "2" or "3"). */
    public String onboardingPaywall = "1";
    /** Remote config "inner_paywall": the in-app paywall variant ("test" shows layout B). */
    public String innerPaywall = "";

    /** SKUs the user has bought at least once, so their free trial is used. */
    public final Set<String> passedTrials = new HashSet<>();
    /** SKUs of the subscriptions the billing reports active. */
    public final Set<String> activeSkus = new HashSet<>();

    public static App getInstance() {
        return instance;
    }

    public static App instance() {
        return instance;
    }

    public static App get() {
        return instance;
    }

    /**
     * Returns the Application as a Context, which outlives any single Activity.
     */
    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before billing starts, so code reached from configure or checkPurchases can
        // already read App.instance.
        instance = this;
        Purchases.configure(this);
        // Runs after configure, because the check uses the billing set up on the line above.
        BillingFlow.INSTANCE.checkPurchases();
    }

    /**
     * An active photo subscription: filters and frames, alone or with video. Of the product lines
     * the code names, only the video-only SKUs end in "_video" (presets_subscription_weekly_video,
     * ..._promo_video).
     */
    public boolean isUserSubscribedToPhoto() {
        // An empty set gives false. For example, "a_video" alone gives false; adding any SKU
        // without that ending gives true.
        for (String sku : activeSkus) {
            if (!sku.endsWith("_video")) return true;
        }
        return false;
    }

    /**
     * An active video subscription, alone or with filters and frames: every SKU naming video, and
     * the promo's "_all".
     */
    public boolean isUserSubscribedToVideo() {
        for (String sku : activeSkus) {
            // A SKU ending in "_all" also lacks the "_video" ending, so it counts for photo as
            // well.
            if (sku.contains("video") || sku.endsWith("_all")) return true;
        }
        return false;
    }

    /** Any active subscription: what paid templates and the premium dialog ask for. */
    public boolean isPremium() {
        return isUserSubscribedToPhoto() || isUserSubscribedToVideo();
    }

    /** The billing is set up, so it can be asked and can sell. */
    public boolean isBillingReady() {
        return Purchases.isConfigured();
    }

    /** The billing has answered what the user owns since the app started. */
    public boolean isPurchaseChecked() {
        return BillingFlow.restored;
    }

    /** Request code of the paywall, which answers RESULT_OK after a purchase and RESULT_CANCELED otherwise. */
    public static final int PAYWALL_REQUEST_CODE = 92;

    /**
     * Opens the paywall for a locked item. The key names where it was
     * asked from; the paywall reads it as both its paywall id and its source.
     */
    public void requestUnlock(Activity activity, String key) {
        Intent intent = new Intent(activity, SubscriptionsActivity.class);
        intent.putExtra(StringKeys.lookupKeyS, key).putExtra(StringKeys.lookupKeyT, key);
        // The caller's onActivityResult receives PAYWALL_REQUEST_CODE together with the paywall's
        // result.
        activity.startActivityForResult(intent, PAYWALL_REQUEST_CODE);
    }

    /**
     * Every added SKU is also recorded as a passed trial. The sets ignore duplicates, and nothing
     * in this class removes an entry.
     */
    public void addSkus(Collection<String> skus) {
        activeSkus.addAll(skus);
        passedTrials.addAll(skus);
    }

    /** Analytics: the service is not rebuilt; events go to the log with their parameters. */
    public void logEvent(String name, Map<String, ?> params) {
        // A null params map logs the event name alone.
        Log.i("Analytics", name + (params == null ? "" : " " + params));
    }
}
