/*
 * Only the notification part is read; the real class also carries the data payload through
 * getData, which is absent here.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Stand-in for Firebase's push message (stubs/, not the real library). It reads the message's
 * extras as delivered: "gcm.notification.title" and "gcm.notification.body" make its
 * notification; a message without them is data-only.
 */
public class RemoteMessage {

    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        String title = extras.getString("gcm.notification.title");
        String body = extras.getString("gcm.notification.body");
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Notification getNotification() {
        return notification;
    }

    /** The notification part of a push message. */
    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
