package app.presets;

import java.util.ArrayList;

import kotlin.Unit;

import collections.CollectionUtils;

import entity.SubscriptionEntity;

import app.function.Func1;

import kotlin.jvm.internal.Lambda;

import org.zenlanex.subscriptions.view.SubscriptionsActivity;

import app.subscription.SubscriptionPresenter;

/**
 * Stores the chosen subscription and shows only items from its id group.
 */
public final class SubscriptionListUpdater extends Lambda implements Func1 {
  public final SubscriptionsActivity activity;

  public SubscriptionListUpdater(SubscriptionsActivity activity) {
    super(1);
    this.activity = activity;
  }

  @Override
  public Object apply(Object obj) {
    // The argument must be a SubscriptionEntity or the cast throws.
    SubscriptionEntity it = (SubscriptionEntity) obj;
    SubscriptionPresenter presenter = activity.presenter;
    if (presenter != null) {
      presenter.subscriptionItem = it;
      ArrayList subscriptions;
      // Show only the items from the same id group as the selected one
      if (CollectionUtils.contains(presenter.productIds, it.getProductId())) {
        subscriptions = new ArrayList();
        for (Object element : presenter.subscriptionItems) {
          SubscriptionEntity it2 = (SubscriptionEntity) element;
          if (CollectionUtils.contains(presenter.productIds, it2.getProductId())) {
            subscriptions.add(element);
          }
        }
      } else {
        if (CollectionUtils.contains(presenter.subscriptionIds, it.getProductId())) {
          subscriptions = new ArrayList();
          for (Object element : presenter.subscriptionItems) {
            SubscriptionEntity it2 = (SubscriptionEntity) element;
            if (CollectionUtils.contains(presenter.subscriptionIds, it2.getProductId())) {
              subscriptions.add(element);
            }
          }
        } else {
          // An id in no group throws, so every selectable product must belong to one list.
          if (!CollectionUtils.contains(presenter.promoIds, it.getProductId())) {
            throw new IllegalArgumentException();
          }
          subscriptions = new ArrayList();
          for (Object element : presenter.subscriptionItems) {
            SubscriptionEntity it2 = (SubscriptionEntity) element;
            if (CollectionUtils.contains(presenter.promoIds, it2.getProductId())) {
              subscriptions.add(element);
            }
          }
        }
      }
      // The list is computed even if no layout exists to show it.
      SubscriptionsActivity ctx = presenter.activity;
      if (ctx != null) {
        SubscriptionLayout layout = ctx.subscriptionLayout;
        if (layout != null) {
          layout.setSubscriptions(subscriptions);
        }
      }
    }
    return Unit.INSTANCE;
  }
}
