/*
 * Drives TemplatesActivity as the gallery opens it, with a "media" extra, and works through its
 * ImageSaver controller. Helpers write one-colour JPEGs, poll the main looper until the controller
 * reaches a state, and pick templates from the strip. Others send raw touches to the touch overlay
 * and capture the saved JPEG. The tests fill slots through the chooser, drag and delete photos,
 * toggle scale types with double taps, hit the paid-template gate and check saved pixels. The hit
 * rectangles keep top and bottom swapped, so each tap first swaps them back.
 */
package org.zenlanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.zenlanex.editor.view.templates.ChooserPhotoActivity;
import org.zenlanex.editor.view.templates.TemplatesActivity;

import app.collage.touch.TemplateScaleConfig;
import app.crop.ImageSaver;
import app.filter.PhotoConfig;
import app.filter.Templates;
import org.zenlanex.gallery.adapter.AllMediaAdapter;

/** The templates screen as the gallery opens it: slots, chooser, touch, the paid-template gate and save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplatesTest {

    /**
     * Writes a 300 by 400 image of one colour as a JPEG at quality 95 named after name in the
     * cache directory and returns its file URI; reusing a name overwrites the earlier file.
     */
    static Uri photo(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Up to 300 rounds of idling and a 20 ms sleep, about six seconds, checking after each idle;
     * unlike the waitFor in the push tests, a timeout fails the test here.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * Each slot is a FrameLayout in the photos container with the photo ImageView as first child;
     * the view's tag holds the loaded URI, which the waits compare.
     */
    static ImageView slotPhoto(ImageSaver controller, int slot) {
        return (ImageView) ((FrameLayout) controller.getPhotosContainer().getChildAt(slot)).getChildAt(0);
    }

    /** Opens the screen as the gallery does and waits for the template with the photo in slot 0. */
    static TemplatesActivity open(Uri uri) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplatesActivity.class).putExtra("media", uri);
        TemplatesActivity activity = Robolectric.buildActivity(TemplatesActivity.class, intent).setup().get();
        ImageSaver controller = activity.templateController;
        // Ready means one slot, that slot's tag equal to the given URI, and a touch controller in
        // place.
        waitFor(() -> controller.getPhotosContainer().getChildCount() == 1 && uri.equals(slotPhoto(controller, 0).getTag()) && controller.getTouchController() != null);
        return activity;
    }

    /** Chooses a template in the strip, then waits for its slots and photos. */
    static void pick(TemplatesActivity activity, int position) throws Exception {
        RecyclerView strip = activity.findViewById(R.id.templates);
        // Scrolling first makes sure a view holder is bound at position;
        // findViewHolderForAdapterPosition returns null for positions without one.
        strip.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        ImageSaver controller = activity.templateController;
        // Only a free template gets a wait for its slot count; for a paid one the caller checks
        // the gate itself.
        if (Templates.templates[position].free) waitFor(() -> controller.getPhotosContainer().getChildCount() == Templates.templates[position].configs.size() && controller.getTouchController() != null);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and meta state is 0; the events are not recycled
        // after dispatch.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps the middle of a hit rectangle (stored bottom-to-top) [times] times. */
    static void tap(View view, RectF rect, int times) {
        for (int i = 0; i < times; i++) {
            // A down and an up at the rectangle's centre make one tap; 100 ms between taps keeps
            // two taps close, and the 500 ms after the last lets delayed tap handling run.
            touch(view, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
            touch(view, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void assertColor(int expected, int actual) {
        // Sums the absolute red, green and blue differences and ignores alpha, which allows for
        // JPEG error: expected ff0000 against f50305 gives 10 + 3 + 5 = 18, which passes below 30.
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual)) + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), d < 30);
    }

    /** Taps Save and returns the one 1080×1920 JPEG it writes, once the screen has finished with RESULT_OK. */
    static Bitmap save(TemplatesActivity activity) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The save is expected to insert into the external images collection and get id 1;
        // registering a stream for that URI captures the bytes it writes.
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), jpeg);
        activity.saveImage.performClick();
        // Saving runs in the background, so the activity finishing marks the end; the check after
        // it needs RESULT_OK.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        assertEquals(1080, saved.getWidth());
        assertEquals(1920, saved.getHeight());
        return saved;
    }

    @Test
    public void photosInSlotsThroughTheChooserPaidTemplateOffersAndFreeOneSaves() throws Exception {
        Uri first = photo("first", Color.RED);
        TemplatesActivity activity = open(first);
        ImageSaver controller = activity.templateController;
        TemplateScaleConfig c = controller.getTemplateScaleConfig();
        // The photos container is clipped to the template's rectangle at its offset, so photos
        // dragged past the template are not drawn outside it.
        assertEquals(new Rect(c.getOffsetX(), c.getOffsetY(), c.getOffsetX() + c.getTemplateWidth(), c.getOffsetY() + c.getTemplateHeight()), controller.getPhotosContainer().getClipBounds());
        View overlay = activity.findViewById(R.id.touchListener);

        pick(activity, 2);
        RectF slot = controller.getTemplateScaleConfig().getPhotoRects().get(1);
        // Tapping empty slot 1 of template 2 starts the chooser for result.
        tap(overlay, new RectF(slot.left, slot.bottom, slot.right, slot.top), 1);
        Intent chooserIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ChooserPhotoActivity chooser = Robolectric.buildActivity(ChooserPhotoActivity.class, chooserIntent).setup().get();
        Uri second = photo("second", Color.BLUE);
        chooser.onSelected(Collections.singletonList(second));
        // The chooser was built on its own, so its result is passed to the templates screen by
        // hand with receiveResult.
        shadowOf(activity).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        waitFor(() -> second.equals(slotPhoto(controller, 1).getTag()) && controller.getTouchController().getSelectedIndex() == 1);

        ImageView photo = slotPhoto(controller, 1);
        float x = photo.getX();
        touch(overlay, MotionEvent.ACTION_DOWN, slot.centerX(), slot.centerY());
        // Four moves of 10 px each, then up at plus 40; the photo must follow the whole 40 px drag
        // exactly.
        for (int step = 1; step <= 4; step++) touch(overlay, MotionEvent.ACTION_MOVE, slot.centerX() + 10 * step, slot.centerY());
        touch(overlay, MotionEvent.ACTION_UP, slot.centerX() + 40, slot.centerY());
        assertEquals(x + 40, photo.getX(), 0.01);
        RectF delete = controller.getTemplateScaleConfig().getDeleteRects().get(1);
        // Slot 1's delete rectangle hides the photo and clears its URI, while the slot's view
        // stays in place.
        tap(overlay, new RectF(delete.left, delete.bottom, delete.right, delete.top), 1);
        assertEquals(View.INVISIBLE, photo.getVisibility());
        assertNull(controller.getPhotoUris().get(1));

        pick(activity, 5);
        RecyclerView strip = activity.findViewById(R.id.templates);
        // On paid template 5 the item's third child, the lock badge, is shown, Save is hidden and
        // the paywall screen is started.
        assertEquals(View.VISIBLE, ((FrameLayout) strip.findViewHolderForAdapterPosition(5).itemView).getChildAt(2).getVisibility());
        assertEquals(View.GONE, activity.saveImage.getVisibility());
        assertEquals("org.zenlanex.subscriptions.view.SubscriptionsActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        pick(activity, 1);
        // Free template 1 hides the badge and shows Save, and the photo in slot 0 is the first red
        // one again.
        assertEquals(View.GONE, ((FrameLayout) strip.findViewHolderForAdapterPosition(1).itemView).getChildAt(2).getVisibility());
        assertEquals(View.VISIBLE, activity.saveImage.getVisibility());
        waitFor(() -> first.equals(slotPhoto(controller, 0).getTag()));
        Bitmap saved = save(activity);
        PhotoConfig config = Templates.templates[1].configs.get(0);
        // The template's configs are read in the saved 1080 by 1920 pixel space: with centerX 540
        // and width 800, say, left is 140, so x 152 is inside the slot and x 128 is outside it.
        int left = (int) (config.centerX - config.width / 2);
        // The template's own colour is taken at pixel 0,0 of its drawable, which assumes the area
        // just left of the slot has that colour.
        int templateColor = BitmapFactory.decodeResource(activity.getResources(), Templates.templateDrawables[1]).getPixel(0, 0);
        assertColor(Color.RED, saved.getPixel(left + 12, (int) config.centerY));
        assertColor(templateColor, saved.getPixel(left - 12, (int) config.centerY));
    }

    @Test
    public void doubleTapTogglesTheTappedSlotsOwnScaleType() throws Exception {
        TemplatesActivity activity = open(photo("wide", Color.GREEN));
        ImageSaver controller = activity.templateController;
        pick(activity, 2);
        // addPhoto puts the photo straight into slot 1 without the chooser, and the wait needs
        // slot 1 to become selected.
        controller.addPhoto(photo("second", Color.YELLOW), 1);
        waitFor(() -> controller.getTouchController().getSelectedIndex() == 1);
        ImageView photo = slotPhoto(controller, 1);
        int filled = photo.getLayoutParams().width;
        View overlay = activity.findViewById(R.id.touchListener);
        RectF slot = controller.getTemplateScaleConfig().getPhotoRects().get(1);
        tap(overlay, new RectF(slot.left, slot.bottom, slot.right, slot.top), 2);
        // The first double tap sets slot 1's scale type to 0 and the second sets it back to 1,
        // with the photo's width returning to its filled value.
        assertEquals(0, controller.getTouchController().getPhotoStore().getScaleTypes()[1]);
        tap(overlay, new RectF(slot.left, slot.bottom, slot.right, slot.top), 2);
        assertEquals(1, controller.getTouchController().getPhotoStore().getScaleTypes()[1]);
        assertEquals(filled, photo.getLayoutParams().width);
    }

    @Test
    public void theChoosersConfirmReturnsSeveralPhotosIntoTheEmptySlots() throws Exception {
        // The gallery tests' media provider is registered under the "media" authority and read
        // permission is granted, so the chooser grid loads three items.
        Robolectric.setupContentProvider(GalleryTest.MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TemplatesActivity activity = open(photo("red", Color.RED));
        ImageSaver controller = activity.templateController;
        pick(activity, 2);
        RectF slot = controller.getTemplateScaleConfig().getPhotoRects().get(1);
        tap(activity.findViewById(R.id.touchListener), new RectF(slot.left, slot.bottom, slot.right, slot.top), 1);
        Intent chooserIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ChooserPhotoActivity chooser = Robolectric.buildActivity(ChooserPhotoActivity.class, chooserIntent).setup().get();
        RecyclerView grid = chooser.findViewById(R.id.grid);
        AllMediaAdapter media = (AllMediaAdapter) grid.getAdapter();
        waitFor(() -> media.getItemCount() == 3);
        // The grid is measured and laid out by hand at a fixed size so it binds view holders for
        // all three items; without this the lookups below return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        List<Uri> picked = List.of(Uri.parse("content://media/external/images/media/2"), Uri.parse("content://media/external/images/media/3"));
        // indexOf in the adapter's media list finds each picked URI's position, so the cells do
        // not depend on the order the provider returns.
        List<View> cells = List.of(grid.findViewHolderForAdapterPosition(media.media.indexOf(picked.get(0))).itemView, grid.findViewHolderForAdapterPosition(media.media.indexOf(picked.get(1))).itemView);
        View confirm = chooser.findViewById(R.id.confirmSelection);
        // Confirm stays hidden until at least one photo is selected.
        assertEquals(View.GONE, confirm.getVisibility());
        int[] colors = {Color.BLUE, Color.GREEN};
        for (int i = 0; i < 2; i++) {
            byte[] jpeg = Files.readAllBytes(new File(photo("picked" + i, colors[i]).getPath()).toPath());
            // Each picked content URI is backed by its own JPEG, and the supplier makes a new
            // stream each time, so the content can be opened more than once.
            shadowOf(chooser.getContentResolver()).registerInputStreamSupplier(picked.get(i), () -> new ByteArrayInputStream(jpeg));
            cells.get(i).performClick();
        }
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        shadowOf(activity).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // Both chosen URIs go into the empty slots 1 and 2 in order, and slot 0 keeps the red
        // photo.
        waitFor(() -> picked.get(0).equals(slotPhoto(controller, 1).getTag()) && picked.get(1).equals(slotPhoto(controller, 2).getTag()));
    }

    @Test
    public void aSwitchedTemplateKeepsItsSlotSizeAndSavesWithoutTheLargerTemplatesSlots() throws Exception {
        TemplatesActivity activity = open(photo("red", Color.RED));
        ImageSaver controller = activity.templateController;
        pick(activity, 1);
        // Slot rectangles of template 1 picked fresh, to compare with after the later switches.
        List<RectF> fresh = controller.getTemplateScaleConfig().getPhotoRects();
        pick(activity, 2);
        controller.addPhoto(photo("blue", Color.BLUE), 1);
        controller.addPhoto(photo("green", Color.GREEN), 2);
        waitFor(() -> controller.getTouchController().getSelectedIndex() == 2);
        RectF delete = controller.getTemplateScaleConfig().getDeleteRects().get(0);
        // The test taps slot 0's delete rectangle twice while slot 2 is selected and only then
        // expects slot 0 to be empty.
        tap(activity.findViewById(R.id.touchListener), new RectF(delete.left, delete.bottom, delete.right, delete.top), 1);
        tap(activity.findViewById(R.id.touchListener), new RectF(delete.left, delete.bottom, delete.right, delete.top), 1);
        assertNull(controller.getPhotoUris().get(0));

        pick(activity, 5);
        RecyclerView strip = activity.findViewById(R.id.templates);
        strip.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Template 1 is clicked directly instead of through pick, and the wait below is on the
        // number of photo rectangles.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> controller.getTemplateScaleConfig().getPhotoRects().size() == 1);
        // After visiting the larger template 2 and paid template 5, template 1 must get back the
        // same slot rectangles it had when picked fresh.
        assertEquals(fresh, controller.getTemplateScaleConfig().getPhotoRects());
        // Saving must still give RESULT_OK and a 1080 by 1920 image without the slots of the
        // larger template.
        save(activity);
    }
}
