/*
 * Starts the app as a device would: it asks the package manager for the manifest's launch intent
 * and builds that activity through its full lifecycle. It then draws the decor view into a bitmap
 * and writes it to target/start.png. Other tests reuse launch to get the first screen. The test
 * here checks that the activity's application is the App singleton and that the launcher is
 * GalleryActivity.
 */
package org.zenlanex;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.zenlanex.gallery.view.GalleryActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start: the manifest's launcher activity opened through the real App, as a device does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** Launches the launcher activity and returns it, after writing its first screen to target/start.png. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so changing that entry
        // changes what every caller of launch gets.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // buildActivity needs a class, so the component's class name is loaded; asSubclass throws
        // ClassCastException if it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so setup must have laid out the decor
        // view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist under the working directory, or FileOutputStream
        // throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }

    @Test
    public void launcherIsTheGalleryThroughTheApp() throws Exception {
        Activity activity = launch();
        assertTrue(activity.getApplication() instanceof App);
        // The activity's application must be the same object App.getInstance returns, not merely
        // another App.
        assertSame(activity.getApplication(), App.getInstance());
        assertTrue(activity instanceof GalleryActivity);
    }
}
