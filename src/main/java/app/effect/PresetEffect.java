/*
 * Colour-preset effect: apply posts a DustLoadTask to the view, as the dust effect does.
 * PresetBitmapTask loads the source image through Glide at 56 by 72 dp with a centre crop. It then
 * runs that image through a GPUImage lookup filter whose table is decoded from lookupResId, and
 * the shared base sets the result on the ImageView. Views and contexts are held weakly, and the
 * task yields null when the context is gone.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import app.image.ViewUtils;

import app.player.DustLoadTask;

import com.bumptech.glide.request.FutureTarget;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.lang.ref.WeakReference;

public final class PresetEffect extends EffectItem {

    public PresetEffect(int index, int color, int textColor, boolean isPremium) {
        super(index, color, textColor, isPremium);
    }

    @Override
    public String getCategoryName() {
        return "preset";
    }

    @Override
    public void apply(final Uri uri, final View view) {
        view.post(new DustLoadTask(uri, view, this));
    }

    /**
     * Shared parts of the preset tasks. One lookupFilter and one gpuImage are created per task and
     * reused by doInBackground.
     */
    public abstract static class BitmapTaskBase extends AsyncTask<Bitmap, Void, Bitmap> {
        public final GPUImage gpuImage;
        public final GPUImageLookupFilter lookupFilter;
        public int lookupResId;
        public WeakReference<ImageView> imageViewRef;
        public final WeakReference<Context> contextRef;

        /**
         * The context is taken from the ImageView at construction time. If the view is already
         * gone, contextRef holds null and every later doInBackground returns null.
         */
        public BitmapTaskBase(WeakReference<ImageView> imageViewRef, int resourceId) {
            this.imageViewRef = imageViewRef;
            this.lookupResId = resourceId;
            lookupFilter = new GPUImageLookupFilter();
            ImageView imageView = imageViewRef.get();
            contextRef = new WeakReference<>(imageView == null ? null : imageView.getContext());
            // The gpuImage is built with that context, which may be null.
            gpuImage = new GPUImage(this.contextRef.get());
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    public static final class PresetBitmapTask extends BitmapTaskBase {
        public final Uri sourceUri;

        public PresetBitmapTask(Uri uri, WeakReference<ImageView> imageViewRef, int resourceId) {
            super(imageViewRef, resourceId);
            this.sourceUri = uri;
        }

        @Override
        public Bitmap doInBackground(Bitmap[] bitmapArr) {
            Bitmap bitmap = null;
            Context context = contextRef.get();
            if (context != null) {
                RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
                requestBuilder.load(sourceUri);
                // Only the memory cache is skipped here, and the disk cache keeps Glide's default.
                // get() blocks, and failures are rethrown as RuntimeException.
                FutureTarget<Bitmap> future = requestBuilder.centerCrop()
                        .skipMemoryCache(true)
                        .override(ViewUtils.dpToPx(56), ViewUtils.dpToPx(72))
                        .submit();
                Bitmap photo;
                try {
                    photo = future.get();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // The resource is decoded on every run. It goes to the lookupFilter, while the
                // image loaded from sourceUri is the filter input.
                lookupFilter.setBitmap(BitmapFactory.decodeResource(context.getResources(), lookupResId));
                gpuImage.setFilter(lookupFilter);
                bitmap = gpuImage.getBitmapWithFilterApplied(photo);
            }
            return bitmap;
        }
    }
}
