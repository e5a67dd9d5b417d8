/*
 * Signs a user in and opens their profile. onCreate wires the views, and login() checks the fields
 * and the connection, then sends the identifier and password as a JSON body on an asynchronous
 * OkHttp call. The callback parses the reply on OkHttp's background thread and moves back to the
 * main thread with runOnUiThread, where onSignedIn saves the token and replaces this screen with
 * the profile. loginCall is kept so onDestroy can cancel a request still in flight. Every
 * main-thread callback first checks isFinishing/isDestroyed before touching views.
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
import android.widget.ImageView;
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
 * Sign-in screen: posts an email or username and a password to MAIN_API, stores the returned
 * token in UserPrefs/authToken and opens the profile signed in. Also links to registration and the
 * forgotten-password flow.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Built once when the class initializes, from Config.MAIN_API.
     */
    private static final String LOGIN_URL = Config.MAIN_API + "/api/login.php";
    /**
     * Content type of the JSON request body built in login().
     */
    private static final MediaType JSON_MEDIA = MediaType.parse("application/json; charset=utf-8");

    private EditText emailInput;
    private EditText passwordInput;
    private ImageView passwordToggle;
    private TextView errorMessage;
    private AppCompatButton signInButton;

    /**
     * Records which transformation togglePassword last applied; it starts false, so the first tap
     * reveals the password.
     */
    private boolean passwordVisible = false;
    /**
     * The most recent sign-in call, overwritten by each login(); it is held only so onDestroy can
     * cancel it.
     */
    private Call loginCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App.checkAndRestartApp(this);
        super.onCreate(savedInstanceState);

        getWindow().setStatusBarColor(Color.parseColor("#0e0e0e"));
        getWindow().setNavigationBarColor(Color.parseColor("#0e0e0e"));

        setContentView(R.layout.activity_login);

        emailInput = findViewById(R.id.emailInput);
        passwordInput = findViewById(R.id.passwordInput);
        passwordToggle = findViewById(R.id.passwordToggle);
        errorMessage = findViewById(R.id.errorMessage);
        signInButton = findViewById(R.id.signInButton);

        findViewById(R.id.closeButton).setOnClickListener(v -> finish());
        passwordToggle.setOnClickListener(v -> togglePassword());
        signInButton.setOnClickListener(v -> login());

        // The reset flow opens on top, so back returns to this screen.
        findViewById(R.id.forgotPasswordLink).setOnClickListener(v ->
                startActivity(new Intent(this, ForgotPasswordActivity.class)));

        // Registration replaces this screen, so back from it does not return here.
        findViewById(R.id.signUpLink).setOnClickListener(v -> {
            startActivity(new Intent(this, RegisterActivity.class));
            finish();
        });
    }

    private void togglePassword() {
        passwordVisible = !passwordVisible;
        // HideReturnsTransformationMethod shows the typed characters; PasswordTransformationMethod
        // masks them.
        passwordInput.setTransformationMethod(passwordVisible
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        passwordToggle.setImageResource(passwordVisible ? R.drawable.ic_eye_slash : R.drawable.ic_eye);
        // Changing the transformation moves the cursor to the start; keep it at the end.
        passwordInput.setSelection(passwordInput.getText().length());
    }

    private void login() {
        String identifier = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // Clears the previous error first, so an old message never stays next to a new attempt.
        errorMessage.setVisibility(View.GONE);

        if (identifier.isEmpty() || password.isEmpty()) {
            showError("Please enter your email or username and password.");
            return;
        }

        // Checked before the button is disabled; the redirect finishes this screen, so nothing
        // needs re-enabling.
        if (isNetworkUnavailable()) {
            redirectToNoInternet();
            return;
        }

        // The catch covers the checked exception that JSONObject.put declares.
        JSONObject json = new JSONObject();
        try {
            json.put("identifier", identifier);
            json.put("password", password);
        } catch (JSONException e) {
            showError("Unexpected error. Please try again.");
            return;
        }

        Request request = new Request.Builder()
                .url(LOGIN_URL)
                .post(RequestBody.create(json.toString(), JSON_MEDIA))
                .build();

        // Disabled while the request is in flight so repeated taps can't sign in twice.
        signInButton.setEnabled(false);

        // Stored before enqueueing so onDestroy can cancel it at any point after this line.
        loginCall = ApiClient.getClient().newCall(request);
        loginCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Views may only be touched on the main thread. The guard skips the update once
                // the screen is closing.
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) return;
                    signInButton.setEnabled(true);
                    showError("Network error. Please try again.");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body. An empty body fails to parse as JSON and ends in
                // the catch below.
                String body = response.body() != null ? response.body().string() : "";
                String token = null;
                String error = null;
                try {
                    JSONObject res = new JSONObject(body);
                    JSONObject data = res.optJSONObject("data");
                    // Only the JSON decides the outcome; the HTTP status is not read. For example,
                    // {"success":true,"data":{"token":"abc"}} yields token "abc", while
                    // {"success":false,"error":"Invalid"} leaves token null and shows "Invalid".
                    if (res.optBoolean("success", false) && data != null) {
                        token = data.optString("token", "");
                    }
                    // Read on every reply but shown only when no usable token came back.
                    error = res.optString("error", "");
                } catch (JSONException e) {
                    error = "Unexpected server response.";
                }

                // An effectively final copy, so the lambda below can capture it.
                String finalToken = token;
                String message = error == null || error.isEmpty() ? "Login failed. Please try again." : error;
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) return;
                    signInButton.setEnabled(true);
                    // A success reply whose data has no token key yields "" and is treated as a
                    // failure.
                    if (finalToken == null || finalToken.isEmpty()) {
                        showError(message);
                        return;
                    }
                    onSignedIn(finalToken);
                });
            }
        });
    }

    private void onSignedIn(String token) {
        // apply() writes the token asynchronously; the profile is opened without waiting for the
        // write.
        getSharedPreferences("UserPrefs", MODE_PRIVATE)
                .edit()
                .putString("authToken", token)
                .apply();

        Intent intent = new Intent(this, ProfileActivity.class);
        // If a ProfileActivity is already in the task, CLEAR_TOP closes the activities above it.
        // overridePendingTransition(0, 0) removes the switch animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    private void showError(String msg) {
        errorMessage.setText(msg);
        errorMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Only the transport type is checked. A Wi-Fi link without internet access counts as online,
     * and a network that is only VPN or Bluetooth counts as offline.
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
        intent.putExtra("SOURCE_ACTIVITY", getClass().getSimpleName());
        // NEW_TASK with CLEAR_TASK empties the task, so back from the offline screen cannot return
        // here. SOURCE_ACTIVITY carries "LoginActivity".
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Passes every touch or key event to App.touch.
        App.touch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.checkAndRestartApp(this);
        // Checked again on each return to the screen, so coming back while offline redirects.
        if (isNetworkUnavailable()) {
            redirectToNoInternet();
        }
    }

    @Override
    protected void onDestroy() {
        // A cancelled call still reaches onFailure; its isDestroyed guard keeps it off the views.
        if (loginCall != null) loginCall.cancel();
        super.onDestroy();
    }
}
