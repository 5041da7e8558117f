// Stand-in for com.theartofdev.edmodo.cropper.CropImageView (the editor's fork of Android-Image-Cropper), which no
// registry serves: shows the image fitted into the view with the crop window over it, keeps the window inside the
// image and at the fixed aspect ratio, and reports it in image pixels. Only the members the app calls.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The window cannot be dragged here; the library lets the user move and resize it.
 */
public class CropImageView extends View {

    public enum ScaleType { FIT_CENTER }

    private final Paint paint = new Paint();
    private final Rect window = new Rect();
    private Bitmap bitmap;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropRect();
    }

    /** The crop window in image pixels (a copy), or null without an image. */
    public Rect getCropRect() {
        return bitmap == null ? null : new Rect(window);
    }

    /** Moves the crop window to rect, kept inside the image and at the fixed ratio; null resets it. */
    public void setCropRect(Rect rect) {
        if (bitmap == null) return;
        if (rect == null) {
            resetCropRect();
            return;
        }
        window.set(Math.max(rect.left, 0), Math.max(rect.top, 0),
                Math.min(rect.right, bitmap.getWidth()), Math.min(rect.bottom, bitmap.getHeight()));
        if (fixedAspectRatio) fitAspectRatio();
        invalidate();
    }

    /** The window covers the whole image, or the largest centred part of it at the fixed ratio. */
    public void resetCropRect() {
        if (bitmap != null) {
            window.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (fixedAspectRatio) fitAspectRatio();
        }
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed, boolean reset) {
        fixedAspectRatio = fixed;
        if (reset) resetCropRect();
    }

    public void setAspectRatio(int x, int y, boolean reset) {
        aspectRatioX = x;
        aspectRatioY = y;
        setFixedAspectRatio(true, reset);
    }

    private void fitAspectRatio() {
        int width = Math.min(window.width(), window.height() * aspectRatioX / aspectRatioY);
        int height = width * aspectRatioY / aspectRatioX;
        int left = window.centerX() - width / 2;
        int top = window.centerY() - height / 2;
        window.set(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only the image and a white outline; the library also shades outside the window and
        // draws handles.
        if (bitmap == null || bitmap.isRecycled()) return;
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(bitmap, matrix, null);
        RectF shown = new RectF(window);
        matrix.mapRect(shown);
        canvas.drawRect(shown, paint);
    }
}
