package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage, which no registry serves: the message the
 * push service delivers, read from the intent extras it carries (gcm.notification.title, .body, .image).
 */
public class RemoteMessage {
    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data == null ? new Bundle() : data;
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        for (String key : data.keySet()) {
            if (key.startsWith("gcm.notification.")) {
                return new Notification(data);
            }
        }
        return null;
    }

    public static class Notification {
        private final Bundle data;

        Notification(Bundle data) {
            this.data = data;
        }

        public String getTitle() {
            return data.getString("gcm.notification.title");
        }

        public String getBody() {
            return data.getString("gcm.notification.body");
        }

        public Uri getImageUrl() {
            String image = data.getString("gcm.notification.image");
            return image == null ? null : Uri.parse(image);
        }
    }
}
