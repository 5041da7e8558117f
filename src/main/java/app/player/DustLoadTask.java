package app.player;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import app.effect.DustEffect;
import app.effect.EffectItem;
import app.effect.PresetEffect;

import java.lang.ref.WeakReference;

/**
 * Starts the thumbnail task of one strip item on its ImageView: the dust texture or the preset
 * applied to the photo.
 */
public final class DustLoadTask implements Runnable {
    public final Uri uri;
    public final View view;
    public final EffectItem item;

    public DustLoadTask(Uri uri, View view, EffectItem item) {
        this.uri = uri;
        this.view = view;
        this.item = item;
    }

    @Override
    public void run() {
        // view must be an ImageView, or the cast throws. The weak references let the view and
        // context be collected if the screen closes before the task ends.
        WeakReference<ImageView> imageView = new WeakReference<>((ImageView) view);
        if (item instanceof DustEffect) {
            new DustEffect.DustBitmapTask(uri, imageView, new WeakReference<>(view.getContext()), item.getDrawableResId(), view.getResources()).execute();
        } else {
            new PresetEffect.PresetBitmapTask(uri, imageView, item.getDrawableResId()).execute();
        }
    }
}
