/*
 * Chooses which promo offer the promo list view shows from the user's current purchases as
 * reported by App, then fills it from the fetched packages. Bound to a PromoPresenter, invoke acts
 * only when the presenter's view is a PromoListState. Each of three branches runs the same two
 * linear scans. The first package matching a hard-coded promo SKU becomes the primary offer and
 * selects the matching layout. The first package matching a SkuIds secondary SKU becomes the
 * secondary offer, and a SKU missing from the list leaves that offer unset.
 */
package app.promo;

import com.revenuecat.purchases.Package;
import java.util.Iterator;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import org.zenlanex.App;
import org.zenlanex.SkuIds;
import org.zenlanex.subscriptions.entity.SubscriptionEntity;
import ui.PromoListState;
import ui.PromoState;

public final class PromoSkuDetailsFunction extends FunctionReferenceImpl implements Function1 {
    public PromoSkuDetailsFunction(Object object) {
        // Receiver is the PromoPresenter; the name and signature only identify the referenced
        // method, which invoke does not call.
        super(1, object, PromoPresenter.class, "onGetPromoSkuDetails", "onGetPromoSkuDetails(Ljava/util/List;)V", 0);
    }

    @Override
    public Object invoke(Object object) {
        List<Package> packages = (List<Package>) object;
        // The list itself must be non-null; otherwise Intrinsics throws before the view is
        // touched.
        Intrinsics.checkNotNullParameter(packages, "p0");

        final PromoState view = (PromoState) ((PromoPresenter) receiver).view;

        PromoListState state = null;

        // A null view, or any view other than PromoListState, skips all the work below.
        if (view instanceof PromoListState) state = (PromoListState) view;

        if (state != null) {
            // One SkuIds instance serves the secondary lookup in whichever branch runs.
            SkuIds skuIds = new SkuIds();

            // The promo offered depends on which of the two purchases the user already has
            if (!App.getInstance().isUserSubscribedToPhoto() && App.getInstance().isUserSubscribedToVideo()){
                // Video subscribed, photo not: offer the filters-and-frames promo and the filters
                // secondary.
                Package primary = null;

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

                // showFiltersAndFrames runs only after a primary is set, so a missing primary SKU
                // leaves the layout unchanged.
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

                // The secondary is looked up even when no primary matched, so it can be set alone.
                if (secondary != null) {
                    state.setSecondary(new SubscriptionEntity(secondary));
                }

            } else if (App.getInstance().isUserSubscribedToPhoto() && !App.getInstance().isUserSubscribedToVideo()) {
                // Photo subscribed, video not: offer the video promo and the SkuIds video
                // secondary.
                Package primary = null;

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

                // Same order as above: set the primary before switching the view to the video
                // layout.
                if (primary != null) {
                    state.setPrimary(new SubscriptionEntity(primary));
                    state.showVideo();
                }

                Package secondary = null;

                Iterator<Package> secondaryIterator = packages.iterator();
                while (true) {
                    if (secondaryIterator.hasNext()) {
                        Package candidate = secondaryIterator.next();
                        if (Intrinsics.areEqual(candidate.getProduct().getSku(), skuIds.getVideoSecondarySku())) {
                            secondary = candidate;
                            break;
                        }
                    } else break;
                }

                if (secondary != null) {
                    state.setSecondary(new SubscriptionEntity(secondary));
                }

            } else {
                // Reached when both flags are equal, for example photo=true and video=true, or
                // both false; either way the all promo and the all secondary are offered.
                Package primary = null;

                Iterator<Package> primaryIterator = packages.iterator();
                while (true) {
                    if (primaryIterator.hasNext()) {
                        Package candidate = primaryIterator.next();
                        if (Intrinsics.areEqual(candidate.getProduct().getSku(), "subscription_st_valentine_2022_promo_all")) {
                            primary = candidate;
                            break;
                        }
                    } else break;
                }

                // Only a found primary switches the view to the all layout.
                if (primary != null) {
                    state.setPrimary(new SubscriptionEntity(primary));
                    state.showAll();
                }

                Package secondary = null;

                Iterator<Package> secondaryIterator = packages.iterator();
                while (true) {
                    if (secondaryIterator.hasNext()) {
                        Package candidate = secondaryIterator.next();
                        if (Intrinsics.areEqual(candidate.getProduct().getSku(), skuIds.getAllSecondarySku())) {
                            secondary = candidate;
                            break;
                        }
                    } else break;
                }

                // A missing secondary SKU leaves the secondary offer untouched.
                if (secondary != null) {
                    state.setSecondary(new SubscriptionEntity(secondary));
                }
            }

        }

        return Unit.INSTANCE;
    }
}
