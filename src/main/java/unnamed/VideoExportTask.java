/*
 * Listener for a video export written to a file path. On completion it inserts a video row
 * pointing at that path, logs SAVE_VIDEO and starts a media scan whose listener later calls
 * onMediaSaved on the UI thread. Progress goes to the editor's bar through ProgressRunnable mode
 * 0. On failure SAVE_VIDEO_FAIL is logged and the exception is rethrown inside a RuntimeException.
 */
package unnamed;

import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import org.zenlanex.Analytics;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import org.zenlanex.App;
import org.zenlanex.editor.view.EditorActivity;

public final class VideoExportTask extends AbstractMediaTask {
	public final String path;
	/**
	 * Held directly, unlike the weak reference in PendingUriTask, so the editor stays reachable
	 * for as long as this listener is.
	 */
	public final EditorActivity activity;

	public VideoExportTask(EditorActivity activity, String path) {
		super();
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void onCompleted() {
		ContentValues values = new ContentValues(2);
		values.put("mime_type", "video/mp4");
		// The row records the file's absolute location in _data rather than receiving bytes
		// through a stream.
		values.put("_data", path);
		activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		App.getInstance().logEvent(Analytics.SAVE_VIDEO, null);
		MediaScannerConnection.scanFile(activity, new String[]{path}, null, new MediaScanListener(activity));
	}

	@Override
	public void onProgress(double progress) {
		activity.runOnUiThread(new ProgressRunnable(activity, progress));
	}

	@Override
	public void onFailed(Exception e) {
		Intrinsics.checkNotNullParameter(e, "exception");
		String message = e.getMessage();
		Pair pair = new Pair("reason", message);
		Map params = MapsKt.mapOf(pair);
		App.getInstance().logEvent(Analytics.SAVE_VIDEO_FAIL, params);
		throw new RuntimeException(e);
	}
}
