/*
 * Handles the two rating choices of RateDialog, picked by which constructor built the listener.
 * Mode 0 opens the app's store page, falling back to the web store address, and mode 1 opens
 * nothing. Both modes then record WAS_DIALOG_SHOWN as true in preferences named after the package
 * and dismiss the dialog.
 */
package app.rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class RateClickListener implements View.OnClickListener {
	public final Activity activity;
	public final RateDialog dialog;
	// 0: rate now (open the store page), 1: no thanks
	public final int mode;

	/**
	 * Passing the dialog first and then the activity selects mode 0; the reverse argument order
	 * selects mode 1.
	 */
	public RateClickListener(RateDialog dialog, Activity activity) {
		this.mode = 0;
		this.dialog = dialog;
		this.activity = activity;
	}

	public RateClickListener(Activity activity, RateDialog dialog) {
		this.mode = 1;
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {        switch (this.mode) {
            case 0:        {

		RateDialog dialog = this.dialog;
		Activity activity = this.activity;

		Uri uri = Uri.parse(Intrinsics.stringPlus("market://details?id=", activity.getPackageName()));
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
				Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		try {
			dialog.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			dialog.startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse(Intrinsics.stringPlus(
							"http://play.google.com/store/apps/details?id=", activity.getPackageName()))));
		}

		SharedPreferences prefs =
				activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
		// apply writes asynchronously, so the flag is saved without blocking the click.
		prefs.edit().putBoolean("WAS_DIALOG_SHOWN", true).apply();

		dialog.dismiss();
        return;
        }        case 1:        {

		Activity ctx = this.activity;
		SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
		prefs.edit().putBoolean("WAS_DIALOG_SHOWN", true).apply();
		this.dialog.dismiss();
        return;
        }}}
}
