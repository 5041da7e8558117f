/*
 * Fills a promo list view with two offers taken from fetched RevenueCat packages. Bound to a
 * PromoPresenter, invoke reads the presenter's view and acts only when it is a PromoListState. It
 * scans the packages twice. The first package with the hard-coded filters-and-frames promo SKU
 * becomes the primary offer and switches the view to that layout. The first package matching
 * SkuIds.getFiltersSecondarySku becomes the secondary offer.
 */
package app.promo;

import com.revenuecat.purchases.Package;
import java.util.Iterator;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import org.zenlanex.SkuIds;
import org.zenlanex.subscriptions.entity.SubscriptionEntity;
import ui.PromoListState;
import ui.PromoState;

public final class PhotoPromoSkuDetailsFunction extends FunctionReferenceImpl implements Function1 {
    public PhotoPromoSkuDetailsFunction(Object object) {
        // Arity 1 and the named presenter method identify this reference; receiver is the
        // presenter whose view invoke reads.
        super(1, object, PromoPresenter.class, "onGetPhotoPromoSkuDetails", "onGetPhotoPromoSkuDetails(Ljava/util/List;)V", 0);
    }

    @Override
    public Object invoke(Object object) {
        List<Package> packages = (List<Package>) object;
        Intrinsics.checkNotNullParameter(packages, "p0");

        final PromoState view = (PromoState) ((PromoPresenter) receiver).view;

        PromoListState state = null;

        if (view instanceof PromoListState) state = (PromoListState) view;

        // A null view, or a view of another type, ends the call with no change.
        if (state != null) {
            SkuIds skuIds = new SkuIds();
            Package primary = null;

            // The first package whose SKU equals the literal wins; later duplicates are ignored,
            // and an empty list leaves primary null.
            Iterator<Package> primaryIterator = packages.iterator();
            while (true) {
                if (primaryIterator.hasNext()) {
                    Package candidate = primaryIterator.next();
                    if (Intrinsics.areEqual(candidate.getProduct().getSku(), "subscription_st_valentine_2022_promo_filters_and_frames")) {
                        primary = candidate;
                        break;
                    }
                } else break;
            }

            if (primary != null) {
                state.setPrimary(new SubscriptionEntity(primary));
                state.showFiltersAndFrames();
            }

            Package secondary = null;

            Iterator<Package> secondaryIterator = packages.iterator();
            while (true) {
                if (secondaryIterator.hasNext()) {
                    Package candidate = secondaryIterator.next();
                    if (Intrinsics.areEqual(candidate.getProduct().getSku(), skuIds.getFiltersSecondarySku())) {
                        secondary = candidate;
                        break;
                    }
                } else break;
            }

            // Set independently of primary, so the view can get a secondary offer without a
            // primary one.
            if (secondary != null) {
                state.setSecondary(new SubscriptionEntity(secondary));
            }
        }

        return Unit.INSTANCE;
    }
}
