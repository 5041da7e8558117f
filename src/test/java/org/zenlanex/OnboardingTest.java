/*
 * Walks the first-start onboarding under Robolectric, idling the main looper in virtual time so
 * each posted page change runs before it is checked. The first test opens the launcher screen,
 * checks each page's tag and the progress bar, and checks the paywall's colour and refused
 * purchase on the last page. It then taps next through to the gallery fragment and launches again
 * to see the gallery at once. The second test sets up GalleryActivity, re-creates it and expects
 * the first onboarding page again.
 */
package org.zenlanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.zenlanex.gallery.view.GalleryActivity;
import org.zenlanex.onboarding.view.OnboardingFragment;

import java.time.Duration;

import gallery.ui.GalleryFragment;

/** The onboarding on the first start: pages, progress, the paywall page, then the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnboardingTest {

    /**
     * Returns the fragment now in R.id.fragment_container, or null if nothing has been added
     * there.
     */
    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void theFirstStartWalksThePagesToThePaywallAndTheGallery() throws Exception {
        FragmentActivity activity = (FragmentActivity) StartTest.launch();
        Fragment onboarding = shown(activity);
        assertTrue(onboarding instanceof OnboardingFragment);
        ProgressBar progress = activity.findViewById(R.id.onboarding_progress_view);
        // Five pages, 0 to 4, with progress rising by 20 per page: page 0 shows 20 and page 4
        // shows 100.
        for (int page = 0; page <= 4; page++) {
            // Advances 500 ms of looper time so the page added at start, or by the previous next
            // tap, is committed before its tag is looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Fragment current = onboarding.getChildFragmentManager().findFragmentByTag("OnboardingPage_" + page);
            assertNotNull("page " + page, current);
            assertEquals((page + 1) * 20, progress.getProgress());
            if (page == 4) {
                // The offer loaded, so the paywall shows; the store answers unpaid and the paywall stays.
                assertEquals(View.GONE, progress.getVisibility());
                // onboardingPaywall holds a 1-based variant number as text, so "2" picks
                // onboarding_paywall_1; a value outside 1 to 3 would throw here.
                int variant = Integer.parseInt(App.getInstance().onboardingPaywall) - 1;
                int colour = activity.getColor(new int[]{R.color.onboarding_paywall_0, R.color.onboarding_paywall_1, R.color.onboarding_paywall_2}[variant]);
                assertEquals(colour, ((ColorDrawable) current.requireView().getBackground()).getColor());
                current.requireView().findViewById(R.id.subscribe_button).performClick();
                // Idles so the purchase attempt and its failure toast are handled before the toast
                // and the page are checked.
                shadowOf(Looper.getMainLooper()).idle();
                assertNotNull(ShadowToast.getLatestToast());
                assertTrue(current.isAdded());
            }
            // Next is tapped on every page, the paywall included, so the fifth tap is the one that
            // leaves the onboarding.
            current.requireView().findViewById(R.id.next_button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof GalleryFragment);

        // The second launch in the same test must go straight to the gallery, without onboarding.
        FragmentActivity second = (FragmentActivity) StartTest.launch();
        assertTrue(shown(second) instanceof GalleryFragment);
    }

    /** A configuration change other than rotation (the gallery is portrait) re-creates the onboarding's page. */
    @Test
    public void aRecreatedGalleryShowsTheOnboardingFromItsFirstPage() throws Exception {
        // setup runs the activity through create, start and resume, and the idle lets the first
        // page be committed before recreate tears it down.
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // OnboardingPage_0 must be found again after the re-creation, with its views inflated.
        Fragment page = shown(controller.get()).getChildFragmentManager().findFragmentByTag("OnboardingPage_0");
        assertNotNull(page.requireView().findViewById(R.id.next_button));
    }
}
