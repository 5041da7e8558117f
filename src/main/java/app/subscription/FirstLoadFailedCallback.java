package app.subscription;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import org.zenlanex.subscriptions.view.SubscriptionsActivity;

import kotlin.Unit;

public final class FirstLoadFailedCallback
        extends Lambda
        implements Function0 {
    public final SubscriptionPresenter presenter;

    public FirstLoadFailedCallback(SubscriptionPresenter presenter) {
        super(0);
        this.presenter = presenter;
    }

    @Override
    public Object invoke() {

        final SubscriptionsActivity activity = presenter.activity;

        if (activity != null) {
            activity.showErrorToast();
        }

        return Unit.INSTANCE;
    }
}
