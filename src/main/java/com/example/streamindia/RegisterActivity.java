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
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
 * Creates an account through MAIN_API and signs the new user in the way LoginActivity does: the
 * returned token goes to UserPrefs/authToken and the profile opens.
 */
public class RegisterActivity extends AppCompatActivity {

    private static final String REGISTER_URL = Config.MAIN_API + "/api/register.php";
    private static final MediaType JSON_MEDIA = MediaType.parse("application/json; charset=utf-8");

    private EditText usernameInput, emailInput, passwordInput, confirmPasswordInput;
    private TextView errorMessage;
    private AppCompatButton registerButton;
    private FrameLayout loadingOverlay;
    private ProgressBar progressBar;

    private Call registerCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App.checkAndRestartApp(this);
        super.onCreate(savedInstanceState);

        getWindow().setStatusBarColor(Color.parseColor("#0e0e0e"));
        getWindow().setNavigationBarColor(Color.parseColor("#0e0e0e"));

        setContentView(R.layout.activity_register);

        usernameInput = findViewById(R.id.usernameInput);
        emailInput = findViewById(R.id.emailInput);
        passwordInput = findViewById(R.id.passwordInput);
        confirmPasswordInput = findViewById(R.id.confirmPasswordInput);
        errorMessage = findViewById(R.id.errorMessage);
        registerButton = findViewById(R.id.registerButton);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        progressBar = findViewById(R.id.progressBar);

        setupToggle(findViewById(R.id.passwordToggle), passwordInput);
        setupToggle(findViewById(R.id.confirmPasswordToggle), confirmPasswordInput);

        findViewById(R.id.closeButton).setOnClickListener(v -> finish());
        findViewById(R.id.signInLink).setOnClickListener(v -> {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });
        registerButton.setOnClickListener(v -> register());
    }

    /** Shows and hides one password field, swapping the eye icon. */
    private void setupToggle(ImageView toggle, EditText input) {
        toggle.setOnClickListener(v -> {
            boolean show = input.getTransformationMethod() instanceof PasswordTransformationMethod;
            input.setTransformationMethod(show
                    ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            toggle.setImageResource(show ? R.drawable.ic_eye_slash : R.drawable.ic_eye);
            input.setSelection(input.getText().length());
        });
    }

    private void register() {
        String username = usernameInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        String confirm = confirmPasswordInput.getText().toString();
        errorMessage.setVisibility(View.GONE);

        if (username.isEmpty() || email.isEmpty() || password.isEmpty() || confirm.isEmpty()) {
            showError("Please fill in all fields.");
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showError("Please enter a valid email address.");
            return;
        }
        if (password.length() < 6) {
            showError("Password must be at least 6 characters.");
            return;
        }
        if (!password.equals(confirm)) {
            showError("Passwords do not match.");
            return;
        }

        if (isNetworkUnavailable()) {
            redirectToNoInternet();
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("username", username);
            json.put("email", email);
            json.put("password", password);
        } catch (JSONException e) {
            showError("Unexpected error. Please try again.");
            return;
        }

        Request request = new Request.Builder()
                .url(REGISTER_URL)
                .post(RequestBody.create(json.toString(), JSON_MEDIA))
                .build();

        showLoading(true);

        registerCall = ApiClient.getClient().newCall(request);
        registerCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) return;
                    showLoading(false);
                    showError("Network error. Please try again.");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : "";
                String token = null;
                String error = null;
                try {
                    JSONObject res = new JSONObject(body);
                    JSONObject data = res.optJSONObject("data");
                    if (res.optBoolean("success", false) && data != null) {
                        token = data.optString("token", "");
                    }
                    error = res.optString("error", "");
                } catch (JSONException e) {
                    error = "Unexpected server response.";
                }

                String finalToken = token;
                String message = error == null || error.isEmpty() ? "Registration failed. Please try again." : error;
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) return;
                    showLoading(false);
                    if (finalToken == null || finalToken.isEmpty()) {
                        showError(message);
                        return;
                    }
                    getSharedPreferences("UserPrefs", MODE_PRIVATE)
                            .edit()
                            .putString("authToken", finalToken)
                            .apply();
                    Intent intent = new Intent(RegisterActivity.this, ProfileActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                });
            }
        });
    }

    private void showLoading(boolean show) {
        loadingOverlay.setVisibility(show ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        // Disabled while the request is in flight so repeated taps can't register twice.
        registerButton.setEnabled(!show);
    }

    private void showError(String msg) {
        errorMessage.setText(msg);
        errorMessage.setVisibility(View.VISIBLE);
    }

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
        intent.putExtra("SOURCE_ACTIVITY", getClass().getSimpleName());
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
        App.checkAndRestartApp(this);
        if (isNetworkUnavailable()) {
            redirectToNoInternet();
        }
    }

    @Override
    protected void onDestroy() {
        // A cancelled call still reaches onFailure; its isDestroyed guard keeps it off the views.
        if (registerCall != null) registerCall.cancel();
        super.onDestroy();
    }
}
