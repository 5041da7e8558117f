package org.zenlanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.zenlanex.editor.view.templates.TemplatesActivity;
import app.collage.touch.TemplateScaleConfig;
import app.crop.ImageSaver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplatesTest {

    static Uri photo(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(file);
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static ImageView slotPhoto(FrameLayout container, int slot) {
        return (ImageView) ((FrameLayout) container.getChildAt(slot)).getChildAt(0);
    }

    @Test
    public void openedWithOnePhotoTemplateZeroShowsItInSlotZero() throws Exception {
        Uri uri = photo("first", Color.RED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplatesActivity.class).putExtra("media", uri);
        TemplatesActivity activity = Robolectric.buildActivity(TemplatesActivity.class, intent).setup().get();
        FrameLayout container = activity.findViewById(R.id.container);
        waitFor(() -> container.getChildCount() == 1 && uri.equals(slotPhoto(container, 0).getTag()));
        assertEquals(View.VISIBLE, slotPhoto(container, 0).getVisibility());
        TemplateScaleConfig c = activity.selectedFrame.getTemplateScaleConfig();
        assertEquals(new Rect(c.getOffsetX(), c.getOffsetY(), c.getOffsetX() + c.getTemplateWidth(), c.getOffsetY() + c.getTemplateHeight()), container.getClipBounds());
    }

    static TemplatesActivity open(Uri uri) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplatesActivity.class).putExtra("media", uri);
        TemplatesActivity activity = Robolectric.buildActivity(TemplatesActivity.class, intent).setup().get();
        FrameLayout container = activity.findViewById(R.id.container);
        waitFor(() -> container.getChildCount() == 1 && activity.selectedFrame.getDragController() != null);
        return activity;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void tap(View view, RectF rect, int times) {
        for (int i = 0; i < times; i++) {
            touch(view, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
            touch(view, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void dragMovesTheSelectedPhotoAndDeleteEmptiesItsSlot() throws Exception {
        TemplatesActivity activity = open(photo("drag", Color.BLUE));
        ImageSaver frame = activity.selectedFrame;
        View overlay = activity.findViewById(R.id.touchListener);
        ImageView photo = slotPhoto(frame.getPhotosContainer(), 0);
        RectF slot = frame.getTemplateScaleConfig().getPhotoRects().get(0);
        float x = photo.getX(), y = photo.getY();
        touch(overlay, MotionEvent.ACTION_DOWN, slot.centerX(), slot.centerY());
        for (int step = 1; step <= 4; step++) touch(overlay, MotionEvent.ACTION_MOVE, slot.centerX() + 10 * step, slot.centerY() + 5 * step);
        touch(overlay, MotionEvent.ACTION_UP, slot.centerX() + 40, slot.centerY() + 20);
        assertEquals(x + 40, photo.getX(), 0.01);
        assertEquals(y + 20, photo.getY(), 0.01);

        RectF delete = frame.getTemplateScaleConfig().getDeleteRects().get(0);
        tap(overlay, new RectF(delete.left, delete.bottom, delete.right, delete.top), 1);
        assertEquals(0, frame.getPhotoUris().size());
        assertEquals(View.INVISIBLE, photo.getVisibility());
    }

    @Test
    public void doubleTapTogglesTheTappedSlotsOwnScaleType() throws Exception {
        TemplatesActivity activity = open(photo("wide", Color.GREEN));
        ImageSaver frame = activity.selectedFrame;
        frame.setTemplate(2);
        waitFor(() -> frame.getPhotosContainer().getChildCount() == 6 && frame.getDragController() != null);
        frame.addPhoto(photo("second", Color.YELLOW), 1);
        waitFor(() -> frame.getDragController().getSelectedIndex() == 1);
        ImageView photo = slotPhoto(frame.getPhotosContainer(), 1);
        int filled = photo.getLayoutParams().width;
        View overlay = activity.findViewById(R.id.touchListener);
        RectF slot = frame.getTemplateScaleConfig().getPhotoRects().get(1);
        tap(overlay, new RectF(slot.left, slot.bottom, slot.right, slot.top), 2);
        assertEquals(0, frame.getDragController().getScaleTypeListener().getScaleTypes()[1]);
        tap(overlay, new RectF(slot.left, slot.bottom, slot.right, slot.top), 2);
        assertEquals(1, frame.getDragController().getScaleTypeListener().getScaleTypes()[1]);
        assertEquals(filled, photo.getLayoutParams().width);
    }
}
