package app.subscription;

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

    public final String[] productIds;

    public final String[] subscriptionIds;

    public final String[] promoIds;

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

        productIds = new String[]
                {
                        new J8sak19v().nCAdKOXkGq(),
                        new J8sak19v().wIHpqqpqaN(),
                        new J8sak19v().BhjooUBRoU()
                };

        subscriptionIds = new String[]
                {
                        new J8sak19v().k8c3wunFQB(),
                        new J8sak19v().d1JFMNFLhI(),
                        new J8sak19v().gv8yeu6m3R()
                };

        promoIds = new String[]
                {
                        new J8sak19v().vn1fuHnaAn(),
                        new J8sak19v().IDHp1ZzpB1(),
                        new J8sak19v().H6AmhIT2my()
                };

        subscriptionItems = new LinkedHashSet<>();
    }

    public static final void onGetSkuDetails(SubscriptionPresenter subscriptionPresenter, List skuDetails) {
        final Set<SubscriptionEntity> items = subscriptionPresenter.subscriptionItems;
        final ArrayList<SubscriptionEntity> entities = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(skuDetails, 10));
        for (Package details : (List<Package>) skuDetails) {
            entities.add(new SubscriptionEntity(details));
        }
        items.addAll(entities);

        final SubscriptionsActivity activity = subscriptionPresenter.activity;

        if (activity != null) {
            final SubscriptionLayout layout = activity.paywallView;
            if (layout != null) {
                layout.bindHeader(subscriptionPresenter.selectedItem, subscriptionPresenter.period);
            }
        }
    }

    public final void startPurchase(String productId, String promoId) {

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
                    productId,
                    promoId,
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

        final SubscriptionsActivity presenter = this.activity;
        if (presenter != null) {
            final SubscriptionLayout layout = presenter.paywallView;
            if (layout != null) {
                layout.bindHeader(selectedItem, this.period);
            }
        }

        if (presenter != null) {

            int _selected = 0;

            if (selectedItem != null) {

                for (SubscriptionEntity entity : subscriptions) {

                    if (Intrinsics.areEqual(entity.getOffering(), selectedItem.getOffering())) break;

                    _selected++;
                }

                // -1 when the selected item is not in this period's list
                if (_selected == subscriptions.size()) {
                    _selected = -1;
                }

            }

            final SubscriptionLayout layout_02 = presenter.paywallView;

            if (layout_02 != null) {

                final SubscriptionListUpdater listUpdater = new SubscriptionListUpdater(presenter);

                if (!subscriptions.isEmpty()) {
                    final int selected = _selected;
                    final String label = layout_02.labelFormat();
                    {
                        final Iterator<View> iterator = layout_02.subscriptionViews.iterator();
                        while (iterator.hasNext()) {
                            View oldView = iterator.next();
                            oldView.setOnClickListener(null);
                            layout_02.contentView.removeView(oldView);
                            iterator.remove();
                        }
                    }
                    for (
                            int i = 0, size = subscriptions.size();
                            i < size;
                            i++) {
                        final SubscriptionEntity item = subscriptions.get(i);
                        final View view = layout_02.createSubscriptionView(item, label);
                        view.setOnClickListener(new CropRatioClickListener(listUpdater, item, layout_02));
                        layout_02.contentView.addView(view, layout_02.getColumnCount());
                        layout_02.subscriptionViews.add(view);
                    }
                    final SubscriptionEntity selectedEntity = subscriptions.get(selected);
                    listUpdater.apply(selectedEntity);

                    final View selectedView = layout_02.subscriptionViews.get(selected);
                    layout_02.updateSelection(selectedView);
                    layout_02.showSelectedOption(selectedEntity, label);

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
                activity.setResult(-1);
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
