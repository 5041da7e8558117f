/*
 * Covers the Valentine promo and two dialogs. The first test launches StValPromoActivity for
 * result from a plain host, reads the ValentinePromo fragment's texts, taps buy while the store
 * refuses, and presses back. The second test runs the frame gate of a gallery with a pending
 * frame, which adds the promo fragment to the gallery itself, and checks that back clears the
 * frame and returns to the gallery fragment. The last test shows RateDialog three times and
 * PromoUnavailableDialog once through the show and click helpers.
 */
package org.zenlanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.zenlanex.gallery.view.GalleryActivity;
import org.zenlanex.subscriptions.view.StValPromoActivity;

import app.rate.PromoUnavailableDialog;
import app.rate.RateDialog;
import promo.paywall.ValentinePromo;
import unnamed.ActionRunnable;

/** Issue 12: the Valentine promo screen, and the rate and promo-unavailable dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {

    @Test
    public void promoShowsTheStandInOffersBuysUnpaidAndBackCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StValPromoActivity.launch(host, "gallery");
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The promo screen is started with request code 90, which sets it apart from the paywall's
        // App.PAYWALL_REQUEST_CODE.
        assertEquals(90, started.requestCode);
        StValPromoActivity activity = Robolectric.buildActivity(StValPromoActivity.class, started.intent).setup().get();
        // The screen puts its content in a fragment tagged "ValentinePromo", which the gate test
        // also looks up by that tag.
        ValentinePromo promo = (ValentinePromo) activity.getSupportFragmentManager().findFragmentByTag("ValentinePromo");

        View view = promo.requireView();
        assertEquals(activity.getString(R.string.promo_all), ((TextView) view.findViewById(R.id.promo_headline)).getText().toString());
        assertEquals("Valentine's filters, frames and video", ((TextView) view.findViewById(R.id.promo_primary_title)).getText().toString());
        TextView buy = view.findViewById(R.id.promo_primary);
        assertEquals("Buy for $24.99", buy.getText().toString());
        // Only one offer is shown; the secondary offer row is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.promo_secondary).getVisibility());

        buy.performClick();
        assertEquals("The device or user is not allowed to make the purchase.", ShadowToast.getTextOfLatestToast());
        // After the refusal no purchase may still be running and the screen must stay open.
        assertFalse(promo.presenter.purchaseInProgress || activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void frameGateOpensThePromoForAUserWithoutASubscriptionAndItClosesToTheGallery() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        gallery.setPendingFrame("frame_4");
        // The test relies on billing being ready and no premium on the host before it runs the
        // gate.
        assertTrue(App.getInstance().isBillingReady() && !App.getInstance().isPremium());
        // The runnable is run directly on the test thread; the idle that follows runs the fragment
        // work it posts.
        new ActionRunnable(gallery).run();
        shadowOf(Looper.getMainLooper()).idle();
        ValentinePromo promo = (ValentinePromo) gallery.getSupportFragmentManager().findFragmentByTag("ValentinePromo");
        assertTrue(promo != null);

        // Back goes to the promo fragment's own handler rather than the activity's, and the idle
        // lets its removal commit.
        promo.handleBackPress();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gallery.getPendingFrame() == null);
        assertTrue(gallery.getGalleryFragment() != null);
    }

    /**
     * Hosts the dialog in a new AppCompatActivity, idles so the show transaction commits, and
     * fails unless the dialog is on screen.
     */
    private AppCompatActivity show(DialogFragment dialog) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        return activity;
    }

    /**
     * Clicks the button with the given id and idles; getDialog returning null afterwards shows the
     * fragment was dismissed.
     */
    private void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog.getDialog());
    }

    @Test
    public void dialogButtonsDoWhatTheirListenersSay() {
        RateDialog rate = new RateDialog();
        AppCompatActivity activity = show(rate);
        click(rate, R.id.remindLater);
        // Remind later must leave WAS_DIALOG_SHOWN false in the "org.zenlanex" preferences, so the
        // dialog may show again.
        assertFalse(activity.getSharedPreferences("org.zenlanex", Context.MODE_PRIVATE).getBoolean("WAS_DIALOG_SHOWN", false));

        rate = new RateDialog();
        activity = show(rate);
        click(rate, R.id.noThanks);
        // No thanks must set WAS_DIALOG_SHOWN and start nothing.
        assertTrue(activity.getSharedPreferences("org.zenlanex", Context.MODE_PRIVATE).getBoolean("WAS_DIALOG_SHOWN", false));
        assertNull(shadowOf(activity).getNextStartedActivity());

        rate = new RateDialog();
        activity = show(rate);
        click(rate, R.id.rateItNow);
        // Rate it now must start a store intent with the details address for this package.
        assertEquals("market://details?id=org.zenlanex", shadowOf(activity).getNextStartedActivity().getDataString());

        PromoUnavailableDialog unavailable = new PromoUnavailableDialog();
        show(unavailable);
        // The unavailable dialog only needs its neutral button to close.
        click(unavailable, R.id.neutral_button);
    }
}
