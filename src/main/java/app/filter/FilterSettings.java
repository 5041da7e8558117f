package app.filter;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Mutable dust overlay options (rotation, flips, inversion, intensity); intensity defaults to 1, full strength.
 */
public final class FilterSettings {
    public int rotation;
    public boolean flipped;
    public boolean mirrored;
    public boolean inverted;
    public float intensity = 1.0f;


    public FilterSettings() {
    }

    /**
     * Copy constructor
     */
    public FilterSettings(FilterSettings from) {
        // A null source yields the same defaults as the no-argument constructor.
        rotation = from != null ? from.rotation : 0;
        flipped = from != null ? from.flipped : false;
        mirrored = from != null ? from.mirrored : false;
        inverted = from != null ? from.inverted : false;
        intensity = from != null ? from.intensity : 1.0f;
    }


    /**
     * Scales dust about the pivot (px, py), e.g. x=2 doubles the width.
     */
    public final Bitmap scaleBitmap(float x, float y, float px, float py, Bitmap dust) {
        Matrix matrix = new Matrix();
        matrix.postScale(x, y, px, py);

        Bitmap scaledDust = Bitmap.createBitmap(dust, 0, 0, dust.getWidth(), dust.getHeight(), matrix, false);

        // The input bitmap is recycled, so callers must not use it after this call. An unchanged
        // immutable bitmap comes back as itself and is kept.
        if (scaledDust != dust) dust.recycle();

        return scaledDust;
    }
}
