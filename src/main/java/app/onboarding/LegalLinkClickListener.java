/*
 * Click handler that opens one of two fixed legal web addresses through the shared link opener,
 * using the context of the clicked view. The two shared instances, PRIVACY_POLICY and
 * TERMS_OF_USE, cover both addresses.
 */
package app.onboarding;

import android.net.Uri;
import android.view.View;

import app.image.ViewUtils;

public final class LegalLinkClickListener implements View.OnClickListener {

  public static final LegalLinkClickListener PRIVACY_POLICY = new LegalLinkClickListener(0);
  public static final LegalLinkClickListener TERMS_OF_USE = new LegalLinkClickListener(1);

  public final int mode;

  public LegalLinkClickListener(int mode) {
    this.mode = mode;
  }

  @Override
  public final void onClick(View view) {
    // Mode 0 opens the privacy-policy address. Any other mode, not only 1, opens the terms-of-use
    // address.
    switch (mode) {
      case 0: {
        ViewUtils.linkOpener.launch(view.getContext(), Uri.parse("https://appmaker.example/privacy-policy/"));
        return;
      }
      default: {
        ViewUtils.linkOpener.launch(view.getContext(), Uri.parse("https://appmaker.example/terms_of_use/"));
        return;
      }
    }
  }
}
