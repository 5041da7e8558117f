package app.promo;

import com.revenuecat.purchases.Package;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import org.zenlanex.SkuIds;
import org.zenlanex.subscriptions.entity.SubscriptionEntity;
import ui.PromoState;
import ui.SkuDetailsState;

/**
 * Callable reference to SkuDetailsPresenter.onGetSkuDetails; the receiver passed in is the
 * presenter whose state gets updated.
 */
public final class SkuDetailsFunction extends FunctionReferenceImpl implements Function1 {
    public SkuDetailsFunction(Object object) {
        super(1, object, SkuDetailsPresenter.class, "onGetSkuDetails", "onGetSkuDetails(Ljava/util/List;)V", 0);
    }

    @Override
    public Object invoke(Object object) {
        List<Package> list = (List<Package>) object;
        Intrinsics.checkNotNullParameter(list, "p0");
        SkuDetailsPresenter presenter = (SkuDetailsPresenter)this.receiver;
        Objects.requireNonNull(presenter);

        // Only the first item whose sku equals the subscription sku is used; an empty list or no
        // match leaves the state untouched.
        Iterator<Package> iterator = list.iterator();
        while (true) {
            if (iterator.hasNext()){
                Package skuDetails = iterator.next();
                if (Intrinsics.areEqual(skuDetails.getProduct().getSku(), new SkuIds().getSubscriptionSku())){
                    Package sku = skuDetails;

                    // The null check never fails here, since the match was just read from the
                    // list.
                    if (sku != null){
                        final PromoState S = (PromoState) presenter.view;
                        SkuDetailsState state = null;
                        // Any other state type is ignored, so the details are dropped without
                        // error.
                        if (S instanceof SkuDetailsState) {
                            state = (SkuDetailsState) S;
                        }
                        if (state != null) {
                            state.setSkuDetails(new SubscriptionEntity(sku));
                        }

                    }
                    break;
                }
            } else {
                //sku not found
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
