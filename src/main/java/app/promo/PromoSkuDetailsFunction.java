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

/**
 * Callable reference to PromoPresenter.onGetPromoSkuDetails; the offer chosen depends on the
 * current purchase flags.
 */
public final class PromoSkuDetailsFunction extends FunctionReferenceImpl implements Function1 {
    public PromoSkuDetailsFunction(Object object) {
        super(1, object, PromoPresenter.class, "onGetPromoSkuDetails", "onGetPromoSkuDetails(Ljava/util/List;)V", 0);
    }

    @Override
    public Object invoke(Object object) {
        List<Package> list = (List<Package>) object;
        Intrinsics.checkNotNullParameter(list, "p0");

        final PromoState PS = (PromoState) ((PromoPresenter) receiver).view;

        PromoListState state = null;

        if (PS instanceof PromoListState) state = (PromoListState) PS;

        // Each branch makes the same two scans: the first match for a fixed primary sku sets
        // primary and switches the view, then the first match for the SkuIds secondary sku sets
        // secondary. A missing item skips only its own step.
        if (state != null) {
            SkuIds cl = new SkuIds();

            // The promo offered depends on which of the two purchases the user already has
            if (!App.getInstance().isUserSubscribedToPhoto() && App.getInstance().isUserSubscribedToVideo()){
                Package skuDetails = null;

                Iterator<Package> iterator1 = list.iterator();
                while (true) {
                    if (iterator1.hasNext()) {
                        Package skuDetailsTemp = iterator1.next();
                        if (Intrinsics.areEqual(skuDetailsTemp.getProduct().getSku(), "subscription_st_valentine_2022_promo_filters_and_frames")) {
                            skuDetails = skuDetailsTemp;
                            break;
                        }
                    } else break;
                }

                if (skuDetails != null) {
                    state.setPrimary(new SubscriptionEntity(skuDetails));
                    state.showFiltersAndFrames();
                }

                Package skuDetails2 = null;

                Iterator<Package> iterator2 = list.iterator();
                while (true) {
                    if (iterator2.hasNext()) {
                        Package skuDetailsTemp = iterator2.next();
                        if (Intrinsics.areEqual(skuDetailsTemp.getProduct().getSku(), cl.getFiltersSecondarySku())) {
                            skuDetails2 = skuDetailsTemp;
                            break;
                        }
                    } else break;
                }

                if (skuDetails2 != null) {
                    state.setSecondary(new SubscriptionEntity(skuDetails2));
                }

            } else if (App.getInstance().isUserSubscribedToPhoto() && !App.getInstance().isUserSubscribedToVideo()) {
                Package skuDetails = null;

                Iterator<Package> iterator1 = list.iterator();
                while (true) {
                    if (iterator1.hasNext()) {
                        Package skuDetailsTemp = iterator1.next();
                        if (Intrinsics.areEqual(skuDetailsTemp.getProduct().getSku(), "subscription_st_valentine_2022_promo_video")) {
                            skuDetails = skuDetailsTemp;
                            break;
                        }
                    } else break;
                }

                if (skuDetails != null) {
                    state.setPrimary(new SubscriptionEntity(skuDetails));
                    state.showVideo();
                }

                Package skuDetails2 = null;

                Iterator<Package> iterator2 = list.iterator();
                while (true) {
                    if (iterator2.hasNext()) {
                        Package skuDetailsTemp = iterator2.next();
                        if (Intrinsics.areEqual(skuDetailsTemp.getProduct().getSku(), cl.getVideoSecondarySku())) {
                            skuDetails2 = skuDetailsTemp;
                            break;
                        }
                    } else break;
                }

                if (skuDetails2 != null) {
                    state.setSecondary(new SubscriptionEntity(skuDetails2));
                }

            } else {
                Package skuDetails = null;

                // This scan looks for the combined offer's primary sku, and showAll runs only when
                // that sku is found.
                Iterator<Package> iterator1 = list.iterator();
                while (true) {
                    if (iterator1.hasNext()) {
                        Package skuDetailsTemp = iterator1.next();
                        if (Intrinsics.areEqual(skuDetailsTemp.getProduct().getSku(), "subscription_st_valentine_2022_promo_all")) {
                            skuDetails = skuDetailsTemp;
                            break;
                        }
                    } else break;
                }

                if (skuDetails != null) {
                    state.setPrimary(new SubscriptionEntity(skuDetails));
                    state.showAll();
                }

                Package skuDetails2 = null;

                // This secondary sku comes from getAllSecondarySku, which pairs with the combined
                // offer.
                Iterator<Package> iterator2 = list.iterator();
                while (true) {
                    if (iterator2.hasNext()) {
                        Package skuDetailsTemp = iterator2.next();
                        if (Intrinsics.areEqual(skuDetailsTemp.getProduct().getSku(), cl.getAllSecondarySku())) {
                            skuDetails2 = skuDetailsTemp;
                            break;
                        }
                    } else break;
                }

                if (skuDetails2 != null) {
                    state.setSecondary(new SubscriptionEntity(skuDetails2));
                }
            }

        }

        return Unit.INSTANCE;
    }
}
