/*
 * A click listener that starts a purchase through the SubscriptionsActivity presenter, passing the
 * paywall id and source fixed at construction.
 */
package app.presets;

import android.view.View;

import org.zenlanex.subscriptions.view.SubscriptionsActivity;

import app.subscription.SubscriptionPresenter;

public final class SubscribeClickListener implements View.OnClickListener {
  public final int kind;
  public final SubscriptionsActivity activity;
  /**
   * Passed unchanged to startPurchase together with source.
   */
  public final String paywallId;
  public final String source;

  public SubscribeClickListener(SubscriptionsActivity activity, String paywallId, String source, int kind) {
    this.kind = kind;
    this.activity = activity;
    this.paywallId = paywallId;
    this.source = source;
  }

  @Override
  public final void onClick(View view) {
    SubscriptionPresenter presenter;
    switch (kind) {
      default:
      {
        // The presenter is read at click time, not at construction, so a click while it is null
        // does nothing.
        presenter = activity.presenter;
        if (presenter != null) {
          presenter.startPurchase(paywallId, source);
        }
        return;
      }
      case 0:
      {
        presenter = activity.presenter;
        if (presenter != null) {
          presenter.startPurchase(paywallId, source);
        }
      }
        return;
    }
  }
}
