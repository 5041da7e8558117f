/*
 * Drives the editor activity under Robolectric with native graphics, a HostRenderer shadow and the
 * GPUImage package instrumented. Helpers fake a device (GLES 2, mounted storage), write a photo to
 * the cache, open the editor on it and pump the main looper until a condition holds; click, panel,
 * openCrop and save build user steps from these. The tests cover presets, dust, tool settings,
 * cropping and rotating, photo and video saves, a media store that refuses rows, and the paywall
 * on a locked preset, reading results from views, controllers and the content resolver.
 */
package org.zenlanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.widget.TextView;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.constants.StringKeys;
import app.crop.BitmapFilterController;
import app.crop.CropController;
import app.editor.EffectState;

import androidx.core.graphics.ColorUtils;

import com.daasuu.gpuv.egl.filter.GlExposureFilter;
import com.daasuu.gpuv.egl.filter.GlFilter;
import com.daasuu.gpuv.egl.filter.GlWhiteBalanceFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.zenlanex.editor.controller.VideoFilterBuilder;
import org.zenlanex.editor.model.video.CustomGlLookupTableFilter;
import org.zenlanex.editor.view.DialogActivity;
import org.zenlanex.editor.view.EditorActivity;
import org.zenlanex.editor.view.intensity.IntensityView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The photo editor as the gallery opens it: extra "media", request code 100. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostRenderer.class, instrumentedPackages = {"jp.co.cyberagent.android.gpuimage"})
public class EditorTest {

