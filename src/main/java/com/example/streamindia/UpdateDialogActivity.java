/*
 * Shows the offered version and changelog, then runs one download at a time on a single background
 * thread. Progress is posted to the UI thread, and the installer is launched when the file is
 * complete. Each download takes a number from downloadId. Cancel bumps that number and closes the
 * connection, and every background step and posted update compares its own number to the current
 * one before acting, so a stale download neither touches views nor installs. The downloading flag
 * is read and written only on the main thread and blocks a second start while one runs.
 */
package com.example.streamindia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Update offer opened by SplashActivity for result (extras latest_version, is_mandatory,
 * download_link, changelog). Whatever it returns, the splash goes on with startup, so Later and
 * Back simply finish. A mandatory update hides Later and ignores Back. Update now downloads the
 * package into the cache and hands it to the installer through the FileProvider.
 */
public class UpdateDialogActivity extends AppCompatActivity {

    /**
     * Preference key storing the version the user postponed with Later.
     */
    private static final String PREF_LAST_UPDATE_CHECK_VERSION = "last_update_check_version";

    private String latestVersion;
    private String downloadLink;

    private MaterialButton btnUpdateNow;
    private LinearLayout downloadProgressLayout;
    private ProgressBar progressBar;
    private TextView tvProgressPercent;

    /**
     * With one thread, a new download queues behind a cancelled one that is still unwinding,
     * rather than running beside it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** The running download's connection, so Cancel can close it mid-read. */
    private volatile HttpURLConnection downloadConnection;
    /**
     * Bumped by every start and every Cancel; a download whose number is no longer current was
     * cancelled, even when a new one has started since.
     */
    private volatile int downloadId = 0;
    /**
     * Main-thread only, which is why, unlike downloadId, it needs no volatile.
     */
    private boolean downloading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and again in onResume, so the check happens at creation and
        // on every return.
        App.checkAndRestartApp(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_dialog);

        latestVersion = getIntent().getStringExtra("latest_version");
        boolean isMandatory = getIntent().getBooleanExtra("is_mandatory", false);
        downloadLink = getIntent().getStringExtra("download_link");
        String changelog = getIntent().getStringExtra("changelog");

        TextView tvVersion = findViewById(R.id.tv_version);
        TextView tvChangelog = findViewById(R.id.tv_changelog);
        TextView fullChangelog = findViewById(R.id.full_changelog);
        LinearLayout updateRequiredLayout = findViewById(R.id.update_required_layout);
        TextView btnLater = findViewById(R.id.btn_later);
        MaterialButton btnVisitWebsite = findViewById(R.id.btn_visit_website);
        MaterialButton btnCancelDownload = findViewById(R.id.btn_cancel_download);
        btnUpdateNow = findViewById(R.id.btn_update_now);
        downloadProgressLayout = findViewById(R.id.download_progress_layout);
        progressBar = findViewById(R.id.progress_bar);
        tvProgressPercent = findViewById(R.id.tv_progress_percent);

        tvVersion.setText("Version " + latestVersion);
        tvChangelog.setText(changelog);

