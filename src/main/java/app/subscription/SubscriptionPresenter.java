package app.subscription;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.revenuecat.purchases.Package;

import org.zenlanex.J8sak19v;
import org.zenlanex.subscriptions.view.SubscriptionsActivity;

import kotlin.NoWhenBranchMatchedException;

import app.crop.CropRatioClickListener;
import app.presets.SubscriptionLayout;
import app.presets.SubscriptionListUpdater;
import org.zenlanex.subscriptions.entity.SubscriptionEntity;
import app.purchase.BillingFlow;

public final class SubscriptionPresenter {
    public SubscriptionsActivity activity;

    public boolean purchasing;

    public final String[] presetsAndFrames;

    public final String[] videoPresets;

    public final String[] presetsAndFramesAndVideo;

    public Set<SubscriptionEntity> subscriptionItems;

    public SubscriptionEntity selectedItem;

    public Period period = Period.MONTHLY;

    public enum Period {
        WEEKLY(3),
        MONTHLY(7),
        ANNUAL(7);

        public final int durationDays;

        Period(int durationDays) {
            this.durationDays = durationDays;
        }
    }

    public SubscriptionPresenter(SubscriptionsActivity activity) {

        this.activity = activity;

        presetsAndFrames = new String[]
                {
                        new J8sak19v().nCAdKOXkGq(),
                        new J8sak19v().wIHpqqpqaN(),
                        new J8sak19v().BhjooUBRoU()
                };

        videoPresets = new String[]
                {
                        new J8sak19v().k8c3wunFQB(),
                        new J8sak19v().d1JFMNFLhI(),
                        new J8sak19v().gv8yeu6m3R()
                };

        presetsAndFramesAndVideo = new String[]
                {
                        new J8sak19v().vn1fuHnaAn(),
                        new J8sak19v().IDHp1ZzpB1(),
                        new J8sak19v().H6AmhIT2my()
                };

        subscriptionItems = new LinkedHashSet<>();
    }

    public static final void onGetSkuDetails(SubscriptionPresenter presenter, List packages) {
        final Set<SubscriptionEntity> items = presenter.subscriptionItems;
        final ArrayList<SubscriptionEntity> entities = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(packages, 10));
        for (Package pckg : (List<Package>) packages) {
            entities.add(new SubscriptionEntity(pckg));
        }
        items.addAll(entities);

        final SubscriptionsActivity activity = presenter.activity;

        if (activity != null) {
            final SubscriptionLayout layout = activity.paywallView;
            if (layout != null) {
                layout.bindHeader(presenter.selectedItem, presenter.period);
            }
        }
    }

    public final void startPurchase(String paywallId, String source) {

        if (purchasing) {
            return;
        }

        final SubscriptionsActivity activity = this.activity;

        final SubscriptionEntity subscription = this.selectedItem;

        // Only a purchase that starts blocks the next tap; without a selection nothing is locked.
        if (activity != null && subscription != null) {
            purchasing = true;
            BillingFlow.INSTANCE.makePurchase(
                    activity,
                    subscription.getPckg(),
                    paywallId,
                    source,
                    new PurchaseSuccessCallback(),
                    new PurchaseFailureCallback());
        }

    }

    // Adds the first known item with the given SKU, if there is one
    private void addBySku(List<SubscriptionEntity> target, String sku) {
        for (SubscriptionEntity item : this.subscriptionItems) {
            if (Intrinsics.areEqual(item.getSku(), sku)) {
                target.add(item);
                return;
            }
        }
    }

    public final void setPeriod(Period period) {
        this.period = period;

        final List<SubscriptionEntity> subscriptions;

        switch (this.period.ordinal()) {
            case 0: {
                subscriptions = new ArrayList<>();
                addBySku(subscriptions, new J8sak19v().wIHpqqpqaN());
                addBySku(subscriptions, new J8sak19v().d1JFMNFLhI());
                addBySku(subscriptions, new J8sak19v().IDHp1ZzpB1());
            }
            break;
            case 1: {

                subscriptions = new ArrayList<>();
                addBySku(subscriptions, new J8sak19v().nCAdKOXkGq());
                addBySku(subscriptions, new J8sak19v().k8c3wunFQB());
                addBySku(subscriptions, new J8sak19v().vn1fuHnaAn());

            }
            break;
            case 2: {

                subscriptions = new ArrayList<>();
                addBySku(subscriptions, new J8sak19v().BhjooUBRoU());
                addBySku(subscriptions, new J8sak19v().gv8yeu6m3R());
                addBySku(subscriptions, new J8sak19v().H6AmhIT2my());
            }
            break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        SubscriptionEntity selectedItem = this.selectedItem;

        final SubscriptionsActivity activity = this.activity;
        if (activity != null) {
            final SubscriptionLayout layout = activity.paywallView;
            if (layout != null) {
                layout.bindHeader(selectedItem, this.period);
            }
        }

        if (activity != null) {

            int selectedIndex = 0;

            if (selectedItem != null) {

                for (SubscriptionEntity entity : subscriptions) {

                    if (Intrinsics.areEqual(entity.getOffering(), selectedItem.getOffering())) break;

                    selectedIndex++;
                }

                // -1 when the selected item is not in this period's list
                if (selectedIndex == subscriptions.size()) {
                    selectedIndex = -1;
                }

            }

            final SubscriptionLayout layout = activity.paywallView;

            if (layout != null) {

                final SubscriptionListUpdater listUpdater = new SubscriptionListUpdater(activity);

                if (!subscriptions.isEmpty()) {
                    final int selected = selectedIndex;
                    final String periodSuffix = layout.getPeriodSuffix();
                    {
                        final Iterator<View> iterator = layout.subscriptionViews.iterator();
                        while (iterator.hasNext()) {
                            View oldView = iterator.next();
                            oldView.setOnClickListener(null);
                            layout.contentView.removeView(oldView);
                            iterator.remove();
                        }
                    }
                    for (
                            int i = 0, size = subscriptions.size();
                            i < size;
                            i++) {
                        final SubscriptionEntity item = subscriptions.get(i);
                        final View view = layout.createSubscriptionView(item, periodSuffix);
                        view.setOnClickListener(new CropRatioClickListener(listUpdater, item, layout));
                        layout.contentView.addView(view, layout.getViewsOffset());
                        layout.subscriptionViews.add(view);
                    }
                    final SubscriptionEntity selectedEntity = subscriptions.get(selected);
                    listUpdater.apply(selectedEntity);

                    final View selectedView = layout.subscriptionViews.get(selected);
                    layout.updateSelection(selectedView);
                    layout.showSelectedOption(selectedEntity, periodSuffix);

                }

            }

        }

    }

    public final class PurchaseSuccessCallback
            extends Lambda
            implements Function0 {
        public PurchaseSuccessCallback() {
            super(0);
        }

        @Override
        public Object invoke() {

            final SubscriptionPresenter presenter = SubscriptionPresenter.this;
            final SubscriptionsActivity activity = presenter.activity;

            if (activity != null) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }

            return Unit.INSTANCE;
        }
    }

    public final class PurchaseFailureCallback
            extends Lambda
            implements Function1 {
        public PurchaseFailureCallback() {
            super(1);
        }

        @Override
        public Object invoke(Object errorMessage) {

            final SubscriptionPresenter presenter = SubscriptionPresenter.this;
            presenter.purchasing = false;

            return Unit.INSTANCE;
        }
    }

}
