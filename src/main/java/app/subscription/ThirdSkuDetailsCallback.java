package app.subscription;

import kotlin.Unit;

import kotlin.jvm.internal.FunctionReferenceImpl;

import kotlin.jvm.functions.Function1;

import java.util.List;

// Forwards loaded SKU details to the presenter
public final class ThirdSkuDetailsCallback extends FunctionReferenceImpl implements Function1 {
    public ThirdSkuDetailsCallback(Object presenter) {
        super(1, presenter, SubscriptionPresenter.class, "onGetSkuDetails", "onGetSkuDetails(Ljava/util/List;)V", 0);
    }

    @Override
    public Object invoke(Object packages) {
        List list = (List) packages;
        SubscriptionPresenter.onGetSkuDetails((SubscriptionPresenter) this.receiver, list);
        return Unit.INSTANCE;
    }
}
