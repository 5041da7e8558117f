/*
 * Fills a promo list view with the video promo offers from fetched RevenueCat packages. Bound to a
 * PromoPresenter, invoke does nothing unless the presenter's view is a PromoListState. When it is,
 * the first package with the hard-coded video promo SKU becomes the primary and switches the view
 * to the video layout. The first package matching SkuIds.getVideoSecondarySku then becomes the
 * secondary.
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

public final class VideoPromoSkuDetailsFunction extends FunctionReferenceImpl implements Function1 {
      public VideoPromoSkuDetailsFunction(Object object) {
        // Receiver is the PromoPresenter; the name and signature only identify the reference, as
        // invoke reads the view directly.
        super(1, object, PromoPresenter.class, "onGetVideoPromoSkuDetails", "onGetVideoPromoSkuDetails(Ljava/util/List;)V", 0);
    }

    @Override
    public Object invoke(Object object) {
        List<Package> packages = (List<Package>) object;
        Intrinsics.checkNotNullParameter(packages, "p0");

        final PromoState view = (PromoState) ((PromoPresenter) receiver).view;

        PromoListState state = null;

        if (view instanceof PromoListState) state = (PromoListState) view;

        if (state != null) {
            Package primary = null;

            // Linear scan; an empty list or no matching SKU leaves primary null and the layout
            // unchanged.
            Iterator<Package> primaryIterator = packages.iterator();
            while (true) {
                if (primaryIterator.hasNext()) {
                    Package candidate = primaryIterator.next();
                    if (Intrinsics.areEqual(candidate.getProduct().getSku(), "subscription_st_valentine_2022_promo_video")) {
                        primary = candidate;
                        break;
                    }
                } else break;
            }

            if (primary != null) {
                state.setPrimary(new SubscriptionEntity(primary));
                state.showVideo();
            }

            Package secondary = null;

            Iterator<Package> secondaryIterator = packages.iterator();
            while (true) {
                if (secondaryIterator.hasNext()) {
                    Package candidate = secondaryIterator.next();
                    // A new SkuIds is built per comparison; the secondary is set even if no
                    // primary was found.
                    if (Intrinsics.areEqual(candidate.getProduct().getSku(), new SkuIds().getVideoSecondarySku())) {
                        secondary = candidate;
                        break;
                    }
                } else break;
            }

            if (secondary != null) {
                state.setSecondary(new SubscriptionEntity(secondary));
            }
        }


        return Unit.INSTANCE;
    }
}
