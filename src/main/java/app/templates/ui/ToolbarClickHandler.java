/*
 * Shared click listener whose mode picks the action, with three prebuilt instances. Modes 0 and 1
 * do nothing when clicked. Any other mode opens the privacy policy page through
 * ViewUtils.linkOpener, using the clicked view's context.
 */
package app.templates.ui;

import android.net.Uri;
import android.view.View;

import app.image.ViewUtils;

public final class ToolbarClickHandler implements View.OnClickListener {
	public final int mode;

	public static final ToolbarClickHandler templatesAction = new ToolbarClickHandler(0);
	public static final ToolbarClickHandler galleryAction   = new ToolbarClickHandler(1);
	public static final ToolbarClickHandler privacyAction   = new ToolbarClickHandler(2);

	public ToolbarClickHandler(int mode) {
		this.mode = mode;
	}

	@Override
	public final void onClick(View v) {
		switch (this.mode) {
			case 0: {
				// No click action for this mode.
				break;
			}
			case 1: {
				// No click action for this mode.
				break;
			}
			// Every mode other than 0 and 1 lands here, so any new instance with such a mode also
			// opens the policy page.
			default: {
				ViewUtils.linkOpener.launch(v.getContext(), Uri.parse("https://vendor.example/privacy-policy/"));
				break;
			}
		}
	}
}
