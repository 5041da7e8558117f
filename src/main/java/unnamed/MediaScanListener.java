/*
 * Media-scan callback that ignores the reported path and URI and posts UiTask mode 0 to the UI
 * thread, where it calls the activity's onMediaSaved.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

import app.editor.options.BaseActivity;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
	public final BaseActivity activity;

	public MediaScanListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
		activity.runOnUiThread(new UiTask(activity, 0));
	}
}
