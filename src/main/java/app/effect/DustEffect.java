/*
 * Dust overlay effect: apply posts a DustLoadTask onto the view's message queue, so that work
 * starts later on the UI thread. The nested DustBitmapTask builds a 56 by 72 dp preview bitmap in
 * the background and sets it on the ImageView when done. The task holds only weak references to
 * the view and context, so it does not keep them reachable. When either is gone, the task yields
 * null.
 */
package app.effect;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.filter.OverlayIntensityFilter;

import app.image.ViewUtils;

import app.player.DustLoadTask;

import com.bumptech.glide.request.FutureTarget;

import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.Glide;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import java.lang.ref.WeakReference;

public final class DustEffect extends EffectItem {
    public static final class DustBitmapTask extends AsyncTask<Bitmap, Void, Bitmap> {
        public final Uri sourceUri;
        public WeakReference<ImageView> imageViewRef;
        public WeakReference<Context> contextRef;
        public final int resourceId;
        public Resources resources;
        public final GPUImage gpuImage;

        public DustBitmapTask(Uri uri, WeakReference<ImageView> imageViewRef, WeakReference<Context> contextRef, int resourceId, Resources resources) {
            this.sourceUri = uri;
            this.imageViewRef = imageViewRef;
            this.contextRef = contextRef;
            this.resourceId = resourceId;
            this.resources = resources;
            // The gpuImage is built from the context on the creating thread. If the context is
            // already gone, it receives null.
            gpuImage = new GPUImage(contextRef.get());
        }

        @Override
        public Bitmap doInBackground(Bitmap[] bitmapArr) {
            if (this.imageViewRef.get() == null) {
                return null;
            }
            Context context = this.contextRef.get();
            if (context == null) {
                return null;
            }
            // decodeResource returns null when the resource cannot be decoded as a bitmap. In that
            // case the plain source image is shown instead of the dust render.
            Bitmap dust = BitmapFactory.decodeResource(resources, resourceId);
            if (dust == null) {
                RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
                requestBuilder.load(this.sourceUri);
                // Glide skips both the memory cache and the disk cache, so each run reloads the
                // URI. get() blocks the background thread, and any load failure is rethrown as an
                // unchecked RuntimeException.
                FutureTarget<Bitmap> future = requestBuilder.centerCrop()
                        .override(ViewUtils.dpToPx(56), ViewUtils.dpToPx(72))
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .submit();
                try {
                    return future.get();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            } else {
                OverlayIntensityFilter overlayIntensityFilter = new OverlayIntensityFilter();
                overlayIntensityFilter.setBitmap(Bitmap.createScaledBitmap(dust, ViewUtils.dpToPx(56), ViewUtils.dpToPx(72), true));
                overlayIntensityFilter.setIntensity(1.0f);
                overlayIntensityFilter.setBitmap(dust);
                // Install the filter, swap it in on the render thread and redraw
                gpuImage.setFilter(overlayIntensityFilter);
                // Solid black 56 by 72 dp input, so the output shows only what the overlay filter
                // draws onto black.
                Bitmap black = Bitmap.createBitmap(ViewUtils.dpToPx(56), ViewUtils.dpToPx(72), Bitmap.Config.ARGB_4444);
                new Canvas(black).drawColor(Color.BLACK);
                Bitmap thumbnail = gpuImage.getBitmapWithFilterApplied(black);
                return thumbnail;
            }
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            ImageView imageView = this.imageViewRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(result);
            }
        }
    }

    public DustEffect(int index, int color, int textColor, boolean isPremium) {
        super(index, color, textColor, isPremium);
    }

    @Override
    public String getCategoryName() {
        return "dust";
    }

    @Override
    public void apply(Uri uri, View view) {
        view.post(new DustLoadTask(uri, view, this));
    }
}
