/*
 * Saves a bitmap as an 80-quality JPEG into the shared image collection, then has the activity's
 * onMediaSaved run. On Android Q and later it inserts a Pictures row marked pending, streams the
 * JPEG into it and clears the pending flag. On older versions it inserts into the external images
 * collection, deletes the row if nothing was written, and starts a media scan whose
 * MediaScanListener calls onMediaSaved later on the UI thread. Failures log SAVE_PHOTO_FAIL and
 * hide the saving overlay. When external storage is not mounted, the method returns without
 * logging or touching the UI.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import org.zenlanex.Analytics;
import org.zenlanex.R;
import app.editor.options.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import org.zenlanex.App;

public final class ImageSaver {

	public static void saveBitmap(BaseActivity context, Bitmap bitmap) {
		try {
			Intrinsics.checkNotNullParameter(bitmap, "bitmap");
			boolean externalStorageAvailable = Intrinsics.areEqual(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState());
			if (externalStorageAvailable) {
				boolean scopedStorageEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
				if (scopedStorageEnabled) {
					ContentValues imageDetails = new ContentValues();
					String displayName = createFileName();
					String fullName = Intrinsics.stringPlus(displayName, ".jpeg");
					imageDetails.put("_display_name", fullName);
					imageDetails.put("mime_type", "image/jpeg");
					imageDetails.put("relative_path", "Pictures");
					// A pending row stays hidden from other apps while its bytes are written, and
					// the flag is reset once the stream is closed.
					imageDetails.put("is_pending", 1);
					Uri collection = MediaStore.Images.Media.getContentUri("external_primary");
					Uri imageUri = context.getContentResolver().insert(collection, imageDetails);
					if (imageUri != null) {
						OutputStream outputStream = context.getContentResolver().openOutputStream(imageUri);
						Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
						bitmap.compress(compressFormat, 80, outputStream);
						if (outputStream != null) {
							outputStream.close();
						}
						// Clearing the reused values makes the update change only is_pending,
						// leaving name, type and path as inserted.
						imageDetails.clear();
						imageDetails.put("is_pending", 0);
						context.getContentResolver().update(imageUri, imageDetails, null, null);
						App.getInstance().logEvent(Analytics.SAVE_PHOTO, null);
						// This path calls onMediaSaved directly on the calling thread, without
						// waiting for a media scan.
						context.onMediaSaved();
					} else {
						Pair reason = new Pair("reason", "Image URI is null");
						App.getInstance().logEvent(Analytics.SAVE_PHOTO_FAIL, MapsKt.mapOf(reason));
						// The editor stays open for another try, so the saving overlay goes.
						context.runOnUiThread(() -> context.findViewById(R.id.savingDialog).setVisibility(View.GONE));
					}
				} else {
					ContentResolver resolver = context.getContentResolver();
					Intrinsics.checkNotNullExpressionValue(resolver, "ctx.contentResolver");
					String displayName = createFileName();
					String fullName = Intrinsics.stringPlus(displayName, ".jpeg");
					ContentValues imageDetails = new ContentValues();
					imageDetails.put("title", displayName);
					imageDetails.put("_display_name", fullName);
					imageDetails.put("mime_type", "image/jpeg");
					// Declared outside the try so the catch can delete the row and the finally
					// block can close the stream.
					Uri imageUri = null;
					OutputStream outputStream = null;
					try {
						imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageDetails);
						if (imageUri != null) {
							outputStream = resolver.openOutputStream(imageUri);
							if (outputStream != null) {
								Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
								bitmap.compress(compressFormat, 80, outputStream);
							}
						}
						// A refused row or stream is a failure, reported below.
						if (outputStream == null) throw new IOException("Image not written");
						App.getInstance().logEvent(Analytics.SAVE_PHOTO, null);
					} catch (Exception e) {
						// Remove the half-written entry before reporting the failure.
						if (imageUri != null) {
							// The row is deleted and the scan below is skipped, so the editor
							// stays open.
							resolver.delete(imageUri, null, null);
							imageUri = null;
						}
						App.getInstance().logEvent(Analytics.SAVE_PHOTO_FAIL, MapsKt.mapOf(new Pair("reason", e.getMessage())));
						context.runOnUiThread(() -> context.findViewById(R.id.savingDialog).setVisibility(View.GONE));
						// Returning here skips the scan, so onMediaSaved is not reached and the
						// activity does not close.
						return;
					} finally {
						if (outputStream != null) {
							outputStream.close();
						}
					}
					// When the scan reports completion, the listener posts UiTask mode 0, which
					// calls onMediaSaved.
					MediaScannerConnection.scanFile(context, new String[]{String.valueOf(imageUri != null ? new File(imageUri.toString()) : null)}, null, new MediaScanListener(context));
				}
			}
		} catch (Throwable thrown) {
			// Any throwable from the Q path, checked IOException included, reaches the caller
			// unwrapped, because sneakyThrow rethrows it as it is.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Produces a name of "Snapshot-" plus the current local time to the millisecond with its zone
	 * offset; callers append ".jpeg". Two saves within the same millisecond get the same name.
	 */
	public static String createFileName() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
		String formattedDate = dateFormat.format(new Date());
		return Intrinsics.stringPlus("Snapshot-", formattedDate);
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
