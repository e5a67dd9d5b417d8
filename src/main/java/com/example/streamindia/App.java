/*
 * Keeps the process-wide application context and an inactivity session. Each screen check records
 * the current time, and a gap of more than 20 minutes since the last record sends the app back to
 * SplashActivity in a fresh task. The last-active time lives in SharedPreferences, so it survives
 * process death, while the restart flag is a plain static that touch resets. onCreate must run
 * before getContext or ApiClient is used.
 */
package com.example.streamindia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

public class App extends Application {

    private static App instance;

    private static final String PREFS_NAME = "SessionPrefs";
    private static final String LAST_ACTIVE_TIME = "last_active_time";

    // 20 minutes session
    private static final long SESSION_TIMEOUT = TimeUnit.MINUTES.toMillis(20);

    private static boolean restartInProgress = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        ApiClient.getClient(); // initialize interceptors once
    }

    /**
     * Throws NullPointerException if called before onCreate has stored the instance.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    // ------------------ SESSION LOGIC ------------------

    public static void updateLastActiveTime() {
        if (instance == null) return;

        SharedPreferences prefs =
                instance.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        prefs.edit()
                .putLong(LAST_ACTIVE_TIME, System.currentTimeMillis())
                .apply();
    }

    public static boolean isSessionExpired() {
        if (instance == null) return false;

        SharedPreferences prefs =
                instance.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        long lastTime = prefs.getLong(LAST_ACTIVE_TIME, 0);

        // 0 means no time was ever saved, as on a first launch, and that counts as not expired.
        if (lastTime == 0) return false;

        // Example: last active 21 minutes ago gives 1,260,000 ms, over the 1,200,000 ms limit, so
        // the session is expired; exactly 20 minutes is not.
        return (System.currentTimeMillis() - lastTime) > SESSION_TIMEOUT;
    }

    public static void checkAndRestartApp(Context from) {
        // The flag holds off other screens until the restarted splash calls touch(), which clears
        // it, so each expiry in a process starts one restart.
        if (restartInProgress) return;

        // A live session is refreshed here, so each call both checks the session and extends it.
        if (!isSessionExpired()) {
            updateLastActiveTime();
            return;
        }

        restartInProgress = true;

        Intent intent = new Intent(from, SplashActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so the user cannot
        // navigate back to the expired screen.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
        );

        from.startActivity(intent);

        if (from instanceof Activity) {
            ((Activity) from).finish();
        }
    }

    public static void touch() {
        restartInProgress = false;
        updateLastActiveTime();
    }

    // ------------------ UTIL ------------------

    public static void openTelegram(Context context) {
        try {
            Intent intent =
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse(Config.TELEGRAM));

            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
            );

            context.startActivity(intent);

        } catch (Exception e) {
            Toast.makeText(
                    context,
                    "Telegram not available",
                    Toast.LENGTH_SHORT
            ).show();
        }
    }
}