        // is_mandatory defaults to false when absent, so only an explicit true locks the screen.
        if (isMandatory) {
            updateRequiredLayout.setVisibility(View.VISIBLE);
            btnLater.setVisibility(View.GONE);
            // Stops a tap outside the dialog-styled window from finishing the activity.
            setFinishOnTouchOutside(false);
            // Back is swallowed: a mandatory update leaves the user no way past this screen.
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                }
            });
        }

        btnLater.setOnClickListener(v -> {
            // The splash offers an optional update again only for a version not stored here.
            getSharedPreferences("streamindia_prefs", MODE_PRIVATE).edit()
                    .putString(PREF_LAST_UPDATE_CHECK_VERSION, latestVersion)
                    .apply();
            finish();
        });

        fullChangelog.setOnClickListener(v -> openInBrowser(Config.CHANGELOG));
        // Visit website opens the download link itself in a browser, as an alternative to the
        // in-app download.
        btnVisitWebsite.setOnClickListener(v -> openInBrowser(downloadLink));
        btnUpdateNow.setOnClickListener(v -> startDownload());
        btnCancelDownload.setOnClickListener(v -> cancelDownload());
    }

    private void openInBrowser(String url) {
        // A null or empty link does nothing, so no button can start an empty ACTION_VIEW.
        if (url == null || url.isEmpty()) return;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No browser found", Toast.LENGTH_SHORT).show();
        }
    }

    private void startDownload() {
        // Ignores taps while a download runs, and when there is no link to fetch.
        if (downloading || downloadLink == null || downloadLink.isEmpty()) return;
        downloading = true;
        // Example: the first start takes id 1. Cancel moves downloadId to 2, so download 1 stops.
        // A restart takes 3, and download 1's late callbacks still see a mismatch.
        int id = ++downloadId;

        btnUpdateNow.setEnabled(false);
        progressBar.setProgress(0);
        tvProgressPercent.setText("0%");
        downloadProgressLayout.setVisibility(View.VISIBLE);

        // res/xml/file_paths shares the cache's updates/ folder with the installer.
        File dir = new File(getCacheDir(), "updates");
        // Example: a link ending in "/app-v2.apk" saves as app-v2.apk. A link with no path falls
        // back to update.apk.
        String name = Uri.parse(downloadLink).getLastPathSegment();
        File file = new File(dir, name == null || name.isEmpty() ? "update.apk" : name);

        executor.execute(() -> {
            try {
                // The result is ignored. An existing folder is fine, and a real failure surfaces
                // when FileOutputStream opens the file.
                dir.mkdirs();
                // A link that is not HTTP fails this cast, and the catch below treats that as a
                // failed download.
                HttpURLConnection conn = (HttpURLConnection) new URL(downloadLink).openConnection();
                // Published before getResponseCode connects, so Cancel can close the connection
                // even while the worker waits for headers.
                downloadConnection = conn;
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(20000);

                // Any status other than 200 becomes an IOException and goes through the failure
                // path.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new java.io.IOException("HTTP " + conn.getResponseCode());
                }

                // This is -1 when the server sends no length. The percentage then stays 0 for the
                // whole download.
                long total = conn.getContentLengthLong();
                long read = 0;
                int shown = 0;
                byte[] buf = new byte[8192];

                try (InputStream in = conn.getInputStream();
                     OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // The id is checked before each read, so a cancel stops the loop at the next
                    // buffer. A read already blocked is broken by Cancel's disconnect instead.
                    while (downloadId == id && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        read += n;
                        // Posted only when the whole percent changes, not on every buffer.
                        int percent = total > 0 ? (int) (read * 100 / total) : 0;
                        if (percent != shown) {
                            shown = percent;
                            // A fresh effectively final percent is captured for each post.
                            // showProgress drops it if the download was cancelled meanwhile.
                            runOnUiThread(() -> showProgress(id, percent));
                        }
                    }
                } finally {
                    // Runs on both normal end and exception, so the connection is closed either
                    // way.
                    conn.disconnect();
                }

                // A cancel that ends the loop without an exception deletes the partial file here
                // instead of installing it.
                if (downloadId != id) {
                    file.delete();
                    return;
                }

                runOnUiThread(() -> {
                    // Checked again on the UI thread, because Cancel can run between this post and
                    // its execution.
                    if (isFinishing() || isDestroyed() || downloadId != id) return;
                    downloading = false;
                    btnUpdateNow.setEnabled(true);
                    downloadProgressLayout.setVisibility(View.GONE);
                    installUpdate(file);
                });

            } catch (Exception e) {
                // Removes any partial file. Deleting a file that was never created simply returns
                // false.
                file.delete();
                // A cancelled download fails here when Cancel closes its connection; Cancel has
                // already reset the views.
                if (downloadId != id) return;
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed() || downloadId != id) return;
                    downloading = false;
                    btnUpdateNow.setEnabled(true);
                    downloadProgressLayout.setVisibility(View.GONE);
                    Toast.makeText(this, "Download failed. Please try again.",
                            Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    private void showProgress(int id, int percent) {
        // Progress from a cancelled download, or posted after the screen closed, is dropped.
        if (isFinishing() || isDestroyed() || downloadId != id) return;
        progressBar.setProgress(percent);
        tvProgressPercent.setText(percent + "%");
    }

    private void cancelDownload() {
        // Invalidates the running download's number, so its loop, its posts and its install all
        // stand down.
        downloadId++;
        HttpURLConnection conn = downloadConnection;
        if (conn != null) {
            // Disconnecting from this thread would block on the network, so it runs apart.
            new Thread(conn::disconnect).start();
        }
        // The views reset at once, without waiting for the worker to notice the cancel.
        downloading = false;
        btnUpdateNow.setEnabled(true);
        downloadProgressLayout.setVisibility(View.GONE);
    }

    /** The installer reads the package through a content URI that grants it read access. */
    private void installUpdate(File file) {
        try {
            // The authority is the package name plus ".provider", which the manifest's provider
            // declaration has to match for getUriForFile to succeed.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Grants the installer read access to this one URI. NEW_TASK starts it in its own
            // task.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app can install the update", Toast.LENGTH_SHORT).show();
        }
    }

    // Notify App of user interaction
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Reports every touch or key event on this screen to App.touch.
        App.touch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.checkAndRestartApp(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling first bumps downloadId, so whatever the worker is still doing is discarded.
        // shutdownNow then interrupts it and drops anything queued.
        if (downloading) {
            cancelDownload();
        }
        executor.shutdownNow();
        super.onDestroy();
    }
}
