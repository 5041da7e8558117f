package gallery.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import config.RemoteConfig;

import org.zenlanex.App;
import org.zenlanex.gallery.view.GalleryActivity;

public final class RemoteConfigFetchListener implements OnCompleteListener {

    public final RemoteConfig remoteConfig;

    public RemoteConfigFetchListener(RemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public final void onComplete(Task task) {
        RemoteConfig config = this.remoteConfig;
        int i = GalleryActivity.INIT_MARKER;
        // Only a successful fetch overwrites both paywall values on the App singleton; a failed
        // fetch keeps whatever they held before.
        if (task.isSuccessful()) {
            App app = App.instance;
            App innerTarget = App.getInstance();
            // Keys must match the remote config parameter names exactly.
            String innerPaywall = config.getString("inner_paywall");
            innerTarget.innerPaywall = innerPaywall;
            App onboardingTarget = App.getInstance();
            String onboardingPaywall = config.getString("onboarding_paywall");
            onboardingTarget.onboardingPaywall = onboardingPaywall;
        }
    }
}
