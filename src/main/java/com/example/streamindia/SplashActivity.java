/*
 * Runs the launch screen: it starts the loader, fades in the logo and footer, and, if a network is
 * up, fetches a remote config on a worker thread. When that config yields a MAIN_API base, it then
 * fetches a version file from that base. Each background result comes back through runOnUiThread,
 * and a failure in either fetch falls through to startPermissionFlowThenProceed, so the screen
 * still moves on. An update dialog is started through updateLauncher, whose callback resumes the
 * same flow, which then asks for notification permission or subscribes to a messaging topic and
 * ends in proceedToMainActivity. Three boolean flags make those steps run at most once and make
 * late callbacks do nothing after onDestroy.
 */
package com.example.streamindia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Compared to latest_version only by string equality, so any value not exactly equal to this
     * one counts as different, with no ordering of versions.
     */
    private static final String CURRENT_VERSION = "1.1.9";

    private BubbleLoader loadingSpinner;

    private String updateApiUrl;

    /**
     * Matched in onRequestPermissionsResult to tell this request apart from others.
     */
    private static final int PERMISSION_REQUEST_CODE_NOTIFICATIONS = 102;

    /**
     * Registered in onCreate because an activity result launcher has to be registered before the
     * activity reaches the started state.
     */
    private ActivityResultLauncher<Intent> updateLauncher;

    /**
     * Set by proceedToMainActivity so that a second call, from a late callback, does not start
     * MainActivity twice.
     */
    private boolean navigationStarted = false;
    /**
     * One-shot guard: several success and failure paths can all reach
     * startPermissionFlowThenProceed, and only the first one gets through.
     */
    private boolean permissionFlowStarted = false;
    /**
     * Set first thing in onDestroy and read by worker tasks and callbacks so that results arriving
     * after destruction are dropped.
     */
    private boolean isActivityDestroyed = false;

    /**
     * Holds the latest_version value from the last update check that showed no dialog; it is read
     * with "" as the default when nothing has been stored yet.
     */
    private static final String PREF_LAST_UPDATE_CHECK_VERSION = "last_update_check_version";

    private final Handler delayedHandler = new Handler(Looper.getMainLooper());

    /**
     * A single thread, so the config fetch and the update check queued after it run one after the
     * other, never at the same time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The result code and data are ignored: closing the update dialog in any way resumes the
        // normal flow.
        updateLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (isActivityDestroyed) {
                        return;
                    }
                    startPermissionFlowThenProceed();
                }
        );

        App.touch();

        // When the launcher starts this activity on top of a task that already exists, it finishes
        // at once so the running task is shown again instead of a second splash.
        if (!isTaskRoot()
                && getIntent().hasCategory(android.content.Intent.CATEGORY_LAUNCHER)
                && android.content.Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            finish();
            return;
        }

        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setNavigationBarColor(Color.BLACK);
        setContentView(R.layout.activity_splash);

        loadingSpinner = findViewById(R.id.loading_spinner);
        ImageView splashLogo = findViewById(R.id.splash_logo);
        TextView splashFooter = findViewById(R.id.splash_footer);

        if (loadingSpinner != null) {
            loadingSpinner.setVisibility(View.VISIBLE);
            loadingSpinner.start();
        }

        if (splashLogo != null) {
            splashLogo.setAlpha(0f);
            // The logo starts after 100 ms and the footer after 250 ms, each taking 500 ms, so the
            // footer fades in just behind the logo.
            splashLogo.animate()
                    .alpha(1f)
                    .setDuration(500)
                    .setStartDelay(100)
                    .start();
        }

        if (splashFooter != null) {
            splashFooter.setAlpha(0f);
            splashFooter.animate()
                    .alpha(1f)
                    .setDuration(500)
                    .setStartDelay(250)
                    .start();
        }

        // With no usable network, neither fetch is tried and the no-internet screen replaces this
        // one.
        if (isNetworkUnavailable()) {
            redirectToNoInternet();
            return;
        }

        loadRemoteConfig();
    }

    /**
     * Returns true, meaning offline, when there is no manager, no active network, or no
     * capabilities for it, or when any of these calls throws. Only the transport type is checked,
     * not whether the network actually reaches the internet.
     */
    private boolean isNetworkUnavailable() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm == null) {
                return true;
            }

            Network activeNetwork = cm.getActiveNetwork();

            if (activeNetwork == null) {
                return true;
            }

            NetworkCapabilities caps =
                    cm.getNetworkCapabilities(activeNetwork);

            if (caps == null) {
                return true;
            }

            // A network whose only transport is something else, such as Bluetooth, also counts as
            // unavailable.
            return !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    && !caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    && !caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);

        } catch (Exception e) {
            return true;
        }
    }

    private void redirectToNoInternet() {
        if (isActivityDestroyed) {
            return;
        }

        Intent intent = new Intent(this, NoInternetActivity.class);
        intent.putExtra("SOURCE_ACTIVITY", getClass().getSimpleName());
        // NEW_TASK together with CLEAR_TASK empties the current task, so pressing Back on the
        // no-internet screen does not return here.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void loadRemoteConfig() {
        executor.execute(() -> {
            // The network is checked again on the worker thread; if it dropped since onCreate, the
            // config is skipped and the flow goes on rather than showing the no-internet screen.
            if (isActivityDestroyed || isFinishing() || isNetworkUnavailable()) {
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed() || isActivityDestroyed) {
                        return;
                    }
                    startPermissionFlowThenProceed();
                });
                return;
            }

            try {
                URL url = new URL("https://config.backend.example/getPage");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("X-API-KEY", "YOUR_API_KEY");
                conn.setRequestProperty("X-PACKAGE-NAME", "com.example.streamindia");
                // Each limit applies separately, to connecting and to each blocking read, so a
                // slow server can delay the flow by more than 5 seconds in total.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                StringBuilder sb = new StringBuilder();

                // An error status or a timed-out read still closes the reader and the connection.
                try (BufferedReader reader =
                        new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    String line;

                    while ((line = reader.readLine()) != null) {
                        // Lines are joined with no separator, which is harmless for JSON but drops
                        // any line breaks the body had.
                        sb.append(line);
                    }
                } finally {
                    conn.disconnect();
                }

                if (isActivityDestroyed) {
                    return;
                }

                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed() || isActivityDestroyed) {
                        return;
                    }

                    try {
                        String response = sb.toString().trim();

                        // A body that is blank or does not start with "{" is treated as having no
                        // config, and the flow moves on without calling Config.load.
                        if (response.isEmpty() || !response.startsWith("{")) {
                            startPermissionFlowThenProceed();
                            return;
                        }

                        JSONObject data = new JSONObject(response);

                        Config.load(data);

                        // Only a non-empty MAIN_API leads to the update check; "/api/version.json"
                        // is appended to it as is.
                        if (Config.MAIN_API != null && !Config.MAIN_API.isEmpty()) {

                            updateApiUrl = Config.MAIN_API + "/api/version.json";

                            // Queued on the same executor, so it starts only after the current
                            // task has returned.
                            checkForUpdates();

                        } else {
                            startPermissionFlowThenProceed();
                        }

                    } catch (Exception e) {
                        startPermissionFlowThenProceed();
                    }
                });

            } catch (Exception e) {
                // Reached when the URL is malformed, the connection fails or times out, or the
                // server answers with an error status, since getInputStream throws an IOException
                // for status codes of 400 and above.
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed() || isActivityDestroyed) {
                        return;
                    }

                    startPermissionFlowThenProceed();
                });
            }
        });
    }

    /**
     * Fetches the version JSON and decides on the UI thread whether to show the update dialog; any
     * error, or a missing URL, goes straight on to the permission flow.
     */
    private void checkForUpdates() {
        executor.execute(() -> {
            if (isActivityDestroyed || updateApiUrl == null) {
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed() || isActivityDestroyed) {
                        return;
                    }
                    startPermissionFlowThenProceed();
                });
                return;
            }

            try {
                URL url = new URL(updateApiUrl);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(4000);
                conn.setReadTimeout(4000);

                StringBuilder sb = new StringBuilder();

                // An error status or a timed-out read still closes the reader and the connection.
                try (BufferedReader reader =
                        new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    String line;

                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    conn.disconnect();
                }

                if (isActivityDestroyed) {
                    return;
                }

                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed() || isActivityDestroyed) {
                        return;
                    }

                    try {
                        String response = sb.toString();

                        if (response.trim().isEmpty()) {
                            startPermissionFlowThenProceed();
                            return;
                        }

                        JSONObject json = new JSONObject(response);

                        // getBoolean and getString throw when a key is missing or has the wrong
                        // type, and the catch below then moves on without a dialog, so all five
                        // keys are required.
                        boolean updateAvailable = json.getBoolean("update_available");
                        String latestVersion = json.getString("latest_version");
                        String updateMust = json.getString("update_must");
                        String apkUrl = json.getString("download_link");
                        String changelog = json.getString("changelog");

                        SharedPreferences prefs =
                                getSharedPreferences("streamindia_prefs", MODE_PRIVATE);

                        String lastCheckedVersion =
                                prefs.getString(PREF_LAST_UPDATE_CHECK_VERSION, "");

                        // Only the exact lowercase string "yes" makes the update mandatory.
                        boolean isMandatory =
                                updateMust.equals("yes");

                        // Example: with update_available true, latest_version "1.2.0" and nothing
                        // stored, the dialog shows; if "1.2.0" is stored and update_must is "no",
                        // it does not; if update_must is "yes", it shows on every launch until the
                        // versions match.
                        boolean shouldShowDialog =
                                updateAvailable
                                        && !latestVersion.equals(CURRENT_VERSION)
                                        && (!latestVersion.equals(lastCheckedVersion) || isMandatory);

                        if (shouldShowDialog) {

                            // Hides the loader while the dialog is up;
                            // startPermissionFlowThenProceed shows it again when the dialog
                            // returns.
                            stopLoader();

                            Intent intent =
                                    new Intent(SplashActivity.this, UpdateDialogActivity.class);

                            intent.putExtra("latest_version", latestVersion);
                            intent.putExtra("is_mandatory", isMandatory);
                            intent.putExtra("download_link", apkUrl);
                            intent.putExtra("changelog", changelog);

                            // The flow pauses here and resumes in the updateLauncher callback
                            // registered in onCreate.
                            updateLauncher.launch(intent);

                        } else {

                            // The version is stored only on this branch; when the dialog is shown,
                            // the stored value stays as it was.
                            prefs.edit()
                                    .putString(PREF_LAST_UPDATE_CHECK_VERSION, latestVersion)
                                    .apply();

                            startPermissionFlowThenProceed();
                        }

                    } catch (Exception e) {
                        startPermissionFlowThenProceed();
                    }
                });

            } catch (Exception e) {
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed() || isActivityDestroyed) {
                        return;
                    }
                    startPermissionFlowThenProceed();
                });
            }
        });
    }

    /**
     * Entry point of the last stage; the checks before the flag keep finishing or destroyed
     * instances and repeat calls from doing anything.
     */
    private void startPermissionFlowThenProceed() {
        if (isFinishing() || isDestroyed() || isActivityDestroyed || permissionFlowStarted) {
            return;
        }

        permissionFlowStarted = true;

        // The loader is restarted only if something hid it, which the update dialog path does
        // through stopLoader.
        if (loadingSpinner != null && loadingSpinner.getVisibility() != View.VISIBLE) {
            if (loadingSpinner != null) {
                loadingSpinner.setVisibility(View.VISIBLE);
                loadingSpinner.start();
            }
        }

        requestNotificationPermission();
    }

    /**
     * On Android 13 and later, without POST_NOTIFICATIONS granted, this asks the user and
     * continues in onRequestPermissionsResult. Otherwise it subscribes to the topic and continues
     * once the task completes, whether or not the subscription succeeded.
     */
    private void requestNotificationPermission() {
        if (isActivityDestroyed) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.POST_NOTIFICATIONS)
                        != android.content.pm.PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(
                    this,
                    new String[]{android.Manifest.permission.POST_NOTIFICATIONS},
                    PERMISSION_REQUEST_CODE_NOTIFICATIONS);

        } else {
            FirebaseMessaging.getInstance()
                    .subscribeToTopic("all_users")
                    .addOnCompleteListener(task -> {
                        // A completion that arrives after the activity is finishing does not
                        // navigate.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        if (task.isSuccessful()) {
                            Log.d("FCM_TOPIC", "Subscribed to all_users");
                        } else {
                            Log.e("FCM_TOPIC", "Subscription failed");
                        }

                        proceedToMainActivity();
                    });
        }
    }

    /**
     * The permission path never subscribes to the topic; both a grant and a denial simply go on to
     * MainActivity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (isFinishing() || isDestroyed() || isActivityDestroyed) {
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result means the request was interrupted, and navigation goes ahead in that
        // case too.
        if (grantResults.length == 0) {
            proceedToMainActivity();
            return;
        }

        if (requestCode == PERMISSION_REQUEST_CODE_NOTIFICATIONS) {
            proceedToMainActivity();
        }
    }

    /**
     * Any exception from the loader is swallowed, so stopping can never break navigation or
     * onDestroy.
     */
    private void stopLoader() {
        if (loadingSpinner != null) {
            try {
                loadingSpinner.stop();
                loadingSpinner.setVisibility(View.GONE);
            } catch (Exception ignored) {
            }
        }
    }

    private void proceedToMainActivity() {
        // navigationStarted is set before the destroyed check below, so once any call reaches that
        // point, every later call returns here.
        if (getApplicationContext() == null || navigationStarted) {
            return;
        }

        navigationStarted = true;

        if (isFinishing() || isDestroyed() || isActivityDestroyed) {
            return;
        }

        stopLoader();

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        isActivityDestroyed = true;

        if (delayedHandler != null) {
            // Passing null removes every pending callback and message on this handler.
            delayedHandler.removeCallbacksAndMessages(null);
        }

        stopLoader();

        // Lets the worker thread end once any fetch still running returns; its results are
        // dropped by the flag above.
        executor.shutdown();

        super.onDestroy();
    }
}
