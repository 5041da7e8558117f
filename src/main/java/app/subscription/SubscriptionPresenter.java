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

import app.store.ProductInfo;

import org.zenlanex.J8sak19v;
import org.zenlanex.subscriptions.view.SubscriptionsActivity;

import app.util.NoWhenBranchException;

import app.crop.CropRatioClickListener;
import app.presets.SubscriptionLayout;
import app.presets.SubscriptionListUpdater;
import app.products.SubscriptionEntity;
import app.billing.BillingFlow;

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
        for (ProductInfo details : (List<ProductInfo>) skuDetails) {
            entities.add(new SubscriptionEntity(details));
        }
        items.addAll(entities);

        final SubscriptionsActivity activity = subscriptionPresenter.activity;

        if (activity != null) {
            final SubscriptionLayout layout = activity.subscriptionLayout;
            if (layout != null) {
                layout.updateSelection(subscriptionPresenter.selectedItem, subscriptionPresenter.period);
            }
        }
    }

    public final void startPurchase(String productId, String promoId) {

        if (purchasing) {
            return;
        } else {
            purchasing = true;
        }

        final SubscriptionsActivity activity = this.activity;

        final SubscriptionEntity subscription = this.selectedItem;

        if (activity != null && subscription != null) {
            BillingFlow.instance.launchPurchase(
                    activity,
                    subscription.details,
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
                throw new NoWhenBranchException(2);
        }

        SubscriptionEntity selectedItem = this.selectedItem;

        final SubscriptionsActivity presenter = this.activity;
        if (presenter != null) {
            final SubscriptionLayout layout = presenter.subscriptionLayout;
            if (layout != null) {
                layout.updateSelection(selectedItem, this.period);
            }
        }

        if (presenter != null) {

            int _selected = 0;

            if (selectedItem != null) {

                for (SubscriptionEntity entity : subscriptions) {

                    if (Intrinsics.areEqual(entity.details.sku, selectedItem.details.sku)) break;

                    _selected++;
                }

                // -1 when the selected item is not in this period's list
                if (_selected == subscriptions.size()) {
                    _selected = -1;
                }

            }

            final SubscriptionLayout layout_02 = presenter.subscriptionLayout;

            if (layout_02 != null) {

                final SubscriptionListUpdater listUpdater = new SubscriptionListUpdater(presenter);

                if (!subscriptions.isEmpty()) {
                    final int selected = _selected;
                    final String label = layout_02.labelFormat();
                    {
                        final Iterator<View> iterator = layout_02.optionViews.iterator();
                        while (iterator.hasNext()) {
                            View oldView = iterator.next();
                            oldView.setOnClickListener(null);
                            layout_02.optionsContainer.removeView(oldView);
                            iterator.remove();
                        }
                    }
                    for (
                            int i = 0, size = subscriptions.size();
                            i < size;
                            i++) {
                        final SubscriptionEntity item = subscriptions.get(i);
                        final View view = layout_02.createOptionView(item, label);
                        view.setOnClickListener(new CropRatioClickListener(listUpdater, item, layout_02));
                        layout_02.optionsContainer.addView(view, layout_02.optionLayoutParams());
                        layout_02.optionViews.add(view);
                    }
                    final SubscriptionEntity selectedEntity = subscriptions.get(selected);
                    listUpdater.apply(selectedEntity);

                    final View selectedView = layout_02.optionViews.get(selected);
                    layout_02.highlightOption(selectedView);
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
