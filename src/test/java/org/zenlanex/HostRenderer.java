package org.zenlanex;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host has no OpenGL, so GPUImage's off-screen renderer step does not run in the tests: it
 * passes the pixels through unchanged and keeps the filter that reached it, for the tests to check.
 */
@Implements(GPUImage.class)
public class HostRenderer {
    /**
     * Static, so it holds the filter of the last render in this JVM; read it right after the
     * render under test.
     */
    static GPUImageFilter lastFilter;

    @RealObject
    private GPUImage gpuImage;

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        // Reads GPUImage's private field "filter" by name; a renamed field breaks it.
        lastFilter = ReflectionHelpers.getField(gpuImage, "filter");
        // A mutable copy, so the input bitmap is never handed back.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
