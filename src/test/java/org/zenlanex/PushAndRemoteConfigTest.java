/*
 * Sends messages to ZenlanexFirebaseMessagingService by starting it with a MESSAGING_EVENT intent
 * whose extras carry the notification fields. Then it polls the shadow notification manager until
 * a notification is posted. One test passes a real local image, which must become a large icon
 * cropped to 56 by 72, with a tap that opens the gallery. Another passes a missing file and still
 * expects a notification with an icon. The last test launches the app and waits until App holds
 * the paywall values from the bundled remote config properties.
 */
package org.zenlanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;
import org.zenlanex.gallery.view.GalleryActivity;
import org.zenlanex.messaging.ZenlanexFirebaseMessagingService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/** Push notifications through the messaging service, and the paywall values remote config gives the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushAndRemoteConfigTest {

    /**
     * Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds; it
     * returns quietly on timeout and leaves the failure to the assertions after it.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aPushedMessagePostsOneNotificationThatOpensTheGallery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A 400 by 400 blank PNG in a temp file, passed by file URI so the service loads it from
        // disk.
        File image = File.createTempFile("push", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gcm.notification keys follow the layout the messaging library reads notification
        // payload fields from.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, ZenlanexFirebaseMessagingService.class)
                .putExtra("gcm.notification.title", "New frames")
                .putExtra("gcm.notification.body", "Twelve spring frames are in the templates.")
                .putExtra("gcm.notification.image", Uri.fromFile(image).toString());
        // startCommand hands the intent to the service; the image may load off the main thread, so
        // the next step polls rather than checking at once.
        Robolectric.buildService(ZenlanexFirebaseMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        waitFor(() -> notifications.size() > 0);
        // Exactly one notification, on a channel with id "0".
        assertEquals(1, notifications.size());
        assertNotNull(manager.getNotificationChannel("0"));
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("New frames", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The body is read as big text, so the notification must use the big text style.
        assertEquals("Twelve spring frames are in the templates.", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Bitmap icon = ((BitmapDrawable) notification.getLargeIcon().loadDrawable(app)).getBitmap();
        // The image, cropped to the 56 x 72 dp icon shape (the system may scale it down further).
        assertEquals(56f / 72, (float) icon.getWidth() / icon.getHeight(), 0.05);
        // The content intent must target GalleryActivity, so tapping the notification opens the
        // gallery.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GalleryActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void aMessageWhoseImageCannotBeLoadedIsShownWithTheDefaultIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // missing.png is never written, so loading the image must fail and the service must fall
        // back.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, ZenlanexFirebaseMessagingService.class)
                .putExtra("gcm.notification.title", "New frames")
                .putExtra("gcm.notification.image", Uri.fromFile(new File(app.getCacheDir(), "missing.png")).toString());
        Robolectric.buildService(ZenlanexFirebaseMessagingService.class, push).create().startCommand(0, 1);

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.size() > 0);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("New frames", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(notification.getLargeIcon());
    }

    @Test
    public void afterTheStartTheAppHoldsThePaywallValuesOfRemoteConfig() throws Exception {
        Properties served = new Properties();
        // The expected values come from this classpath file, so editing the file changes what the
        // test expects.
        try (InputStream in = getClass().getResourceAsStream("/com/google/firebase/remoteconfig/remote_config.properties")) {
            served.load(in);
        }
        StartTest.launch();
        App app = App.getInstance();
        // Waits on onboarding_paywall alone and then reads inner_paywall, so both must be set by
        // the same step.
        waitFor(() -> served.getProperty("onboarding_paywall").equals(app.onboardingPaywall));
        assertEquals(served.getProperty("onboarding_paywall"), app.onboardingPaywall);
        assertEquals(served.getProperty("inner_paywall"), app.innerPaywall);
    }
}
