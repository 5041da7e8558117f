/*
 * Looks up the main subscription package among the fetched packages and hands it to the
 * SkuDetailsPresenter's view. Bound to that presenter, invoke scans the list in order and stops at
 * the first package whose SKU equals SkuIds.getSubscriptionSku. It passes that package to
 * setSkuDetails only when the view is a SkuDetailsState, and no match means no change.
 */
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

public final class SkuDetailsFunction extends FunctionReferenceImpl implements Function1 {
    public SkuDetailsFunction(Object object) {
        super(1, object, SkuDetailsPresenter.class, "onGetSkuDetails", "onGetSkuDetails(Ljava/util/List;)V", 0);
    }

    @Override
    public Object invoke(Object object) {
        List<Package> packages = (List<Package>) object;
        Intrinsics.checkNotNullParameter(packages, "p0");
        SkuDetailsPresenter presenter = (SkuDetailsPresenter)this.receiver;
        // Throws NullPointerException if the reference was bound to null, before any scanning.
        Objects.requireNonNull(presenter);

        Iterator<Package> iterator = packages.iterator();
        while (true) {
            if (iterator.hasNext()){
                Package candidate = iterator.next();
                // A fresh SkuIds is built for each package compared.
                if (Intrinsics.areEqual(candidate.getProduct().getSku(), new SkuIds().getSubscriptionSku())){
                    Package match = candidate;

                    if (match != null){
                        final PromoState view = (PromoState) presenter.view;
                        SkuDetailsState state = null;
                        if (view instanceof SkuDetailsState) {
                            state = (SkuDetailsState) view;
                        }
                        if (state != null) {
                            state.setSkuDetails(new SubscriptionEntity(match));
                        }

                    }
                    // The loop ends at the first match even when the view is not a
                    // SkuDetailsState, so later duplicates are never used.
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
