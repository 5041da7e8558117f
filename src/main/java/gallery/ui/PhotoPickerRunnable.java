/*
 * When run, starts album loading for a gallery fragment, limited to photos or covering all media,
 * with the fragment itself passed as the third argument of loadAlbums.
 */
package gallery.ui;

import android.app.Activity;

import db.AlbumSelection;

public final class PhotoPickerRunnable implements Runnable {

    public final GalleryFragment owner;
    public final Activity context;
    public final boolean photoOnly;

    public PhotoPickerRunnable(GalleryFragment owner, Activity context, boolean photoOnly) {
        this.owner = owner;
        this.context = context;
        this.photoOnly = photoOnly;
    }

    @Override
    public final void run() {
        AlbumSelection loader = owner.getMediaLoader();
        // Nothing happens when the fragment has no loader yet.
        if (loader != null) {
            loader.loadAlbums(context, photoOnly ? AlbumSelection.MediaType.PHOTO : AlbumSelection.MediaType.ALL, owner);
        }
    }
}
