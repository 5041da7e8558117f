/*
 * Handles clicks on gallery buttons, sending the gallery's current media Uri to either the editor
 * or the template screen.
 */
package gallery.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.zenlanex.editor.view.EditorActivity;
import org.zenlanex.editor.view.templates.TemplatesActivity;
import org.zenlanex.gallery.view.GalleryActivity;

public final class GalleryButtonListener implements View.OnClickListener {
    /**
     * 0 opens the editor; any other value opens the template screen.
     */
    public final int action;
    public final GalleryActivity gallery;

    public GalleryButtonListener(GalleryActivity activity, int action) {
        gallery = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Both branches dismiss the gallery fragment first, even when no media is selected. Only a
        // non-null mediaUri starts the next activity, with the Uri under the key "media" and
        // request code 100, so the result comes back to the gallery's onActivityResult under that
        // code.
        switch (this.action) {
            case 0:
                GalleryFragment fragment = gallery.getGalleryFragment();
                if (fragment != null) {
                    fragment.dismiss();
                }
                Uri uri = gallery.mediaUri;
                if (uri != null) {
                    Intent intent = new Intent(gallery, EditorActivity.class);
                    intent.putExtra("media", uri);
                    gallery.startActivityForResult(intent, 100);
                    return;
                }
                return;
            default:
                GalleryFragment galleryFragment = gallery.getGalleryFragment();
                if (galleryFragment != null) {
                    galleryFragment.dismiss();
                }
                Uri mediaUri = gallery.mediaUri;
                if (mediaUri != null) {
                    gallery.startActivityForResult(new Intent(gallery, TemplatesActivity.class).putExtra("media", mediaUri), 100);
                    return;
                }
                return;
        }
    }
}
