/*
 * A paywall fragment. Once its view is created, it makes a PromoPresenter and asks BillingFlow for
 * the campaign tag's offers, handing the presenter to PromoSkuDetailsFunction. The PromoListState
 * methods below fill the headline and up to two buy buttons. Each button's ActionClickListener
 * carries the subscription and this fragment. A successful purchase, Back or the close button
 * sends onPromoClosed with this fragment's tag to the host activity. That activity must be a
 * PaywallNavigator, or the cast fails.
 */
package promo.paywall;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.zenlanex.R;
import org.zenlanex.subscriptions.entity.SubscriptionEntity;

import java.util.Collections;

import app.constants.StringKeys;
import app.crop.ActionClickListener;
import app.promo.NoOpCallback;
import app.promo.PromoPresenter;
import app.promo.PromoSkuDetailsFunction;
import app.purchase.BillingFlow;
import kotlin.Unit;
import promo.PaywallNavigator;
import promo.PaywallView;
import ui.PromoListState;

/**
 * The St. Valentine 2022 promo: loads the campaign's products, shows the offer picked for what the
 * user already owns (PromoSkuDetailsFunction) and buys it. Its host is a PaywallNavigator.
 */
public final class ValentinePromo extends Fragment implements PromoListState, PaywallView {

    /**
     * A new presenter is made on each onViewCreated. The purchase callbacks clear its
     * purchaseInProgress flag.
     */
    public PromoPresenter presenter;
    private TextView headline;
    private TextView primaryTitle;
    private TextView primaryButton;
    private TextView secondaryButton;

    public ValentinePromo() {
        super(R.layout.f_valentine_promo);
    }

    /** The paywall id names where the promo was opened from; purchases report it as their source. */
    public static ValentinePromo newInstance(String paywallId) {
        ValentinePromo promo = new ValentinePromo();
        Bundle arguments = new Bundle();
        // startPurchase reads this back and passes it to makePurchase along with the paywall id it
        // is given.
        arguments.putString(StringKeys.lookupKeyT, paywallId);
        promo.setArguments(arguments);
        return promo;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        headline = view.findViewById(R.id.promo_headline);
        primaryTitle = view.findViewById(R.id.promo_primary_title);
        primaryButton = view.findViewById(R.id.promo_primary);
        secondaryButton = view.findViewById(R.id.promo_secondary);
        // The close button takes the same path as Back.
        view.findViewById(R.id.promo_close).setOnClickListener(v -> handleBackPress());
        presenter = new PromoPresenter(this);
        // Only one product tag is requested, the campaign's.
        BillingFlow.INSTANCE.getOffers(Collections.singletonList(StringKeys.campaignTag),
                new PromoSkuDetailsFunction(presenter), NoOpCallback.INSTANCE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter stops holding this fragment once the text views found in onViewCreated
        // belong to a destroyed view.
        presenter.view = null;
    }

    @Override
    public void setPrimary(SubscriptionEntity subscription) {
        primaryTitle.setText(subscription.getTitle());
        // The offer's price is put into the promo_buy string. The button becomes visible only once
        // an offer has been set.
        primaryButton.setText(getString(R.string.promo_buy, subscription.getPrice()));
        primaryButton.setOnClickListener(new ActionClickListener(subscription, this));
        primaryButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSecondary(SubscriptionEntity subscription) {
        secondaryButton.setText(getString(R.string.promo_buy_secondary, subscription.getTitle(), subscription.getPrice()));
        secondaryButton.setOnClickListener(new ActionClickListener(subscription, this));
        secondaryButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFiltersAndFrames() {
        headline.setText(R.string.promo_filters_and_frames);
    }

    @Override
    public void showVideo() {
        headline.setText(R.string.promo_video);
    }

    @Override
    public void showAll() {
        headline.setText(R.string.promo_all);
    }

    @Override
    public void startPurchase(SubscriptionEntity subscription, String paywallId) {
        // The purchase runs against the hosting activity, so it needs the fragment to be attached.
        BillingFlow.INSTANCE.makePurchase(requireActivity(), subscription.getPckg(), paywallId,
                requireArguments().getString(StringKeys.lookupKeyT),
                () -> {
                    // Both outcomes clear the in-progress flag, but only success also closes the
                    // promo.
                    presenter.purchaseInProgress = false;
                    handleBackPress();
                    return Unit.INSTANCE;
                },
                message -> {
                    presenter.purchaseInProgress = false;
                    return Unit.INSTANCE;
                });
    }

    /** Back and the close button end the promo through its host. */
    @Override
    public void handleBackPress() {
        ((PaywallNavigator) requireActivity()).onPromoClosed(getTag());
    }
}
