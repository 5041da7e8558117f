package org.zenlanex.messaging;

import a8.u_2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.messaging.FirebaseMessagingService;

import h1.k_2;

import app.image.ViewUtils;

import java.util.concurrent.ExecutionException;

import org.zenlanex.R;
import org.zenlanex.gallery.view.GalleryActivity;

import y.l_2;
import y.p_2;

/**
 * Shows one notification per incoming message, using the message's title, body and optional image.
 */
public final class ZenlanexFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(u_2 remoteMessage) {
        String t = null;
        String b = null;
        u_2.b_2 remoteMsg = remoteMessage.c();
        if (remoteMsg != null) {
            t = remoteMsg.a;
        }
        u_2.b_2 remoteMsg2 = remoteMessage.c();
        if (remoteMsg2 != null) {
            b = remoteMsg2.b;
        }
        Bitmap bitmap = null;
        u_2.b_2 remoteMsg3 = remoteMessage.c();
        if (remoteMsg3 != null) {
            String imageUrl = remoteMsg3.c;
            if (imageUrl != null) {
                // The image load below blocks until the bitmap arrives. A failed or interrupted
                // load is rethrown, so the default icon further down is only used for messages
                // without an image URL.
                RequestBuilder<Bitmap> requestBuilder = Glide.e(this).j();
                requestBuilder.Q = imageUrl;
                requestBuilder.S = true;
                try {
                    bitmap = requestBuilder
                            .b()
                            .j(ViewUtils.dpToPx(56), ViewUtils.dpToPx(72))
                            .p(true)
                            .f(k_2.a)
                            .C()
                            .get();
                } catch (ExecutionException | InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        Intent intent = new Intent(this, GalleryActivity.class);
        // NEW_TASK is needed to start an activity from a service context. CLEAR_TASK makes the tap
        // open a fresh gallery task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        l_2 builder = new l_2(this, "0");
        // SMALL ICON
        builder.s.icon = R.drawable.ic_small_icon;
        // TITLE
        builder.e = l_2.b(t);
        // TEXT
        y.k_2 bigTextStyle = new y.k_2();
        bigTextStyle.b = l_2.b(b);
        builder.e(bigTextStyle);
        builder.j = 0;
        // ICONS
        if (bitmap == null) {
            Resources res = getResources();
            bitmap = BitmapFactory.decodeResource(res, R.drawable.ic_small_icon);
        }
        builder.d(bitmap);
        // INTENT
        builder.g = pendingIntent;

        builder.c(true);

        // SHOW MSG
        p_2 notificationManager = new p_2(this);
        Notification notification = builder.a();
        Bundle extras = notification.extras;
        // Notifications that ask for the side channel are handed to it instead of being posted directly
        if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
            // Tag null and id 0 are used on every path, so each message replaces the previous
            // notification instead of stacking.
            p_2.a_2 task = new p_2.a_2(getPackageName(), 0, null, notification);
            // The shared side-channel handler is created lazily under the class lock, so only one
            // instance is ever built.
            synchronized (p_2.f) {
                if (p_2.g == null) {
                    p_2.g = new p_2.c_2(getApplicationContext());
                }
                p_2.g.m.obtainMessage(0, task).sendToTarget();
            }
            // The notification is delivered through the side channel, so any copy posted directly
            // with the same id is removed.
            notificationManager.b.cancel(null, 0);
        } else {
            notificationManager.b.notify(null, 0, notification);
        }
    }

    @Override
    public void onNewToken(String t) {
        super.onNewToken(t);
    }
}
