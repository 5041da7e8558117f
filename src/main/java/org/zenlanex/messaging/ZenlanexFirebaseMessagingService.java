/*
 * Turns each incoming push message into a system notification that opens the gallery.
 * onMessageReceived reads the title, body and image URL from the message's notification part and
 * downloads the image as a cropped bitmap. It then builds a pending intent to the gallery screen,
 * makes sure the notification channel exists, and posts the notification under a fixed tag and id.
 * onNewToken only defers to the base class.
 */
package org.zenlanex.messaging;

import android.app.NotificationChannel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.image.ViewUtils;

import java.util.concurrent.ExecutionException;

import org.zenlanex.R;
import org.zenlanex.gallery.view.GalleryActivity;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public final class ZenlanexFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Title and body stay null when the message has no notification part, which gives a
        // notification with no title or text.
        String title = null;
        String body = null;
        RemoteMessage.Notification titleNotification = remoteMessage.getNotification();
        if (titleNotification != null) {
            title = titleNotification.getTitle();
        }
        RemoteMessage.Notification bodyNotification = remoteMessage.getNotification();
        if (bodyNotification != null) {
            body = bodyNotification.getBody();
        }
        Bitmap bitmap = null;
        RemoteMessage.Notification imageNotification = remoteMessage.getNotification();
        if (imageNotification != null) {
            Uri imageUrl = imageNotification.getImageUrl();
            if (imageUrl != null) {
                // The image load below blocks until the bitmap arrives. A failed or interrupted
                // load leaves the bitmap null, so the default icon further down is used.
                RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap().load(imageUrl);
                try {
                    // The bitmap is cropped to 56 by 72 dp converted to pixels, skips Glide's
                    // memory cache and may be kept in its disk cache. Firebase runs this callback
                    // off the main thread, which is what allows the blocking get() here.
                    bitmap = requestBuilder
                            .centerCrop()
                            .override(ViewUtils.dpToPx(56), ViewUtils.dpToPx(72))
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .submit()
                            .get();
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        Intent intent = new Intent(this, GalleryActivity.class);
        // A service has no task of its own, so the activity needs a new task, and clearing that
        // task makes the gallery its only screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // Android 8 and later drop notifications of a channel that was never created.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("0", getString(R.string.push_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The builder uses the same channel id "0" as the channel created just above.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "0");
        // SMALL ICON
        builder.setSmallIcon(R.drawable.ic_small_icon);
        // TITLE
        builder.setContentTitle(title);
        // TEXT
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // The big text style lets a long body wrap when the notification is expanded.
        bigTextStyle.bigText(body);
        builder.setStyle(bigTextStyle);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // ICONS
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_small_icon);
        }
        builder.setLargeIcon(bitmap);
        // INTENT
        builder.setContentIntent(pendingIntent);

        // Tapping the notification dismisses it as well as opening the gallery.
        builder.setAutoCancel(true);

        // SHOW MSG
        Notification notification = builder.build();
        // A null tag with the fixed id 0 means each new message replaces the notification left by
        // the previous one.
        NotificationManagerCompat.from(this).notify(null, 0, notification);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}
