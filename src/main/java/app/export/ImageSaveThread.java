/*
 * Loads the activity's source image, filters, crops and saves it on a background thread. The steps
 * run in order: probe EGL for the largest pbuffer width, load the full bitmap with Glide,
 * downscale it to fit that limit, apply the GPUImage filter, and crop through the settings'
 * CropController scaled to the downscale. The result goes to ImageSaver. The three fields are read
 * once at the start and cleared after saving.
 */
package app.export;

import android.graphics.Bitmap;

import org.zenlanex.editor.tools.CropAndStraight;

import kotlin.Pair;

import com.bumptech.glide.Glide;

import app.crop.CropController;
import app.crop.SettingsController;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.zenlanex.editor.view.EditorActivity;

import unnamed.ImageSaver;

import app.image.ViewUtils;

public final class ImageSaveThread extends Thread
{
    /**
     * Set by the constructor and nulled once the save finishes; a missing activity ends run at
     * once.
     */
    public EditorActivity activity;
    public GPUImage gpuImage;
    public SettingsController settingsController;

    public ImageSaveThread(EditorActivity activity, GPUImage gpuImage, SettingsController settingsController)
    {
        this.activity = activity;
        this.gpuImage = gpuImage;
        this.settingsController = settingsController;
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

        // Fallback limit, kept when the EGL probe below throws at any step, since the empty catch
        // swallows it.
        int maxSize = 2048;

        // Largest pbuffer width (attribute 12332) over all EGL configs, at least 2048
        try
        {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            int[] configCount = new int[1];
            // Two-step query: a null array with size 0 returns only the config count, which sizes
            // the array filled by the next call.
            egl.eglGetConfigs(display, null, 0, configCount);
            EGLConfig[] configs = new EGLConfig[configCount[0]];
            egl.eglGetConfigs(display, configs, configCount[0], configCount);
            int[] attribute = new int[1];
            int largest = 0;
            for(int index = 0; index < configCount[0]; index++)
            {
                egl.eglGetConfigAttrib(display, configs[index], EGL10.EGL_MAX_PBUFFER_WIDTH, attribute);
                if(largest < attribute[0])
                {
                    largest = attribute[0];
                }
            }
            egl.eglTerminate(display);
            // For example, a largest width of 8192 gives 8192, while 0 or 1024 gives 2048.
            maxSize = Math.max(largest, 2048);
        }
        catch(Throwable e)
        {
        }

        final Bitmap bitmap;
        try {
            // submit().get() blocks until decoding ends, which is why this runs off the UI thread;
            // any load failure is rethrown unchecked and ends the thread.
            bitmap = Glide.with(activity).asBitmap().load(activity.getSourceUri()).skipMemoryCache(true).submit().get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        final Bitmap scaled;

        // A bitmap whose sides both fit within maxSize is used as is; otherwise ViewUtils.fitSize
        // picks a size bounded by a maxSize-by-maxSize box.
        if(bitmap.getWidth() <= maxSize && bitmap.getHeight() <= maxSize)
        {
            scaled = bitmap;
        }
        else
        {
            final Pair<Integer, Integer> downscaledSize = ViewUtils.fitSize(bitmap.getWidth(), bitmap.getHeight(), maxSize, maxSize);
            scaled = Bitmap.createScaledBitmap(bitmap, downscaledSize.getFirst(), downscaledSize.getSecond(), true);
            scaled.setHasAlpha(true);
        }

        final GPUImage gpuImage = this.gpuImage;
        // No gpuImage or a null result ends the thread without saving anything.
        final Bitmap filtered = (gpuImage != null) ? gpuImage.getBitmapWithFilterApplied(scaled) : null;

        if(filtered == null)
        {
            return;
        }

        final SettingsController settingsController = this.settingsController;
        final CropController cropper = (settingsController != null) ? settingsController.cropController : null;
        if(cropper == null)
        {
            return;
        }

        cropper.setInitialBitmap(filtered);
        // The crop rect follows the bitmap's downscale.
        final Bitmap cropped = cropper.cropBitmap(null, (float) scaled.getWidth() / bitmap.getWidth());
        // A null crop result leaves copy null; otherwise copy is a mutable duplicate made before
        // the holder is disposed.
        final Bitmap copy = (cropped != null) ? cropped.copy(cropped.getConfig(), true) : null;
        final CropAndStraight holder = cropper.bitmapHolder;
        if(holder != null)
        {
            holder.dispose();
        }
        // Resets the cropper's holder and loading flag once the bitmap work is done.
        cropper.bitmapHolder = null;
        cropper.loading = false;

        // Saves the cropped copy, or the loaded bitmap when cropping returned null.
        ImageSaver.saveBitmap(activity, copy == null ? bitmap : copy);

        // Clears the references so this thread object no longer holds the activity, filter or
        // settings.
        this.activity = null;
        this.gpuImage = null;
        this.settingsController = null;
        bitmap.recycle();

        if(copy != null)
        {
            copy.recycle();
        }
    }
}
