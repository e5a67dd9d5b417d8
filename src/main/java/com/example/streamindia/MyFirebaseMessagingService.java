/*
 * Handles Firebase Cloud Messaging pushes. Each notification payload is saved to the app's
 * notification store, the unread counter is raised, and a system notification is posted on a
 * high-importance channel. New registration tokens are logged, and the device subscribes to the
 * all_users topic.
 */
package com.example.streamindia;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM_SERVICE";
    private static final String CHANNEL_ID = "FCM_GENERAL";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        Log.d(TAG, "Message received");

        // Messages with no notification part are ignored entirely: nothing is stored, counted or
        // shown.
        if (message.getNotification() == null) return;

        String title = message.getNotification().getTitle();
        String body = message.getNotification().getBody();
        // The store receives the default title and an empty body in place of nulls, so stored
        // entries never hold null text.
        NotificationStore.add(
                this,
                title != null ? title : "Stream India",
                body != null ? body : ""
        );

        NotificationCounter.incrementCount(this);

        showNotification(
                message.getNotification().getTitle(),
                message.getNotification().getBody()
        );
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Log.d("FCM_TOKEN", token);

        // The topic subscription is requested again on every token refresh.
        FirebaseMessaging.getInstance().subscribeToTopic("all_users");
    }

    private void showNotification(String title, String body) {

        NotificationManager manager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (manager == null) return;

        // On Android 13 and later, nothing is posted when the user has blocked the app's
        // notifications, though the message was already stored and counted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!manager.areNotificationsEnabled()) {
                Log.e(TAG, "Notifications disabled");
                return;
            }
        }

        // Create channel (Android 8+)
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "General Notifications",
                NotificationManager.IMPORTANCE_HIGH
        );
        channel.enableVibration(true);
        // Creating a channel that already exists is harmless on each message. Its importance stays
        // as first created or as the user later changed it.
        manager.createNotificationChannel(channel);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title != null ? title : "Stream India")
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);

        // The current time, cast to int, serves as the notification id, so each message shows
        // separately instead of replacing the last one.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
