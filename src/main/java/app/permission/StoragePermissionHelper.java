/*
 * Decides whether the gallery activity may read external storage and, when it may not yet, asks
 * the system for it under request code 100, so the user's answer arrives later through the
 * activity's permission result callback.
 */
package app.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import org.zenlanex.gallery.view.GalleryActivity;

public final class StoragePermissionHelper {
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 100;

    public GalleryActivity activity;

    public StoragePermissionHelper(final GalleryActivity activity) {
        this.activity = activity;
    }

    /** Returns whether storage may be read; requests the permission when it is not granted yet. */
    public final boolean checkStoragePermission() {
        GalleryActivity activity = this.activity;
        if (activity == null) {
            return false;
        }

        // Below API level 23 storage permission is granted at install time, so no runtime check is
        // made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(
                    new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                    STORAGE_PERMISSION_REQUEST_CODE);
        }

        // False here means not granted yet, since the request above is still pending.
        return false;
    }
}
