package org.zenlanex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The Application: the one instance the code reaches from everywhere, the values remote config
 * sets, the subscription state the billing reports, and the analytics sink.
 */
public class App extends Application {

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

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void addSkus(Collection<String> skus) {
        activeSkus.addAll(skus);
        passedTrials.addAll(skus);
    }

    /** Analytics: the service is not rebuilt; events go to the log with their parameters. */
    public void logEvent(String name, Map<String, ?> params) {
        Log.i("Analytics", name + (params == null ? "" : " " + params));
    }
}
