// Stand-in for com.daasuu.gpuv.egl.EglUtil (GPUVideo-android), which no registry serves. Uploading a texture
// needs the GL renderer, which is not rebuilt.
package com.daasuu.gpuv.egl;

import android.graphics.Bitmap;

/**
 * Always throws here; the library uploads the bitmap and returns its texture id.
 */
public final class EglUtil {
    public static final int NO_TEXTURE = -1;

    public static int loadTexture(Bitmap image, int usedTexId, boolean recycle) {
        throw new IllegalStateException("No GL renderer: the video renderer is not rebuilt");
    }
}
