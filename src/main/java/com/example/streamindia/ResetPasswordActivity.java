/*
 * Collects a new password twice and validates it locally, then checks connectivity and posts
 * identifier and password as JSON through ApiClient. The callback runs on a background thread. It
 * reads a success flag and an error string, then hops to the UI thread, where it either shows the
 * error inline or toasts and returns to LoginActivity. The in-flight Call is kept in a field so
 * onDestroy can cancel it. Every UI-thread callback checks isFinishing and isDestroyed before
 * touching views.
 */
package com.example.streamindia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Last step of the forgotten-password flow: a new password, typed twice, is posted with the
 * "identifier" extra that VerifyOtpActivity verified; on success the user signs in again.
 */
public class ResetPasswordActivity extends AppCompatActivity {

    /**
     * Built once when the class loads, from Config.MAIN_API.
     */
    private static final String RESET_URL = Config.MAIN_API + "/api/reset-password.php";
    private static final MediaType JSON_MEDIA = MediaType.parse("application/json; charset=utf-8");

    /**
     * Never null after onCreate. A missing extra becomes an empty string, which is then sent as it
     * stands.
     */
    private String identifier;

    private EditText newPasswordInput, confirmPasswordInput;
    private TextView errorMessage;
    private AppCompatButton resetPasswordButton;
    private FrameLayout loadingOverlay;
    private ProgressBar progressBar;

    /**
     * Holds only the latest submission's call. It stays null until the first one is enqueued.
     */
    private Call resetCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and again in onResume, so the check happens at creation and
        // on every return to this screen.
        App.checkAndRestartApp(this);
        super.onCreate(savedInstanceState);

        getWindow().setStatusBarColor(Color.parseColor("#0e0e0e"));
        getWindow().setNavigationBarColor(Color.parseColor("#0e0e0e"));

        setContentView(R.layout.activity_reset_password);

        identifier = getIntent().getStringExtra("identifier");
        if (identifier == null) identifier = "";

        newPasswordInput = findViewById(R.id.newPasswordInput);
        confirmPasswordInput = findViewById(R.id.confirmPasswordInput);
        errorMessage = findViewById(R.id.errorMessage);
        resetPasswordButton = findViewById(R.id.resetPasswordButton);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        progressBar = findViewById(R.id.progressBar);

        setupToggle(findViewById(R.id.newPasswordToggle), newPasswordInput);
        setupToggle(findViewById(R.id.cpasswordToggle), confirmPasswordInput);

        findViewById(R.id.closeButton).setOnClickListener(v -> openLogin());
        resetPasswordButton.setOnClickListener(v -> resetPassword());
    }

    /** Shows and hides one password field, swapping the eye icon. */
    private void setupToggle(ImageView toggle, EditText input) {
        toggle.setOnClickListener(v -> {
            // show is true when the field is currently masked. One tap unmasks it and shows the
            // slashed eye; the next tap masks it again and restores the plain eye.
            boolean show = input.getTransformationMethod() instanceof PasswordTransformationMethod;
            input.setTransformationMethod(show
                    ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            toggle.setImageResource(show ? R.drawable.ic_eye_slash : R.drawable.ic_eye);
            // Puts the cursor back at the end after the transformation changes, so typing
            // continues from there.
            input.setSelection(input.getText().length());
        });
    }

    private void resetPassword() {
        String password = newPasswordInput.getText().toString();
        String confirm = confirmPasswordInput.getText().toString();
        // Hides any earlier error first, so only the result of this attempt is visible.
        errorMessage.setVisibility(View.GONE);

        // Checks run in order and stop at the first failure: empty fields, then length, then
        // match. Example: "abc" and "abd" report the length rule, not the mismatch.
        if (password.isEmpty() || confirm.isEmpty()) {
            showError("Please enter the new password twice.");
            return;
        }
        // Length counts UTF-16 chars, so "12345" with one emoji passes at six or more chars.
        if (password.length() < 6) {
            showError("Password must be at least 6 characters.");
            return;
        }
        if (!password.equals(confirm)) {
            showError("Passwords do not match.");
            return;
        }

        // Connectivity is checked only after local validation, so bad input never sends the user
        // to NoInternetActivity.
        if (isNetworkUnavailable()) {
            redirectToNoInternet();
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("identifier", identifier);
            json.put("password", password);
        } catch (JSONException e) {
            showError("Unexpected error. Please try again.");
            return;
        }

        Request request = new Request.Builder()
                .url(RESET_URL)
                .post(RequestBody.create(json.toString(), JSON_MEDIA))
                .build();

        // Set before enqueue, so the button is already disabled when any callback arrives.
        showLoading(true);

        resetCall = ApiClient.getClient().newCall(request);
        resetCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    // The activity may have closed while the request ran; this guard keeps the
                    // callback off dead views.
                    if (isFinishing() || isDestroyed()) return;
                    showLoading(false);
                    showError("Network error. Please try again.");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's thread. The HTTP status is not consulted, so a
                // non-JSON body, such as an HTML error page, lands in the JSONException branch.
                String body = response.body() != null ? response.body().string() : "";
                boolean success = false;
                String error = null;
                try {
                    JSONObject res = new JSONObject(body);
                    success = res.optBoolean("success", false);
                    error = res.optString("error", "");
                } catch (JSONException e) {
                    error = "Unexpected server response.";
                }

                // The results are copied into effectively final locals so the UI-thread lambda can
                // capture them.
                boolean ok = success;
                // Example: {"success":false} has no error, so the generic message is shown.
                // {"success":true} succeeds even if an error string is also present.
                String message = error == null || error.isEmpty() ? "Could not reset the password. Please try again." : error;
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) return;
                    showLoading(false);
                    if (!ok) {
                        showError(message);
                        return;
                    }
                    Toast.makeText(ResetPasswordActivity.this,
                            "Password changed. Please sign in.", Toast.LENGTH_SHORT).show();
                    openLogin();
                });
            }
        });
    }

    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Reuses a LoginActivity already in the stack and drops the reset screens above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Closes this screen once LoginActivity is started.
        finish();
    }

    private void showLoading(boolean show) {
        loadingOverlay.setVisibility(show ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        // Disabled while the request is in flight so repeated taps can't post twice.
        resetPasswordButton.setEnabled(!show);
    }

    private void showError(String msg) {
        errorMessage.setText(msg);
        errorMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Only Wi-Fi, cellular or Ethernet transports count as online. An active network with none of
     * these reads as offline.
     */
    private boolean isNetworkUnavailable() {
        // Offline when the manager, active network or capabilities are missing, or on any error.
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return true;
            Network network = cm.getActiveNetwork();
            if (network == null) return true;
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps == null) return true;
            return !(caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        } catch (Exception e) {
            return true;
        }
    }

    private void redirectToNoInternet() {
        Intent intent = new Intent(this, NoInternetActivity.class);
        // Passes this screen's simple class name, "ResetPasswordActivity", to NoInternetActivity.
        intent.putExtra("SOURCE_ACTIVITY", getClass().getSimpleName());
        // CLEAR_TASK empties the current task, so this screen and everything below it are gone
        // after the redirect.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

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
        // Also runs right after onCreate on first display, so an offline start redirects at once.
        if (isNetworkUnavailable()) {
            redirectToNoInternet();
        }
    }

    @Override
    protected void onDestroy() {
        // A cancelled call still reaches onFailure; its isDestroyed guard keeps it off the views.
        if (resetCall != null) resetCall.cancel();
        super.onDestroy();
    }
}
