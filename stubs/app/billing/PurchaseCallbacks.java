// Stand-in for RevenueCat's listener conversion (purchaseCompletedListener), which no registry serves;
// the code names it app.billing.PurchaseCallbacks. Hands the purchase's answer to two functions.
package app.billing;

import com.android.billingclient.api.Purchase;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PurchaseCallbacks implements MakePurchaseListener {
    private final Function2<Purchase, PurchaserInfo, Unit> onSuccess;
    private final Function2<PurchasesError, Boolean, Unit> onError;

    public PurchaseCallbacks(Function2<Purchase, PurchaserInfo, Unit> onSuccess, Function2<PurchasesError, Boolean, Unit> onError) {
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void onCompleted(Purchase purchase, PurchaserInfo purchaserInfo) {
        onSuccess.invoke(purchase, purchaserInfo);
    }

    @Override
    public void onError(PurchasesError error, boolean userCancelled) {
        onError.invoke(error, userCancelled);
    }
}
