// Stand-in for RevenueCat's listener conversion (receiveOfferingsListener), which no registry serves;
// the code names it app.billing.FetchOfferingsAction. Hands the listener's answer to two functions.
package app.billing;

import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FetchOfferingsAction implements ReceiveOfferingsListener {
    private final Function1<Offerings, Unit> onSuccess;
    private final Function1<PurchasesError, Unit> onError;

    public FetchOfferingsAction(Function1<Offerings, Unit> onSuccess, Function1<PurchasesError, Unit> onError) {
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void onReceived(Offerings offerings) {
        onSuccess.invoke(offerings);
    }

    @Override
    public void onError(PurchasesError error) {
        onError.invoke(error);
    }
}
