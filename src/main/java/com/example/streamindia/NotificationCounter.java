package com.example.streamindia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Unread push-message count, kept in preferences. Every change sends the local "BADGE_UPDATE"
 * broadcast so the open screens redraw their bell badge.
 */
public final class NotificationCounter {

    private static final String PREFS = "notification_prefs";
    private static final String KEY_UNREAD = "unread_count";

    private NotificationCounter() {}

    public static synchronized void incrementCount(Context context) {
        setCount(context, getUnreadCount(context) + 1);
    }

    public static int getUnreadCount(Context context) {
        return prefs(context).getInt(KEY_UNREAD, 0);
    }

    public static synchronized void resetCount(Context context) {
        setCount(context, 0);
    }

    private static void setCount(Context context, int count) {
        prefs(context).edit().putInt(KEY_UNREAD, count).apply();
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .sendBroadcast(new Intent("BADGE_UPDATE"));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
