package gallery.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.zenlanex.editor.view.EditorActivity;
import org.zenlanex.editor.view.templates.TemplatesActivity;
import org.zenlanex.gallery.view.GalleryActivity;

public final class GalleryButtonListener implements View.OnClickListener {
    public final int action;
    public final GalleryActivity gallery;

    public GalleryButtonListener(GalleryActivity activity, int action) {
        gallery = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 opens the editor; every other action value opens templates.
        switch (this.action) {
            case 0:
                GalleryActivity galleryAct = this.gallery;
                // The gallery fragment is dismissed first, even when no media is picked and
                // nothing launches.
                GalleryFragment fragment = galleryAct.getGalleryFragment();
                if (fragment != null) {
                    fragment.dismiss();
                }
                Uri uri = galleryAct.mediaUri;
                if (uri != null) {
                    Intent intent = new Intent(galleryAct, EditorActivity.class);
                    // Media goes under "media" with request code 100; result handling must use the
                    // same code.
                    intent.putExtra("media", uri);
                    galleryAct.startActivityForResult(intent, 100);
                    return;
                }
                return;
            default:
                GalleryActivity galleryAct2 = this.gallery;
                GalleryFragment fragment2 = galleryAct2.getGalleryFragment();
                if (fragment2 != null) {
                    fragment2.dismiss();
                }
                Uri uri2 = galleryAct2.mediaUri;
                if (uri2 != null) {
                    galleryAct2.startActivityForResult(new Intent(galleryAct2, TemplatesActivity.class).putExtra("media", uri2), 100);
                    return;
                }
                return;
        }
    }
}
