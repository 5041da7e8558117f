package org.zenlanex.subscriptions.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.o_2;

import app.constants.StringKeys;

import d.f_2;

import promo.PaywallNavigator;
import promo.PaywallTarget;
import promo.PaywallView;
import promo.paywall.ValentinePromo;

import tracking.EventTracker;

import app.reflect.d_2;
import app.reflect.n_2;

import org.zenlanex.R;

public final class StValPromoActivity extends f_2 implements PaywallNavigator {

    /**
     * The caller must match request code 90 in its result handling. The paywall id is mandatory,
     * because onCreate throws without it.
     */
    public static final void launch(Activity activity, String paywallId) {
        Intent intent = new Intent(activity, StValPromoActivity.class);
        StringKeys tmpStringKeys = StringKeys.instance;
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
            StringKeys tmpStringKeys = StringKeys.instance;
            paywallId = bundleData.getString(StringKeys.lookupKeyT);
        }
        // The screen cannot be built without a paywall id.
        if (paywallId == null) {throw new IllegalArgumentException();}

        BackStackRecord transaction = new BackStackRecord((o_2) t());
        // The fragment tag comes from the class, and onBackPressed looks the fragment up by that
        // same tag, so the two must stay identical.
        transaction.e(R.id.fragment_container, ValentinePromo.newInstance(paywallId), ((d_2) n_2.a(ValentinePromo.class)).b(), 1);
        transaction.d();
    }

    @Override
    public void onPromoClosed(String tag) {
        finishAfterTransition();
    }

    @Override
    public void onBackPressed() {
        String tmpClassName = ((d_2) n_2.a(ValentinePromo.class)).b();
        Fragment fragment = t().b(tmpClassName);
        // Without the promo fragment there is no presenter to ask, so the checks below are
        // skipped.
        if (fragment == null) {p.b();return;}
        EventTracker presenter = ((ValentinePromo) fragment).presenter;
        if (presenter == null) {return;}
        PaywallTarget target = (PaywallTarget) presenter.target;
        PaywallView paywallView = (target instanceof PaywallView) ? (PaywallView) target : null;
        if (paywallView == null) {return;}
        // Back only reaches the paywall while the presenter is not consumed. Otherwise the press
        // is ignored and the activity stays open.
        if (!presenter.consumed) {paywallView.handleBackPress();}
    }
}
