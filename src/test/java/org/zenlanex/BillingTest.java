/*
 * Checks the billing flow under Robolectric: it fetches offers for two offerings and tries a
 * purchase that fails while nothing is marked paid. It then marks SKUs paid and checks that the
 * photo and video subscriptions unlock separately, one after checkPurchases and one through a
 * purchase.
 */
package org.zenlanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.Purchases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.zenlanex.tools.ToolsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.purchase.BillingFlow;
import kotlin.Unit;

/** Issue 4: the shipped billing stand-in sells nothing; a test's own call to markPaid unlocks. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private final App app = App.getInstance();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Package> offered = new ArrayList<>();
    /**
     * Holds the last purchase result: "bought", "failed: " plus the message, or null when no
     * callback ran.
     */
    private final String[] outcome = new String[1];

    /**
     * Starts a purchase for every offered package whose product SKU equals sku; with no match
     * nothing is called and outcome stays null.
     */
    private void buy(String sku) {
        outcome[0] = null;
        for (Package pckg : offered) {
            if (pckg.getProduct().getSku().equals(sku)) {
                BillingFlow.INSTANCE.makePurchase(activity, pckg, "test_paywall", "frames",
                        () -> { outcome[0] = "bought"; return Unit.INSTANCE; },
                        message -> { outcome[0] = "failed: " + message; return Unit.INSTANCE; });
            }
        }
    }

    @Test
    public void unpaidUntilATestMarksAProductPaid() {
        BillingFlow.INSTANCE.getOffers(Arrays.asList("filters_offering", "video_offering"),
                packages -> { offered.addAll(packages); return Unit.INSTANCE; }, () -> Unit.INSTANCE);
        assertEquals(6, offered.size());

        assertTrue(app.isPurchaseChecked());
        assertFalse(app.isPremium() || ToolsKt.isUserSubscribed(false) || ToolsKt.isUserSubscribed(true));
        buy("presets_subscription_monthly");
        // The failure text must equal the latest toast, so a failed purchase both shows a toast
        // and passes that same text to the error callback.
        assertEquals("failed: " + ShadowToast.getTextOfLatestToast(), outcome[0]);
        assertFalse(app.isPremium());

        Purchases.Companion.getSharedInstance().markPaid("presets_subscription_monthly");
        // checkPurchases makes the app read purchases again after markPaid; the plain monthly SKU
        // then counts only for the non-video subscription and is recorded in passedTrials.
        BillingFlow.INSTANCE.checkPurchases();
        assertTrue(ToolsKt.isUserSubscribed(false) && app.isPremium());
        assertTrue(app.passedTrials.contains("presets_subscription_monthly"));
        assertFalse(ToolsKt.isUserSubscribed(true));

        Purchases.Companion.getSharedInstance().markPaid("presets_subscription_monthly_video");
        buy("presets_subscription_monthly_video");
        assertEquals("bought", outcome[0]);
        assertTrue(ToolsKt.isUserSubscribed(true));
    }
}
