/*
 * Opens the paywall the way a locked item does. App.requestUnlock starts an activity for result
 * from a plain host, and the captured intent is used to build SubscriptionsActivity. The test
 * checks the order of views in the scroll view and clicks every period tab. It then taps subscribe
 * with no product and with one package from getOffers, where the store refuses so a toast shows
 * and the screen stays, and closes with the close button.
 */
package org.zenlanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.revenuecat.purchases.Package;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.zenlanex.subscriptions.entity.SubscriptionEntity;
import org.zenlanex.subscriptions.view.SubscriptionsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.presets.SubscriptionLayout;
import app.purchase.BillingFlow;
import app.subscription.SubscriptionPresenter;
import kotlin.Unit;

/** Issue 5: the paywall opened through App.requestUnlock, as locked items open it. */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

    @Test
    public void showsPlansSwitchesPeriodsBuysUnpaidAndCloses() {
        // A plain Activity as host, so the next activity started for result is the one
        // requestUnlock launches.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        App.getInstance().requestUnlock(host, "frames");
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(App.PAYWALL_REQUEST_CODE, started.requestCode);
        // Building from the captured intent carries whatever extras requestUnlock put in it, such
        // as the "frames" item.
        SubscriptionsActivity paywall = Robolectric.buildActivity(SubscriptionsActivity.class, started.intent).setup().get();

        SubscriptionLayout layout = paywall.paywallView;
        ViewGroup content = layout.contentView;
        // contentView must be the scroll view's first child, so the whole paywall scrolls as one.
        assertSame(content, paywall.scrollView.getChildAt(0));
        // The tabs must come after at least one other view and the subscribe button after the
        // tabs; the two link texts sit two and three children past the button, with one view in
        // between.
        int tabs = content.indexOfChild(layout.getTabsView()), button = content.indexOfChild(layout.getSubscribeButton());
        assertTrue(tabs > 0 && button > tabs);
        assertEquals("Privacy policy", ((TextView) content.getChildAt(button + 2)).getText().toString());
        assertEquals("Terms of use", ((TextView) content.getChildAt(button + 3)).getText().toString());

        // A tab's index in the strip equals its Period ordinal; clicking it must set
        // presenter.period and give the tab a background.
        for (SubscriptionPresenter.Period period : SubscriptionPresenter.Period.values()) {
            View tab = layout.getTabsView().getChildAt(period.ordinal());
            tab.performClick();
            assertEquals(period, paywall.presenter.period);
            assertTrue(tab.getBackground() != null);
        }
        // The loop ends on the last period, so the first tab is unselected again and has no
        // background; this needs at least two periods.
        assertTrue(layout.getTabsView().getChildAt(0).getBackground() == null);

        // The product SKUs are hidden, so no row shows; a tap without a product buys nothing and locks nothing.
        layout.getSubscribeButton().performClick();
        assertFalse(paywall.presenter.purchasing);
        // offered is read right after the call, so the success callback must have run before
        // getOffers returns; get(1) needs at least two packages.
        List<Package> offered = new ArrayList<>();
        BillingFlow.INSTANCE.getOffers(Collections.singletonList("filters_offering"),
                packages -> { offered.addAll(packages); return Unit.INSTANCE; }, () -> Unit.INSTANCE);
        paywall.presenter.selectedItem = new SubscriptionEntity(offered.get(1));
        layout.getSubscribeButton().performClick();
        assertEquals("The device or user is not allowed to make the purchase.", ShadowToast.getTextOfLatestToast());
        assertFalse(paywall.presenter.purchasing);
        assertFalse(paywall.isFinishing());

        // Closing without a completed purchase must finish with RESULT_CANCELED.
        paywall.findViewById(R.id.closeButton).performClick();
        assertTrue(paywall.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(paywall).getResultCode());
    }
}
