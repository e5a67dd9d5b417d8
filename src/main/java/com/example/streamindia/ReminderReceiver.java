package com.example.streamindia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// SKELETON (issue 5): an empty placeholder so the rest of the app compiles; issue 5 replaces it.
public class ReminderReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
