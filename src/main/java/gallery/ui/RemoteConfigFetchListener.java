/*
 * Copies two remote config strings into the App singleton once a fetch task completes
 * successfully.
 */
package gallery.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.zenlanex.App;

public final class RemoteConfigFetchListener implements OnCompleteListener<Boolean> {

    public final FirebaseRemoteConfig remoteConfig;

    public RemoteConfigFetchListener(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public final void onComplete(Task<Boolean> task) {
        FirebaseRemoteConfig config = this.remoteConfig;
        // Only success is checked, not the task's Boolean value, and on failure both App fields
        // keep their previous values. The keys inner_paywall and onboarding_paywall fill
        // innerPaywall and onboardingPaywall, and App.getInstance() is called again for each.
        if (task.isSuccessful()) {
            App innerTarget = App.getInstance();
            String innerPaywall = config.getString("inner_paywall");
            innerTarget.innerPaywall = innerPaywall;
            App onboardingTarget = App.getInstance();
            String onboardingPaywall = config.getString("onboarding_paywall");
            onboardingTarget.onboardingPaywall = onboardingPaywall;
        }
    }
}
