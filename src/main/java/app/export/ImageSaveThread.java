package app.export;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.appcompat.widget.y_2;

import base.Pair;

import com.bumptech.glide.g_2;

import app.crop.CropController;
import app.crop.SettingsController;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import jp.co.cyberagent.android.gpuimage.b_2;

import org.zenlanex.editor.view.EditorActivity;

import request.BitmapFuture;

import unnamed.ImageSaver;

import util.ViewUtils;

public final class ImageSaveThread extends Thread
{
    public EditorActivity activity;
    public b_2 filter;
    public SettingsController editor;

    public ImageSaveThread(EditorActivity activity, b_2 filter, SettingsController editor)
    {
        this.activity = activity;
        this.filter = filter;
        this.editor = editor;
    }

    @Override
    public void run()
    {
        super.run();

        final EditorActivity activity = this.activity;

        if(activity == null)
        {
            return;
        }

        // Read before the EGL probe; the crop rectangle comes from a shared static field.
        final Rect cropperRect = com.theartofdev.edmodo.cropper.a_2.a;
        // Fallback limit when the EGL probe below throws.
        int maxSize = 2048;

        // Largest pbuffer width (attribute 12332) over all EGL configs, at least 2048
        try
        {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            int[] configCount = new int[1];
            // The first call only counts configs so the array can be sized exactly.
            egl.eglGetConfigs(display, null, 0, configCount);
            EGLConfig[] configs = new EGLConfig[configCount[0]];
            egl.eglGetConfigs(display, configs, configCount[0], configCount);
            int[] attribute = new int[1];
            int largest = 0;
            for(int index = 0; index < configCount[0]; index++)
            {
                egl.eglGetConfigAttrib(display, configs[index], 12332, attribute);
                if(largest < attribute[0])
                {
                    largest = attribute[0];
                }
            }
            // The display is terminated only on success; an exception skips this line as well as
            // the max step.
            egl.eglTerminate(display);
            // Never below 2048, even if every config reports a smaller pbuffer width.
            maxSize = Math.max(largest, 2048);
        }
        catch(Exception e)
        {
        }

        final g_2 request = com.bumptech.glide.b_2.g(activity).j();
        request.Q = activity.getImageSource();
        request.S = true;
        // Blocks this thread until the image source is decoded.
        final Bitmap bitmap = (Bitmap) ((BitmapFuture) ((g_2) request.p(true)).C()).get();
        final Bitmap scaled;

        // An image within the limit on both sides is used as is, with no copy.
        if(bitmap.getWidth() <= maxSize && bitmap.getHeight() <= maxSize)
        {
            scaled = bitmap;
        }
        else
        {
            final Pair downscaledSize = ViewUtils.scaleToFit(bitmap.getWidth(), bitmap.getHeight(), maxSize, maxSize);
            scaled = Bitmap.createScaledBitmap(bitmap, ((Number) downscaledSize.first).intValue(), ((Number) downscaledSize.second).intValue(), true);
            // The scaled bitmap is marked as having alpha so transparency survives filtering.
            scaled.setHasAlpha(true);
        }

        final b_2 filter = this.filter;
        // No filter or a null result ends the thread without saving anything.
        final Bitmap filtered = (filter != null) ? filter.b(scaled) : null;

        if(filtered == null)
        {
            return;
        }

        final SettingsController editor = this.editor;
        final CropController cropper = (editor != null) ? editor.cropController : null;
        if(cropper == null)
        {
            return;
        }

        cropper.setInitialBitmap(filtered);
        final Bitmap cropped = cropper.cropBitmap(null);
        // Mutable copy of the crop so the crop controller's bitmaps can be recycled below.
        final Bitmap copy = (cropped != null) ? cropped.copy(cropped.getConfig(), true) : null;
        final y_2 holder = cropper.bitmapHolder;
        if(holder != null)
        {
            ((Bitmap) holder.m).recycle();
            ((Bitmap) holder.n).recycle();
        }
        // Cleared after recycling so the holder's recycled bitmaps are not reused.
        cropper.bitmapHolder = null;
        cropper.loading = false;

        // With no crop result the unfiltered, unscaled original is saved.
        ImageSaver.saveBitmap(activity, copy == null ? bitmap : copy);

        // References are dropped so a finished thread does not retain the activity.
        this.activity = null;
        this.filter = null;
        this.editor = null;
        // When no downscale happened, scaled is this same bitmap and is recycled with it.
        bitmap.recycle();

        if(copy != null)
        {
            copy.recycle();
        }
    }
}
