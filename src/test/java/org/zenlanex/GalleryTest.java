/*
 * Runs the gallery activity against an in-memory media provider registered under the media
 * authority, with onboarding marked passed before each test. Helpers pump the main looper until a
 * condition holds and read album rows as title and count. The tests cover album browsing and a
 * chooser that opens the editor or the templates with request 100, the refused-permission paths,
 * rebuilding after the app is left and resumed, and the rate dialog that follows editor saves
 * until it is answered.
 */
package org.zenlanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.zenlanex.editor.view.EditorActivity;
import org.zenlanex.editor.view.templates.TemplatesActivity;
import org.zenlanex.gallery.adapter.AllMediaAdapter;
import org.zenlanex.gallery.view.GalleryActivity;

import app.rate.RateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The gallery on a test media store: two photo albums and one video, as the device's MediaStore serves them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /** MediaStore's provider for the images and video tables, on an in-memory database. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) opens an in-memory database, new with each provider
         * instance, so every setup starts from the same four rows.
         */
        SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override public boolean onCreate() {
            // Both tables share one four-column schema: row id, album id, album name and date
            // added.
            for (String table : new String[]{"images", "video"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER)");
            }
            // Camera holds images 1 and 2, Trips image 3, Movies video 4; image 2 has the latest
            // date, 300 against 100, which is why the Camera grid's first cell opens
            // images/media/2.
            add("images", 1, 10, "Camera", 100);
            add("images", 2, 10, "Camera", 300);
            add("images", 3, 20, "Trips", 200);
            add("video", 4, 30, "Movies", 250);
            return true;
        }

        void add(String table, int id, int bucket, String name, long date) {
            db.execSQL("INSERT INTO " + table + " VALUES (?, ?, ?, ?)", new Object[]{id, bucket, name, date});
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, order);
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // Each open returns a new, empty temp file, so every item reads as a zero-length
                // file.
                return ParcelFileDescriptor.open(File.createTempFile("media", ".jpg"), ParcelFileDescriptor.parseMode(mode));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override public String getType(Uri uri) { return null; }
        /**
         * The values are ignored; the nullColumnHack _id lets an empty row be inserted, and the
         * new row id is appended to the Uri.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, String.valueOf(db.insert(uri.getPathSegments().get(1), "_id", null))); }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void mediaStoreAndOnboardingPassed() {
        // The provider is registered and the onboarding flag committed synchronously before any
        // activity of the test reads preferences.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean(GalleryActivity.ONBOARDING_PASSED, true).commit();
    }

    /**
     * Unlike EditorTest.waitFor it idles without advancing looper time, so only tasks already due
     * run; the cap of 500 rounds of 10 ms and the final idle are the same.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads only rows attached to the list, so callers measure and lay it out first; each row
     * becomes its title, a space and its count.
     */
    static List<String> albums(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.album_title)).getText() + " " + ((TextView) row.findViewById(R.id.album_count)).getText());
        }
        return rows;
    }

    @Test
    public void browsesByAlbumAndOpensThePickInTheEditorOrTheTemplates() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = StartTest.launch();
        RecyclerView grid = activity.findViewById(R.id.grid);
        // Four media in all: three images and one video.
        waitFor(() -> grid.getAdapter().getItemCount() == 4);
        assertEquals(4, grid.getAdapter().getItemCount());

        activity.findViewById(R.id.albumsButton).performClick();
        View albumsContainer = activity.findViewById(R.id.albumsContainer);
        assertEquals(View.VISIBLE, albumsContainer.getVisibility());
        RecyclerView albumsView = activity.findViewById(R.id.albumsView);
        // A manual measure and layout give the list a size so it attaches rows; without it
        // getChildCount is 0 and albums returns nothing.
        albumsView.measure(0, 0);
        albumsView.layout(0, 0, 1000, 2000);
        // The two All rows come first, then each album with its count.
        assertEquals(List.of("All photos 4", "All video 1", "Camera 2", "Trips 1", "Movies 1"), albums(albumsView));

        // Row 2 is Camera: the grid narrows to its two images, the list hides and the albums
        // button shows the album name.
        albumsView.getChildAt(2).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, albumsContainer.getVisibility());
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.albumsButton)).getText().toString());
        assertEquals(2, grid.getAdapter().getItemCount());

        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        // The first cell is the newest Camera image; clicking it shows the chooser, and both
        // choices start for result with that Uri as media and request code 100.
        grid.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editor_chooser).getVisibility());
        Uri newest = Uri.parse("content://media/external/images/media/2");

        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.open_editor).performClick();
        ShadowActivity.IntentForResult editor = shadow.getNextStartedActivityForResult();
        assertEquals(EditorActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(newest, editor.intent.getParcelableExtra("media"));
        assertEquals(100, editor.requestCode);
        activity.findViewById(R.id.open_templates).performClick();
        ShadowActivity.IntentForResult templates = shadow.getNextStartedActivityForResult();
        assertEquals(TemplatesActivity.class.getName(), templates.intent.getComponent().getClassName());
        assertEquals(newest, templates.intent.getParcelableExtra("media"));
        assertEquals(100, templates.requestCode);
    }

    @Test
    public void withoutThePermissionTheGridStaysEmptyAndTheRequestIsMade() throws Exception {
        Activity activity = StartTest.launch();
        // No count can be awaited here, so a fixed sleep and one idle let any load finish; the
        // grid must stay empty and request 100 must include READ_EXTERNAL_STORAGE.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.grid)).getAdapter().getItemCount());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertTrue(List.of(request.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    @Test
    public void leavingTheAppAndComingBackShowsTheItemsAndAlbumsAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        RecyclerView grid = controller.get().findViewById(R.id.grid);
        RecyclerView albumsView = controller.get().findViewById(R.id.albumsView);
        waitFor(() -> grid.getAdapter().getItemCount() == 4 && albumsView.getAdapter().getItemCount() == 5);

        // All photos, then Camera, then All video: each open album shows its items again, with every album listed.
        int[][] rowsAndItems = {{0, 4}, {2, 2}, {1, 1}};
        // Each pass opens an album row, waits for its item count, cycles the activity through
        // pause, stop, restart, start and resume, and expects the same count and all 5 albums
        // back.
        for (int[] rowAndItems : rowsAndItems) {
            albumsView.measure(0, 0);
            albumsView.layout(0, 0, 1000, 2000);
            albumsView.getChildAt(rowAndItems[0]).performClick();
            waitFor(() -> grid.getAdapter().getItemCount() == rowAndItems[1]);
            controller.pause().stop().restart().start().resume();
            waitFor(() -> grid.getAdapter().getItemCount() == rowAndItems[1] && albumsView.getAdapter().getItemCount() == 5);
            // The extra sleep and idle let any late reload run, so the assertions catch a count
            // that changes after the wait first matched.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(rowAndItems[1], grid.getAdapter().getItemCount());
            assertEquals(5, albumsView.getAdapter().getItemCount());
        }
        // The last album opened is All video, so the grid's first item is video 4.
        assertEquals(Uri.parse("content://media/external/video/media/4"), ((AllMediaAdapter) grid.getAdapter()).media.get(0));
        controller.get().findViewById(R.id.albumsButton).performClick();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.albumsContainer).getVisibility());
        albumsView.measure(0, 0);
        albumsView.layout(0, 0, 1000, 2000);
        assertEquals(List.of("All photos 4", "All video 1", "Camera 2", "Trips 1", "Movies 1"), albums(albumsView));
    }

    @Test
    public void afterARefusalTheButtonsAskAgainOrOpenTheSettingsAndAGrantBringsTheGrid() throws Exception {
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        GalleryActivity activity = controller.get();
        View buttons = activity.findViewById(R.id.permission_buttons);
        assertEquals(View.GONE, buttons.getVisibility());
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // -1 is PackageManager.PERMISSION_DENIED and 0 PERMISSION_GRANTED; a refusal shows the
        // permission buttons.
        activity.onRequestPermissionsResult(100, storage, new int[]{-1});
        assertEquals(View.VISIBLE, buttons.getVisibility());

        ShadowActivity.PermissionsRequest refused = shadowOf(activity).getLastRequestedPermission();
        activity.findViewById(R.id.ask_permission).performClick();
        // ask_permission must make a new request with code 100, and open_settings opens this app's
        // details screen through a package: Uri.
        assertNotSame(refused, shadowOf(activity).getLastRequestedPermission());
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.findViewById(R.id.open_settings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), settings.getData());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // The grant result arrives while paused; after resume the grid fills with the four items
        // and the buttons hide.
        controller.pause();
        activity.onRequestPermissionsResult(100, storage, new int[]{0});
        controller.resume();
        RecyclerView grid = activity.findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter().getItemCount() == 4);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, buttons.getVisibility());
    }

    /** Saves a photo in the editor, hands its result to the gallery under request 100 and returns the rate dialog that shows, if any. */
    static RateDialog saveInTheEditor(GalleryActivity gallery) throws Exception {
        // EditorTest.openPhoto needs the HostRenderer shadow and GPUImage instrumentation, so
        // calling tests must declare both in their Config.
        EditorActivity editor = EditorTest.openPhoto();
        EditorTest.click(editor.findViewById(R.id.savePhoto));
        EditorTest.waitFor(editor::isFinishing);
        // The editor's result code is handed over by hand as request 100; the dialog is looked up
        // by its tag, null when none is shown.
        shadowOf(gallery).callOnActivityResult(100, shadowOf(editor).getResultCode(), null);
        EditorTest.waitFor(() -> true);
        return (RateDialog) gallery.getSupportFragmentManager().findFragmentByTag("RateDialog");
    }

    @Test
    @Config(shadows = HostRenderer.class, instrumentedPackages = {"jp.co.cyberagent.android.gpuimage"})
    public void aSaveAsksForARatingUntilTheDialogIsAnswered() throws Exception {
        GalleryActivity gallery = (GalleryActivity) StartTest.launch();
        // remindLater keeps the prompt, so the next save shows it again; noThanks answers it, so
        // the third save shows none, and getDialog on a missing dialog would throw instead.
        saveInTheEditor(gallery).getDialog().findViewById(R.id.remindLater).performClick();
        EditorTest.waitFor(() -> true);
        saveInTheEditor(gallery).getDialog().findViewById(R.id.noThanks).performClick();
        EditorTest.waitFor(() -> true);
        assertNull(saveInTheEditor(gallery));
    }
}
