/*
 * Listener for a video export written to a MediaStore URI. Progress is posted to the editor's
 * progress bar through ProgressRunnable mode 1. On completion the row's is_pending flag is cleared
 * and then an ActionRunnable is posted. On failure SAVE_VIDEO_FAIL is logged and the exception is
 * rethrown inside a RuntimeException.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import org.zenlanex.Analytics;

import java.lang.ref.WeakReference;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import org.zenlanex.App;
import org.zenlanex.editor.view.EditorActivity;

public final class PendingUriTask extends AbstractMediaTask {
	/**
	 * A weak reference does not keep the editor alive; each callback reads it again and skips its
	 * work once the editor is gone.
	 */
	public final WeakReference<EditorActivity> activityRef;
	public final Uri uri;

	public PendingUriTask(WeakReference<EditorActivity> activityRef, Uri uri) {
		super();
		this.activityRef = activityRef;
		this.uri = uri;
	}

	@Override
	public void onCompleted() {
		ContentValues values = new ContentValues();
		values.put("is_pending", 0);
		// If the editor has already been collected, the row is never updated and stays pending.
		EditorActivity editor = this.activityRef.get();
		if (editor != null) {
			ContentResolver resolver = editor.getContentResolver();
			if (resolver != null) {
				resolver.update(this.uri, values, null, null);
			}
		}
		// Read again because the editor may be collected between the update and this post.
		EditorActivity context = this.activityRef.get();
		if (context != null) {
			context.runOnUiThread(new ActionRunnable(this.activityRef));
		}
	}

	@Override
	public void onProgress(double progress) {
		EditorActivity context = this.activityRef.get();
		if (context != null) {
			context.runOnUiThread(new ProgressRunnable(this.activityRef, progress));
		}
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
