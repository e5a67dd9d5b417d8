/*
 * Shows a no-connection screen and, once a network is usable, restarts the app at the screen named
 * by the SOURCE_ACTIVITY extra. The OK button and the back gesture both call tryNavigate. If the
 * active network is usable, it launches the target in a fresh task and finishes. Otherwise nothing
 * happens and the user stays here.
 */
package com.example.streamindia;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

public class NoInternetActivity extends AppCompatActivity {

    private String sourceActivity;
    /**
     * Set before launching, so repeated taps or back presses after a successful check start only
     * one activity.
     */
    private boolean navigated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet);

        // Set status bar and navigation bar color to match background
        getWindow().setStatusBarColor(Color.parseColor("#0e0e0e"));
        getWindow().setNavigationBarColor(Color.parseColor("#0e0e0e"));

        if (getIntent() != null) {
            sourceActivity = getIntent().getStringExtra("SOURCE_ACTIVITY");
        }
        // A missing extra falls through the switch to the default branch, which opens
        // MainActivity.
        if (sourceActivity == null) sourceActivity = "MainActivity";

        Button btnOk = findViewById(R.id.ok_button);
        btnOk.setOnClickListener(v -> tryNavigate());

        // Back is intercepted so this screen cannot be left without a connection. It acts exactly
        // like the OK button.
        getOnBackPressedDispatcher().addCallback(this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        tryNavigate();
                    }
                });
    }

    private void tryNavigate() {
        if (navigated) return;

        if (isNetworkAvailable()) {
            navigated = true;

            Intent intent;
            // Names must match a listed simple class name exactly, and unknown names open
            // MainActivity. The new intent carries no extras from the original screen.
            switch (sourceActivity) {
                case "WatchlistActivity":
                    intent = new Intent(this, WatchlistActivity.class);
                    break;
                case "ProfileActivity":
                    intent = new Intent(this, ProfileActivity.class);
                    break;
                case "LoginActivity":
                    intent = new Intent(this, LoginActivity.class);
                    break;
                case "RegisterActivity":
                    intent = new Intent(this, RegisterActivity.class);
                    break;
                case "ForgotPasswordActivity":
                    intent = new Intent(this, ForgotPasswordActivity.class);
                    break;
                case "VerifyOtpActivity":
                    intent = new Intent(this, VerifyOtpActivity.class);
                    break;
                case "ResetPasswordActivity":
                    intent = new Intent(this, ResetPasswordActivity.class);
                    break;
                case "UpdateDialogActivity":
                    intent = new Intent(this, UpdateDialogActivity.class);
                    break;
                case "UpcomingMatchDetailActivity":
                    intent = new Intent(this, UpcomingMatchDetailActivity.class);
                    break;
                case "SearchActivity":
                    intent = new Intent(this, SearchActivity.class);
                    break;
                case "MoviesActivity":
                    intent = new Intent(this, MoviesActivity.class);
                    break;
                case "AnimeActivity":
                    intent = new Intent(this, AnimeActivity.class);
                    break;
                case "AnimeInfoActivity":
                    intent = new Intent(this, AnimeInfoActivity.class);
                    break;
                case "MovieInfoActivity":
                    intent = new Intent(this, MovieInfoActivity.class);
                    break;
                case "LiveMatchDetailActivity":
                    intent = new Intent(this, LiveMatchDetailActivity.class);
                    break;
                case "FavoritesActivity":
                    intent = new Intent(this, FavoritesActivity.class);
                    break;
                case "NotificationActivity":
                    intent = new Intent(this, NotificationActivity.class);
                    break;
                case "ScheduleActivity":
                    intent = new Intent(this, ScheduleActivity.class);
                    break;
                case "SplashActivity":
                    intent = new Intent(this, SplashActivity.class);
                    break;
                default:
                    intent = new Intent(this, MainActivity.class);
                    break;
            }

            // CLEAR_TASK together with NEW_TASK removes every activity in the task, including this
            // one, so back from the target cannot return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Only the transport type is checked. Wi-Fi, cellular or Ethernet counts as available even if
     * the network has no working internet, while other transports count as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // When the connectivity service is unavailable, the device is treated as offline.
        if (cm == null) return false;

        Network network = cm.getActiveNetwork();
        if (network == null) return false;

        NetworkCapabilities caps = cm.getNetworkCapabilities(network);
        return caps != null &&
                (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }
}
