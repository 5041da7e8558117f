/*
 * Runnable whose mode picks one of three UI steps for a BaseActivity. Mode 0 calls onMediaSaved.
 * Mode 1 increments SAVED_PHOTO_COUNT in the app's private preferences, shows the completed text
 * and schedules mode 2 after 500 ms. Mode 2, or any other value, sets RESULT_OK and finishes the
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.editor.options.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import org.zenlanex.R;

public final class UiTask implements Runnable {
	public final int mode;
	public final BaseActivity activity;

	public UiTask(BaseActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0: {
				BaseActivity activity = this.activity;
				Intrinsics.checkNotNullParameter(activity, "$context");
				activity.onMediaSaved();
				break;
			}
			case 1: {
				BaseActivity activity = this.activity;
				Intrinsics.checkNotNullParameter(activity, "this$0");
				SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
				Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(packageName, 0)");
				int count = prefs.getInt("SAVED_PHOTO_COUNT", 0);
				// A missing key counts from 0, so the first save stores 1 and a stored 4 becomes
				// 5.
				prefs.edit().putInt("SAVED_PHOTO_COUNT", count + 1).apply();
				View dialog = activity.findViewById(R.id.dialog);
				((TextView) dialog).setText(R.string.completed);
				Handler handler = activity.getHandler();
				// The half-second delay keeps the completed message on screen before the activity
				// closes.
				handler.postDelayed(new UiTask(activity, 2), 500);
				break;
			}
			default: {
				Activity activity = this.activity;
				Intrinsics.checkNotNullParameter(activity, "this$0");
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
				break;
			}
		}
	}
}
