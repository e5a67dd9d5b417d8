/*
 * Loads one URL, passed in by the caller, into a WebView with JavaScript and DOM storage turned
 * on. onCreate first rejects a missing URL, then leaves for the no-internet screen when offline,
 * and only after that sets up Back handling, the page clients and the load. A page client and a
 * chrome client share the progress bar: one shows and hides it at the start and end of each page,
 * the other moves its value. The WebView is destroyed together with the activity.
 */
package com.example.streamindia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a web page inside the app, such as the download page PlayerActivity opens. The page comes
 * from the "url" extra; the progress bar shows until it has loaded, and Back walks the page history
 * before leaving.
 */
public class WebViewActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App.checkAndRestartApp(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // Both system bars are given the same dark colour as the screen.
        getWindow().setStatusBarColor(Color.parseColor("#0e0e0e"));
        getWindow().setNavigationBarColor(Color.parseColor("#0e0e0e"));

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);

        String url = getIntent().getStringExtra("url");
        // Callers build the URL from a base that may be unset, so an empty one ends here.
        if (url == null || url.trim().isEmpty()) {
            Toast.makeText(this, "Page not available", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Checked after the URL, so a missing URL finishes with its toast even when offline.
        if (isNetworkUnavailable()) {
            // Returning here skips the Back callback and all WebView setup; the redirect finishes
            // this activity.
            redirectToNoInternet();
            return;
        }

        // Registered with this activity as its lifecycle owner, so the callback stops with the
        // activity; it is enabled from the start.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        // Download pages run scripts and keep state in DOM storage.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with the wide viewport, this lays the page out at its own declared width and
        // zooms out to fit the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                // Every new navigation shows the bar again, including Back steps and link taps.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, which matches the default maximum of a
                // ProgressBar.
                progressBar.setProgress(newProgress);
            }
        });

        // Shown before loadUrl so the bar is already visible before onPageStarted fires.
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    /**
     * Counts only Wi-Fi, cellular and Ethernet transports as online, as the other screens do.
     */
    private boolean isNetworkUnavailable() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service, network or capability set counts as offline, as does any
            // exception.
            if (cm == null) return true;
            Network net = cm.getActiveNetwork();
            if (net == null) return true;
            NetworkCapabilities caps = cm.getNetworkCapabilities(net);
            if (caps == null) return true;
            // Other transports, such as a VPN reported on its own, count as offline.
            return !(caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        } catch (Exception e) {
            return true;
        }
    }

    private void redirectToNoInternet() {
        Intent intent = new Intent(this, NoInternetActivity.class);
        intent.putExtra("SOURCE_ACTIVITY", getClass().getSimpleName());
        // NEW_TASK with CLEAR_TASK empties the back stack, so the no-internet screen becomes the
        // only one; SOURCE_ACTIVITY carries "WebViewActivity".
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        App.touch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the check from onCreate every time the screen comes back to the foreground.
        App.checkAndRestartApp(this);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Runs before super.onDestroy so the page and its resources are released along with
            // the activity.
            webView.destroy();
        }
        super.onDestroy();
    }
}
