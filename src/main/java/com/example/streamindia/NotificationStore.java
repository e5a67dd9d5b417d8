package com.example.streamindia;

import android.content.Context;

// SKELETON (issue 6): an empty placeholder so the rest of the app compiles; issue 6 replaces it.
public final class NotificationStore {
    public static void add(Context context, String title, String body) {
    }
}
