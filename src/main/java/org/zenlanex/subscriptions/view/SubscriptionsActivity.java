package org.zenlanex.subscriptions.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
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
 * Paywall screen whose content and product lists depend on the kind and paywall id passed in the
 * intent extras.
 */
public final class SubscriptionsActivity extends Activity implements PeriodSelectionListener {

    public static final int DEFAULT_VALUE = 0;
    public ScrollView scrollView;

    public SubscriptionPresenter presenter;
    public SubscriptionLayout paywallView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_subscriptions);

        String kind;
        Bundle bundleData = getIntent().getExtras();
        if (bundleData == null) {
            kind = null;
        } else {
            StringKeys tmpStringKeys = StringKeys.instance;
            kind = bundleData.getString(StringKeys.lookupKeyS);
        }
        // Both the kind and paywall id extras are required. A launch missing either one fails in
        // onCreate.
        if (kind == null) {throw new IllegalArgumentException();}

        String paywallId;
        Bundle bundleData2 = getIntent().getExtras();
        if (bundleData2 == null) {
            paywallId = null;
        } else {
            StringKeys tmpStringKeys = StringKeys.instance;
            paywallId = bundleData2.getString(StringKeys.lookupKeyT);
        }
        if (paywallId == null) {throw new IllegalArgumentException();}

        MaterialTextView tmpCloseButton = findViewById(R.id.closeButton);

        ViewGroup tmpRoot = findViewById(R.id.root);
        this.scrollView = findViewById(R.id.scroll);

        this.presenter = new SubscriptionPresenter(this);
        UqQzpb39ag tmpProductIds = new UqQzpb39ag();
        StringKeys tmpStringKeys = StringKeys.instance;
        // The paywall id picks the product list: keys W and Y share one list, X uses another, and
        // any other id fetches neither.
        if (Intrinsics.areEqual(paywallId, StringKeys.lookupKeyW) || Intrinsics.areEqual(paywallId, StringKeys.lookupKeyY)) {
            BillingFlow.INSTANCE.getOffers(CollectionsKt.listOf(tmpProductIds.afn17s()),
                    new FirstSkuDetailsCallback(presenter),
                    new FirstLoadFailedCallback(presenter));
        } else if (Intrinsics.areEqual(paywallId, StringKeys.lookupKeyX)) {
            BillingFlow.INSTANCE.getOffers(CollectionsKt.listOf(tmpProductIds.hj1daq()),
                    new SecondSkuDetailsCallback(presenter),
                    new SecondLoadFailedCallback(presenter));
        }
        // This third fetch runs only for users who have neither an active subscription nor a
        // purchase.
        if (!App.getInstance().isUserSubscribedToPhoto() && !App.getInstance().isUserSubscribedToVideo()) {
            BillingFlow.INSTANCE.getOffers(CollectionsKt.listOf(tmpProductIds.pzr24t()), new ThirdSkuDetailsCallback(presenter), new ThirdLoadFailedCallback(presenter));
        }
        App tmpApp = App.getInstance();
        Pair[] paramArr = new Pair[2];
        paramArr[0] = new Pair<>(StringKeys.lookupKeyS, kind);
        paramArr[1] = new Pair<>(StringKeys.lookupKeyT, paywallId);
        // Logs the screen opening with the same kind and paywall id that are passed to the click
        // listener below.
        tmpApp.logEvent(StringKeys.lookupKeyE, MapsKt.mapOf(paramArr));
        int textColor;
        // The "test" variant swaps the two layout flags and draws the close text in -1, which as
        // an ARGB int is 0xFFFFFFFF, opaque white.
        if (Intrinsics.areEqual(App.getInstance().innerPaywall, "test")) {
            this.paywallView = new SubscriptionsHeaderHolder(this, this, new SubscribeClickListener(this, kind, paywallId, 0), 1);
            textColor = -1;
        } else {
            this.paywallView = new SubscriptionsHeaderHolder(this, this, new SubscribeClickListener(this, kind, paywallId, 1), 0);
            textColor = ContextCompat.getColor(this, R.color.text_light);
        }
        tmpCloseButton.setTextColor(textColor);
        SubscriptionLayout subscriptionLayout = this.paywallView;
        if (subscriptionLayout != null) {
            ScrollView scrollView = this.scrollView;
            if (scrollView != null) {
                // The header is attached only when both the layout and the scroll view exist.
                scrollView.addView(subscriptionLayout.contentView);
            }
        }
        tmpCloseButton.setOnClickListener(NavClickListener.Companion.getBackClick());
        SubscriptionPresenter tmpPresenter = this.presenter;
        if (tmpPresenter != null) {
            // Starts with MONTHLY selected before the user picks a period.
            tmpPresenter.setPeriod(SubscriptionPresenter.Period.MONTHLY);
        }
    }

    @Override
    public void onBackPressed() {
        SubscriptionPresenter tmpPresenter = this.presenter;
        if (tmpPresenter == null) {return;}
        // Back is ignored while a purchase is in progress, so the flow cannot be left half
        // finished.
        if (!tmpPresenter.purchasing) {
            Activity activity = tmpPresenter.activity;
            if (activity == null) {return;}
            activity.finishAfterTransition();
        }
    }

    @Override
    public void onWeeklySelected() {
        SubscriptionPresenter tmpPresenter = this.presenter;
        if (tmpPresenter == null) {return;}
        tmpPresenter.setPeriod(SubscriptionPresenter.Period.WEEKLY);
    }

    @Override
    public void onMonthlySelected() {
        SubscriptionPresenter tmpPresenter = this.presenter;
        if (tmpPresenter == null) {return;}
        tmpPresenter.setPeriod(SubscriptionPresenter.Period.MONTHLY);
    }

    @Override
    public void onAnnualSelected() {
        SubscriptionPresenter tmpPresenter = this.presenter;
        if (tmpPresenter == null) {return;}
        tmpPresenter.setPeriod(SubscriptionPresenter.Period.ANNUAL);
    }

    public final void showErrorToast() {
        Toast.makeText(this, R.string.error_msg, Toast.LENGTH_SHORT).show();
        // The toast shows first, then the follow-up action runs on the main thread 300 ms later.
        new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(this), 300L);
    }
}
