/*
 * Hosts the Valentine promo fragment for a paywall id passed in the launch intent, and closes when
 * the promo reports that it is done. launch starts the activity for a result with request code 90.
 * onCreate adds the fragment under its simple class name, and onBackPressed uses that name to find
 * it again and route back presses to its paywall view.
 */
package org.zenlanex.subscriptions.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import app.constants.StringKeys;

import androidx.appcompat.app.AppCompatActivity;

import promo.PaywallNavigator;
import ui.PromoState;
import promo.PaywallView;
import promo.paywall.ValentinePromo;

import base.EventTracker;

import org.zenlanex.R;

public final class StValPromoActivity extends AppCompatActivity implements PaywallNavigator {

    /**
     * The paywall id travels under lookupKeyT, the same key onCreate reads back.
     */
    public static final void launch(Activity activity, String paywallId) {
        Intent intent = new Intent(activity, StValPromoActivity.class);
        activity.startActivityForResult(intent.putExtra(StringKeys.lookupKeyT, paywallId), 90);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_promo_valentine);

        String paywallId;
        Bundle bundleData = getIntent().getExtras();
        if (bundleData == null) {
            paywallId = null;
        } else {
            paywallId = bundleData.getString(StringKeys.lookupKeyT);
        }
        // A launch without the id extra fails here instead of showing an empty promo.
        if (paywallId == null) {throw new IllegalArgumentException();}

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, ValentinePromo.newInstance(paywallId), ValentinePromo.class.getSimpleName());
        transaction.commit();
    }

    @Override
    public void onPromoClosed(String tag) {
        // The tag argument is not used, so any closed promo ends the activity.
        finishAfterTransition();
    }

    @Override
    public void onBackPressed() {
        String fragmentTag = ValentinePromo.class.getSimpleName();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        // Without the fragment, the default back handling applies. When the presenter or a paywall
        // view is missing, the press is consumed with no effect.
        if (fragment == null) {super.onBackPressed();return;}
        EventTracker presenter = ((ValentinePromo) fragment).presenter;
        if (presenter == null) {return;}
        PromoState target = presenter.view;
        PaywallView paywallView = (target instanceof PaywallView) ? (PaywallView) target : null;
        if (paywallView == null) {return;}
        // Back only reaches the paywall while no purchase is in progress. Otherwise the press
        // is ignored and the activity stays open.
        if (!presenter.purchaseInProgress) {paywallView.handleBackPress();}
    }
}
