/*
 * Shows the subscription paywall. It reads the paywall id and source from the intent and asks the
 * billing flow for product offers through callbacks that all share one presenter. It then logs the
 * screen opening and places a header layout inside the scroll view. The period listener methods
 * and the initial monthly choice all go through the presenter's setPeriod. Back presses consult
 * the presenter's purchasing flag, and the close button uses a shared back click handler. Offer
 * results therefore reach the presenter rather than this activity.
 */
package org.zenlanex.subscriptions.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.material.textview.MaterialTextView;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import app.subscription.SubscriptionPresenter;
import app.subscription.FirstSkuDetailsCallback;
import app.subscription.FirstLoadFailedCallback;
import app.subscription.SecondSkuDetailsCallback;
import app.subscription.SecondLoadFailedCallback;
import app.subscription.ThirdSkuDetailsCallback;
import app.subscription.ThirdLoadFailedCallback;

import app.presets.PeriodSelectionListener;
import app.presets.SubscribeClickListener;
import app.presets.SubscriptionLayout;
import app.presets.SubscriptionsHeaderHolder;

import app.onboarding.NavClickListener;

import app.constants.StringKeys;

import app.purchase.BillingFlow;

import org.zenlanex.App;
import org.zenlanex.R;
import org.zenlanex.UqQzpb39ag;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;

import unnamed.ActionRunnable;

/**
 * Paywall screen whose content and product lists depend on the paywall id and source passed in the
 * intent extras.
 */
public final class SubscriptionsActivity extends Activity implements PeriodSelectionListener {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Holds the paywall layout's content view once onCreate has added it.
     */
    public ScrollView scrollView;

    /**
     * Created in onCreate before any offer request, so every billing callback is built around it.
     */
    public SubscriptionPresenter presenter;
    public SubscriptionLayout paywallView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_subscriptions);

        String paywallId;
        Bundle bundleData = getIntent().getExtras();
        if (bundleData == null) {
            paywallId = null;
        } else {
            // The paywall id is read under lookupKeyS, while the source below is read under
            // lookupKeyT.
            paywallId = bundleData.getString(StringKeys.lookupKeyS);
        }
        // Both the paywall id and source extras are required. A launch missing either one fails in
        // onCreate.
        if (paywallId == null) {throw new IllegalArgumentException();}

        String source;
        Bundle bundleData2 = getIntent().getExtras();
        if (bundleData2 == null) {
            source = null;
        } else {
            source = bundleData2.getString(StringKeys.lookupKeyT);
        }
        if (source == null) {throw new IllegalArgumentException();}

        MaterialTextView closeButton = findViewById(R.id.closeButton);

        this.scrollView = findViewById(R.id.scroll);

        this.presenter = new SubscriptionPresenter(this);
        // This single instance supplies all three product ids requested below.
        UqQzpb39ag offeringIds = new UqQzpb39ag();
        // The source picks the product list: keys W and Y share one list, X uses another, and
        // any other source fetches neither.
        if (Intrinsics.areEqual(source, StringKeys.lookupKeyW) || Intrinsics.areEqual(source, StringKeys.lookupKeyY)) {
            BillingFlow.INSTANCE.getOffers(CollectionsKt.listOf(offeringIds.afn17s()),
                    new FirstSkuDetailsCallback(presenter),
                    new FirstLoadFailedCallback(presenter));
        } else if (Intrinsics.areEqual(source, StringKeys.lookupKeyX)) {
            BillingFlow.INSTANCE.getOffers(CollectionsKt.listOf(offeringIds.hj1daq()),
                    new SecondSkuDetailsCallback(presenter),
                    new SecondLoadFailedCallback(presenter));
        }
        // This request runs for any source as long as the user holds neither the photo nor the
        // video subscription. One launch can therefore start two offer requests, for example
        // source W for a user with no subscription.
        if (!App.getInstance().isUserSubscribedToPhoto() && !App.getInstance().isUserSubscribedToVideo()) {
            BillingFlow.INSTANCE.getOffers(CollectionsKt.listOf(offeringIds.pzr24t()), new ThirdSkuDetailsCallback(presenter), new ThirdLoadFailedCallback(presenter));
        }
        App app = App.getInstance();
        // Example: paywall id p and source s log event lookupKeyE with the map {lookupKeyS: p,
        // lookupKeyT: s}.
        Pair[] params = new Pair[2];
        params[0] = new Pair<>(StringKeys.lookupKeyS, paywallId);
        params[1] = new Pair<>(StringKeys.lookupKeyT, source);
        // Logs the screen opening with the same paywall id and source that are passed to the click
        // listener below.
        app.logEvent(StringKeys.lookupKeyE, MapsKt.mapOf(params));
        int textColor;
        // The "test" variant swaps the two layout flags and draws the close text in white.
        if (Intrinsics.areEqual(App.getInstance().innerPaywall, "test")) {
            this.paywallView = new SubscriptionsHeaderHolder(this, this, new SubscribeClickListener(this, paywallId, source, 0), 1);
            textColor = Color.WHITE;
        } else {
            this.paywallView = new SubscriptionsHeaderHolder(this, this, new SubscribeClickListener(this, paywallId, source, 1), 0);
            textColor = ContextCompat.getColor(this, R.color.text_light);
        }
        closeButton.setTextColor(textColor);
        SubscriptionLayout subscriptionLayout = this.paywallView;
        // A ScrollView accepts only one direct child, so the layout's content view becomes the
        // whole scrolling content.
        if (subscriptionLayout != null) {
            ScrollView scrollView = this.scrollView;
            if (scrollView != null) {
                scrollView.addView(subscriptionLayout.contentView);
            }
        }
        closeButton.setOnClickListener(NavClickListener.Companion.getBackClick());
        SubscriptionPresenter presenter = this.presenter;
        if (presenter != null) {
            // The screen opens with the monthly period selected, the same value onMonthlySelected
            // sets.
            presenter.setPeriod(SubscriptionPresenter.Period.MONTHLY);
        }
    }

    @Override
    public void onBackPressed() {
        SubscriptionPresenter tmpPresenter = this.presenter;
        if (tmpPresenter == null) {return;}
        // While the presenter reports a purchase in progress, back is ignored. Otherwise the
        // presenter's activity is finished with its exit transition.
        if (!tmpPresenter.purchasing) {
            Activity activity = tmpPresenter.activity;
            // If the presenter holds no activity, the press does nothing.
            if (activity == null) {return;}
            activity.finishAfterTransition();
        }
    }

    /**
     * Each period callback is a no-op until onCreate has created the presenter.
     */
    @Override
    public void onWeeklySelected() {
        SubscriptionPresenter presenter = this.presenter;
        if (presenter == null) {return;}
        presenter.setPeriod(SubscriptionPresenter.Period.WEEKLY);
    }

    @Override
    public void onMonthlySelected() {
        SubscriptionPresenter presenter = this.presenter;
        if (presenter == null) {return;}
        presenter.setPeriod(SubscriptionPresenter.Period.MONTHLY);
    }

    @Override
    public void onAnnualSelected() {
        SubscriptionPresenter presenter = this.presenter;
        if (presenter == null) {return;}
        presenter.setPeriod(SubscriptionPresenter.Period.ANNUAL);
    }

    /**
     * Shows the error message at once, then posts an ActionRunnable for this activity to the main
     * thread 300 ms later. The toast itself does not wait for that delay.
     */
    public final void showErrorToast() {
        Toast.makeText(this, R.string.error_msg, Toast.LENGTH_SHORT).show();
        new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(this), 300L);
    }
}