    /** Opens the editor with a 400×300 photo, the device reporting OpenGL ES 2 and its storage mounted, as phones do. */
    static EditorActivity openPhoto() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(120, 90, 60));
        return openPhoto(bitmap);
    }

    // Writes the bitmap to the app cache as photo.png, so each call overwrites the same file, and
    // passes its file Uri as the media extra. Returns once the editor reports a non-zero image
    // width, or when waitFor gives up, so a slow load is not itself an error here.
    static EditorActivity openPhoto(Bitmap bitmap) throws Exception {
        Context app = device();
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so the quality argument of 100 has no effect and the editor reads
            // back the exact pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, EditorActivity.class).putExtra("media", Uri.fromFile(photo));
        // setup runs create, start and resume and makes the activity visible, so its layout exists
        // before the wait.
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        EditorActivity editor = controller.get();
        waitFor(() -> editor.getImageWidth() > 0);
        return editor;
    }

    static Context device() {
        Context app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        // 0x20000 puts major version 2 in the upper 16 bits and minor 0 in the lower, which is how
        // ActivityManager reports OpenGL ES 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return app;
    }

    /** Runs the main looper until the condition holds (background loads finish on their own threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms of looper time plus 10 ms of real sleep; the sleep lets
        // background threads progress. On timeout it returns silently, so the caller's own
        // assertions report the failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // A final idle runs whatever the step that met the condition posted; waitFor(() -> true)
        // therefore just flushes the main looper once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Every child must contain a view with this id, otherwise findViewById returns null and this
    // throws a NullPointerException.
    static int visible(ViewGroup strip, int id) {
        int count = 0;
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE) count++;
        }
        return count;
    }

    // Flushes the main looper after the click so work it posted runs, and returns the view so
    // callers can keep asserting on it.
    static View click(View view) throws InterruptedException {
        view.performClick();
        waitFor(() -> true);
        return view;
    }

    // Tests call this again after every click instead of keeping the result, as the open panel
    // follows the last tool clicked.
    static View panel(EditorActivity editor) {
        return editor.controls().getChildAt(0);
    }

    @Test
    public void presetsDustAndToolsChangeTheEdit() throws Exception {
        EditorActivity editor = openPhoto();
        LinearLayout strip = editor.findViewById(R.id.strip);
        BitmapFilterController filters = editor.bitmapFilterController;
        // Of the 44 preset tiles, 37 show a lock, leaving 7 without one.
        assertEquals(44, strip.getChildCount());
        assertEquals(37, visible(strip, R.id.lock));

        // The first click on a tile selects it and puts a lookup filter first in the preview's
        // filter group.
        click(strip.getChildAt(1));
        assertEquals(1, filters.getPresetState().firstSelected());
        assertEquals(View.VISIBLE, strip.getChildAt(1).findViewById(R.id.icon).getVisibility());
        GPUImageFilterGroup preview = (GPUImageFilterGroup) editor.requireImageView().getFilter();
        assertTrue(preview.getFilters().get(0) instanceof GPUImageLookupFilter);

        // A second click on the selected tile opens its intensity panel; progress 40 is read back
        // as intensity 0.4.
        click(strip.getChildAt(1));
        ((IntensityView) panel(editor)).seekBar.setProgress(40);
        assertEquals(0.4f, filters.getSelectedPreset().getIntensity(), 0.001f);
        // Apply stores the progress in the preset state at the tile's index, 40 at index 1.
        click(panel(editor).findViewById(R.id.applyChangesButton));
        assertEquals(40, filters.getPresetState().states[1]);
        click(strip.getChildAt(1));
        ((IntensityView) panel(editor)).seekBar.setProgress(70);
        // Reset after moving to 70 brings back the applied 0.4, not a default, and the panel then
        // holds the strip again as its first child.
        click(panel(editor).findViewById(R.id.resetChangesButton));
        assertEquals(0.4f, filters.getSelectedPreset().getIntensity(), 0.001f);
        assertSame(strip, ((ViewGroup) panel(editor)).getChildAt(0));

        // The dust tab swaps the strip for 16 tiles, none locked.
        click(editor.findViewById(R.id.dust));
        assertEquals(16, strip.getChildCount());
        assertEquals(0, visible(strip, R.id.lock));
        click(strip.getChildAt(1));
        assertEquals(1, filters.getDustState().firstSelected());
        assertNotNull(filters.getCurrentDust());

        // The tools tab has 10 tiles. Tiles 0 to 5 map to state.values indices 0, 1, 3, 2, 5, 4,
        // so tile order is not value order; each is set to 70 and applied.
        click(editor.findViewById(R.id.settings));
        assertEquals(10, strip.getChildCount());
        EffectState state = editor.settingsController.getState();
        int[] ids = {0, 1, 3, 2, 5, 4};
        for (int i = 0; i < ids.length; i++) {
            click(strip.getChildAt(i));
            ((IntensityView) panel(editor)).seekBar.setProgress(70);
            assertEquals(70, state.values[ids[i]]);
            click(panel(editor).findViewById(R.id.applyChangesButton));
        }
        // Tile 6's panel has a tint bar stored at index 7; with nothing applied, reset returns it
        // from 20 to 50.
        click(strip.getChildAt(6));
        ((SeekBar) panel(editor).findViewById(R.id.tint)).setProgress(20);
        assertEquals(20, state.values[7]);
        click(panel(editor).findViewById(R.id.resetChangesButton));
        assertEquals(50, state.values[7]);
        // Tile 8 edits per colour: hue progress 30 is stored as 0.3 in the first slot of red's
        // entry in colorMap.
        click(strip.getChildAt(8));
        ((SeekBar) panel(editor).findViewById(R.id.hue)).setProgress(30);
        assertEquals(0.3f, state.colorMap.get(R.color.red)[0], 0.001f);
        click(panel(editor).findViewById(R.id.applyChangesButton));

        // Tile 9 asks for confirmation in DialogActivity; an OK result resets all, taking value 0
        // from 70 back to 50 and red's hue from 0.3 back to 0.5.
        click(strip.getChildAt(9));
        Intent dialog = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        shadowOf(editor).receiveResult(dialog, Activity.RESULT_OK, null);
        assertEquals(50, state.values[0]);
        assertEquals(0.5f, state.colorMap.get(R.color.red)[0], 0.001f);
    }

    /** Opens the tools tab and the crop tool, waiting for the crop view to get the photo. */
    static CropController openCrop(EditorActivity editor) throws Exception {
        LinearLayout strip = editor.findViewById(R.id.strip);
        click(editor.findViewById(R.id.settings));
        // Tile 7 of the tools strip is the crop tool when the media is a photo.
        click(strip.getChildAt(7));
        // The crop view appears after a background load, so both the view and its crop rect must
        // exist before returning.
        waitFor(() -> editor.getCropImageView() != null && editor.getCropImageView().getCropRect() != null);
        return editor.settingsController.cropController;
    }

    static Rect cropRect(EditorActivity editor) {
        return editor.cropView().getCropRect();
    }

    @Test
    public void cropsRotatesAndStraightens() throws Exception {
        EditorActivity editor = openPhoto();
        CropController crop = openCrop(editor);
        ViewGroup ratios = panel(editor).findViewById(R.id.recycler);
        // Eight ratios are offered. On the 400×300 photo ratio 0 gives the centred 300×300 square,
        // so it is 1:1; ratio 7 gives a 16:9 box 400 wide and 225 tall, with (300 − 225) / 2 =
        // 37.5 rounded to a top of 38 and a bottom of 263.
        assertEquals(8, ratios.getChildCount());
        click(ratios.getChildAt(0));
        assertEquals(new Rect(50, 0, 350, 300), cropRect(editor));
        click(ratios.getChildAt(7));
        assertEquals(new Rect(0, 38, 400, 263), cropRect(editor));

        // After ratio 7 is clicked a second time, setCropRect keeps a 200×150 rectangle as given,
        // and straightening to 60 changes value 8 but not the rect.
        click(ratios.getChildAt(7));
        editor.cropView().setCropRect(new Rect(10, 20, 210, 170));
        ((SeekBar) panel(editor).findViewById(R.id.straighten)).setProgress(60);
        waitFor(() -> true);
        assertEquals(60, crop.getCropSettings().values[8]);
        assertEquals(new Rect(10, 20, 210, 170), cropRect(editor));

        // Rotate adds 90 to value 9 and resets the crop rect to the whole rotated photo, 300 wide
        // by 400 tall.
        click(panel(editor).findViewById(R.id.rotate));
        assertEquals(90, crop.getCropSettings().values[9]);
        assertEquals(new Rect(0, 0, 300, 400), cropRect(editor));

        // Reset closes the crop view, returns straighten to 50 and restores the original 400×300
        // image.
        click(panel(editor).findViewById(R.id.resetChangesButton));
        waitFor(() -> editor.getCropImageView() == null);
        assertEquals(50, crop.getCropSettings().values[8]);
        assertEquals(400, editor.getImageWidth());
        assertEquals(300, editor.getImageHeight());

        // Applying ratio 0 saves its rect in photo coordinates and leaves a square image.
        openCrop(editor);
        click(((ViewGroup) panel(editor).findViewById(R.id.recycler)).getChildAt(0));
        click(panel(editor).findViewById(R.id.applyChangesButton));
        waitFor(() -> editor.getCropImageView() == null);
        assertEquals(new Rect(50, 0, 350, 300), crop.getSavedCropRect());
        assertEquals(editor.getImageWidth(), editor.getImageHeight());
    }

    /** A crop a pixel in from the left edge snaps to the whole width; its rotation swaps its size; a reset drops it. */
    @Test
    public void savedCropSnapsRotatesAndResets() throws Exception {
        EditorActivity editor = openPhoto();
        CropController crop = openCrop(editor);
        // The rect starts one pixel in from the left; after apply the image is 400 wide, so that
        // margin snapped to the full width, and 170 − 20 = 150 tall.
        editor.cropView().setCropRect(new Rect(1, 20, 400, 170));
        click(panel(editor).findViewById(R.id.applyChangesButton));
        waitFor(() -> editor.getCropImageView() == null);
        assertEquals(400, editor.getImageWidth());
        assertEquals(150, editor.getImageHeight());

        openCrop(editor);
        // Rotating the saved crop swaps its sides, giving a rect 150 wide and 399 tall at the
        // origin.
        click(panel(editor).findViewById(R.id.rotate));
        assertEquals(new Rect(0, 0, 150, 399), cropRect(editor));

        click(panel(editor).findViewById(R.id.resetChangesButton));
        waitFor(() -> editor.getCropImageView() == null);
        // Reset drops the saved crop entirely, not just the rotation, so the full 400×300 photo
        // returns.
        assertEquals(null, crop.getSavedCropRect());
        assertEquals(400, editor.getImageWidth());
        assertEquals(300, editor.getImageHeight());
    }

    /** Saves through the save button into the media store's first row and waits for the editor to close; returns the JPEG. */
    static Bitmap save(EditorActivity editor) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Writes to the Uri of row 1 of the external_primary images table go into this buffer, so
        // the save must insert a row that gets id 1 for the bytes to be caught.
        shadowOf(editor.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external_primary"), 1), jpeg);
        click(editor.findViewById(R.id.savePhoto));
        // Two waits in turn: first for the overlay text to read Completed, then for the activity
        // to finish.
        waitFor(() -> ((TextView) editor.findViewById(R.id.dialog)).getText().toString().equals("Completed"));
        waitFor(editor::isFinishing);
        // Decodes whatever was written; with no bytes decodeByteArray returns null and callers
        // fail on it.
        return BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
    }

    // Passes when the summed absolute difference of red, green and blue is under 60, ignoring
    // alpha; pure red read back as (230, 20, 10) differs by 25 + 20 + 10 = 55 and passes.
    static void assertColour(int expected, int actual) {
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 60);
    }

    @Test
    public void selectedAndUnselectedCropRatiosReadOnTheirPanel() throws Exception {
        EditorActivity editor = openPhoto();
        CropController crop = openCrop(editor);
        ViewGroup ratios = panel(editor).findViewById(R.id.recycler);
        click(ratios.getChildAt(0));
        // The panel background must be a ColorDrawable for this cast. Each of the first two labels
        // must use the selected or normal colour as its state requires and reach a 4.5:1 contrast
        // ratio against the panel.
        int panelColor = ((ColorDrawable) panel(editor).getBackground()).getColor();
        for (int i = 0; i < 2; i++) {
            int color = crop.getLabelView((FrameLayout) ratios.getChildAt(i)).getCurrentTextColor();
            assertEquals(i == 0 ? crop.getSelectedColor() : crop.getNormalColor(), color);
            assertTrue(ColorUtils.calculateContrast(color, panelColor) >= 4.5);
        }
    }

    /** A 3000×2000 photo, over the renderer's 2048 limit, in four zones, cropped 1:1 (its middle 2000×2000). */
    @Test
    public void savesTheEditedPhoto() throws Exception {
        int[] zones = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        int[] pixels = new int[3000 * 2000];
        // Index i is column i % 3000 and row i / 3000; the left half takes zone 0 or 2, the right
        // 1 or 3, the top 0 or 1, the bottom 2 or 3, so red lies top left, green top right, blue
        // bottom left and yellow bottom right.
        for (int i = 0; i < pixels.length; i++) pixels[i] = zones[(i % 3000 < 1500 ? 0 : 1) + (i / 3000 < 1000 ? 0 : 2)];
        EditorActivity editor = openPhoto(Bitmap.createBitmap(pixels, 3000, 2000, Bitmap.Config.ARGB_8888));
        // Tile 1 is a preset, so the saved picture goes through its lookup filter as well as the
        // crop.
        click(((ViewGroup) editor.findViewById(R.id.strip)).getChildAt(1));
        openCrop(editor);
        click(((ViewGroup) panel(editor).findViewById(R.id.recycler)).getChildAt(0));
        click(panel(editor).findViewById(R.id.applyChangesButton));
        waitFor(() -> editor.getCropImageView() == null);
        SharedPreferences preferences = editor.getSharedPreferences(editor.getPackageName(), 0);
        // SAVED_PHOTO_COUNT in preferences named after the package reads 0 before any save and 1
        // after it.
        assertEquals(0, preferences.getInt("SAVED_PHOTO_COUNT", 0));

        Bitmap saved = save(editor);
        // Exactly one row is inserted, with relative_path Pictures.
        assertEquals(1, shadowOf(editor.getContentResolver()).getInsertStatements().size());
        assertEquals("Pictures", shadowOf(editor.getContentResolver()).getInsertStatements().get(0).getContentValues().get("relative_path"));
        // 1365 matches 2000 × 2048 / 3000 = 1365.3 truncated, the square crop scaled as if the
        // whole 3000-wide photo had been brought down to the 2048 limit.
        assertEquals(1365, saved.getWidth());
        assertEquals(1365, saved.getHeight());
        // A quarter in from each side lies at x 1000 or 2000, y 500 or 1500 of the photo.
        for (int i = 0; i < 4; i++) assertColour(zones[i], saved.getPixel(1365 * (1 + i % 2 * 2) / 4, 1365 * (1 + i / 2 * 2) / 4));
        // HostRenderer keeps the last filter it rendered; for the save it must be a group that
        // starts with the preset's lookup filter.
        assertTrue(((GPUImageFilterGroup) HostRenderer.lastFilter).getFilters().get(0) instanceof GPUImageLookupFilter);
        assertEquals(1, preferences.getInt("SAVED_PHOTO_COUNT", 0));
        // The editor finishes with RESULT_OK for the caller's request.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void resetAllAfterARotatedCropSavesTheWholePhoto() throws Exception {
        EditorActivity editor = openPhoto();
        openCrop(editor);
        // Rotate, ratio 2 and apply leave a rotated crop; tile 9 with an OK result resets all, the
        // wait sees the width back at 400, and the save writes the whole unrotated 400×300 photo.
        click(panel(editor).findViewById(R.id.rotate));
        click(((ViewGroup) panel(editor).findViewById(R.id.recycler)).getChildAt(2));
        click(panel(editor).findViewById(R.id.applyChangesButton));
        waitFor(() -> editor.getCropImageView() == null);

        click(((ViewGroup) editor.findViewById(R.id.strip)).getChildAt(9));
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> editor.getImageWidth() == 400);
        Bitmap saved = save(editor);
        assertEquals(400, saved.getWidth());
        assertEquals(300, saved.getHeight());
    }

    /** A media store that refuses new rows. */
    public static class FullMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Returning null from insert is the refusal; the other members return empty results and
         * never touch data.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void failedSaveKeepsTheEditorOpen() throws Exception {
        EditorActivity editor = openPhoto();
        // Registering under the media authority sends the resolver's media Uris, and so the save's
        // insert, to FullMediaStore.
        ShadowContentResolver.registerProviderInternal("media", new FullMediaStore());
        click(editor.findViewById(R.id.savePhoto));
        // The failure is logged on the save thread before the overlay's hide reaches the main thread.
        waitFor(() -> !ShadowLog.getLogsForTag("Analytics").isEmpty()
                && editor.findViewById(R.id.savingDialog).getVisibility() == View.GONE);
        // The first Analytics log line starts with save_photo_fail, the editor stays open and the
        // saving overlay ends hidden.
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.startsWith("save_photo_fail"));
        assertFalse(editor.isFinishing());
        assertEquals(View.GONE, editor.findViewById(R.id.savingDialog).getVisibility());
    }

    @Test
    public void filtersAndExportsAVideo() throws Exception {
        Context app = device();
        File clip = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // The bytes only give the file content; width, height, rotation and bitrate come from
            // the shadow retriever's metadata, keyed by this Uri's data source.
            out.write(new byte[] {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 0, 0, 0, 8, 'm', 'd', 'a', 't'});
        }
        Uri uri = Uri.fromFile(clip);
        DataSource source = DataSource.toDataSource(app, uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "1000000");
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class,
                new Intent(app, EditorActivity.class).putExtra("media", uri)).setup().get();
        // Only a flush is needed here; openPhoto's wait on the image width is not used and the
        // video view is checked directly.
        waitFor(() -> true);
        assertTrue(editor.isVideo());
        assertNotNull(editor.getVideoView());
        LinearLayout strip = editor.findViewById(R.id.strip);
        // A video gets the same 44 preset tiles and 37 locks as a photo.
        assertEquals(44, strip.getChildCount());
        assertEquals(37, visible(strip, R.id.lock));

        click(strip.getChildAt(1));
        // For a video the preset becomes a GL lookup-table filter first in the video filter chain
        // rather than a GPUImage lookup.
        assertTrue(editor.videoFilter().getFilters().get(0) instanceof CustomGlLookupTableFilter);
        click(editor.findViewById(R.id.settings));
        // Tools tile 0 at progress 80 is read back as exposure 0.1, and tile 6's tint at 20 as a
        // white-balance tint of -24; if the builder lacks either filter its variable stays null
        // and the assertion throws.
        click(strip.getChildAt(0));
        ((IntensityView) panel(editor)).seekBar.setProgress(80);
        click(panel(editor).findViewById(R.id.applyChangesButton));
        click(strip.getChildAt(6));
        ((SeekBar) panel(editor).findViewById(R.id.tint)).setProgress(20);
        click(panel(editor).findViewById(R.id.applyChangesButton));
        GlExposureFilter exposure = null;
        GlWhiteBalanceFilter whiteBalance = null;
        for (GlFilter filter : new VideoFilterBuilder(editor.settingsController.getState()).getFilters$app(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888))) {
            if (filter instanceof GlExposureFilter) exposure = (GlExposureFilter) filter;
            if (filter instanceof GlWhiteBalanceFilter) whiteBalance = (GlWhiteBalanceFilter) filter;
        }
        assertEquals(0.1f, exposure.getExposure(), 0.001f);
        assertEquals(-24f, whiteBalance.getTint(), 0.001f);

        // The save button exports the video: one video/mp4 row, progress at 100, a save_video
        // analytics line first and RESULT_OK.
        click(editor.findViewById(R.id.savePhoto));
        waitFor(editor::isFinishing);
        assertEquals(1, shadowOf(editor.getContentResolver()).getInsertStatements().size());
        assertEquals("video/mp4", shadowOf(editor.getContentResolver()).getInsertStatements().get(0).getContentValues().get("mime_type"));
        assertEquals(100, editor.progressBar.getProgress());
        assertEquals("save_video", ShadowLog.getLogsForTag("Analytics").get(0).msg);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void lockedPresetPreviewsButSavingOpensThePaywall() throws Exception {
        EditorActivity editor = openPhoto();
        // Tile 7 carries a lock, yet clicking it selects it and previews its lookup filter; only
        // saving is blocked, opening SubscriptionsActivity with the photo-filter source in the
        // lookupKeyS extra while the saving overlay stays hidden.
        View paid = click(((ViewGroup) editor.findViewById(R.id.strip)).getChildAt(7));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.icon).getVisibility());
        assertTrue(((GPUImageFilterGroup) editor.requireImageView().getFilter()).getFilters().get(0) instanceof GPUImageLookupFilter);
        click(editor.findViewById(R.id.savePhoto));
        Intent paywall = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("org.zenlanex.subscriptions.view.SubscriptionsActivity", paywall.getComponent().getClassName());
        assertEquals(Analytics.PAYWALL_SOURCE_PHOTO_FILTER, paywall.getStringExtra(StringKeys.lookupKeyS));
        assertEquals(View.GONE, editor.findViewById(R.id.savingDialog).getVisibility());
    }

    @Test
    public void dustResetRebuildsTheOverlay() throws Exception {
        EditorActivity editor = openPhoto();
        LinearLayout strip = editor.findViewById(R.id.strip);
        click(editor.findViewById(R.id.dust));
        // The first click selects dust 1 and the second opens its panel.
        click(strip.getChildAt(1));
        click(strip.getChildAt(1));
        BitmapFilterController.DustOverlay dust = editor.bitmapFilterController.getCurrentDust();
        click(panel(editor).findViewById(R.id.flipDustVertical));
        // The flipped bitmap is kept so the test can check that reset recycles it, while the same
        // overlay's filter loses its flipped flag.
        Bitmap flipped = dust.getRenderedBitmap();
        assertTrue(dust.getFilter().flipped);
        click(panel(editor).findViewById(R.id.resetChangesButton));
        assertFalse(dust.getFilter().flipped);
        assertTrue(flipped.isRecycled());
    }
}
