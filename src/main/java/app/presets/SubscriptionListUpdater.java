/*
 * A Kotlin one-argument function that runs when a subscription is picked. It stores the selected
 * SubscriptionEntity on the presenter and keeps only the presenter's subscription items whose SKU
 * is in the same group as the selection. It then passes that list to the paywall layout's
 * bindPrices. The groups are checked in the order presetsAndFrames, videoPresets,
 * presetsAndFramesAndVideo, and the first group holding the selected SKU wins.
 */
package app.presets;

import java.util.ArrayList;

import kotlin.Unit;

import kotlin.collections.ArraysKt;

import org.zenlanex.subscriptions.entity.SubscriptionEntity;

import app.function.Func1;

import kotlin.jvm.internal.Lambda;

import org.zenlanex.subscriptions.view.SubscriptionsActivity;

import app.subscription.SubscriptionPresenter;

public final class SubscriptionListUpdater extends Lambda implements Func1 {
  public final SubscriptionsActivity activity;

  public SubscriptionListUpdater(SubscriptionsActivity activity) {
    // Arity 1 for the Kotlin Lambda base, matching the single argument of apply.
    super(1);
    this.activity = activity;
  }

  @Override
  public Object apply(Object obj) {
    // The argument must be a SubscriptionEntity, or the cast throws ClassCastException.
    SubscriptionEntity selected = (SubscriptionEntity) obj;
    SubscriptionPresenter presenter = activity.presenter;
    if (presenter != null) {
      // The selection is stored before filtering, so it stays set even when filtering throws or no
      // layout is bound.
      presenter.selectedItem = selected;
      ArrayList subscriptions;
      // Show only the items from the same id group as the selected one
      if (ArraysKt.contains(presenter.presetsAndFrames, selected.getSku())) {
        subscriptions = new ArrayList();
        for (Object element : presenter.subscriptionItems) {
          SubscriptionEntity item = (SubscriptionEntity) element;
          if (ArraysKt.contains(presenter.presetsAndFrames, item.getSku())) {
            subscriptions.add(element);
          }
        }
      } else {
        if (ArraysKt.contains(presenter.videoPresets, selected.getSku())) {
          subscriptions = new ArrayList();
          for (Object element : presenter.subscriptionItems) {
            SubscriptionEntity item = (SubscriptionEntity) element;
            if (ArraysKt.contains(presenter.videoPresets, item.getSku())) {
              subscriptions.add(element);
            }
          }
        } else {
          if (!ArraysKt.contains(presenter.presetsAndFramesAndVideo, selected.getSku())) {
            // A SKU in none of the three groups throws here, after selectedItem has already been
            // updated.
            throw new IllegalArgumentException();
          }
          subscriptions = new ArrayList();
          for (Object element : presenter.subscriptionItems) {
            SubscriptionEntity item = (SubscriptionEntity) element;
            if (ArraysKt.contains(presenter.presetsAndFramesAndVideo, item.getSku())) {
              subscriptions.add(element);
            }
          }
        }
      }
      // Prices are bound only when the presenter still has an activity with a paywall view;
      // otherwise the filtered list is dropped.
      SubscriptionsActivity ctx = presenter.activity;
      if (ctx != null) {
        SubscriptionLayout layout = ctx.paywallView;
        if (layout != null) {
          layout.bindPrices(subscriptions);
        }
      }
    }
    // Unit is returned on every path that does not throw, including a null presenter.
    return Unit.INSTANCE;
  }
}
