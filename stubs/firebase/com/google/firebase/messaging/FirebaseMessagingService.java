/*
 * Nothing here turns incoming intents into these callbacks as the real base class does; they fire
 * only when called directly.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's messaging service base class (stubs/, not the real library): whoever
 * plays the platform calls onMessageReceived and onNewToken directly.
 */
public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {}

    public void onNewToken(String token) {}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
