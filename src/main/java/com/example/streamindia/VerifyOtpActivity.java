/*
 * Lets the user confirm an emailed one-time code for the account named by the "identifier" intent
 * extra, or ask for a new code. The verify and resend actions first look for a Wi-Fi, cellular or
 * Ethernet transport and switch to the no-internet screen when there is none. Otherwise they post
 * a JSON body through the shared OkHttp client. Callbacks run on OkHttp worker threads, so they
 * hand each view change to mainHandler for the main thread. A verified code opens the
 * password-reset screen with the same identifier; any other outcome hides the loading overlay and
 * shows text in errorMessage.
 */
package com.example.streamindia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOtpActivity extends AppCompatActivity {

    private static final String TAG = "VerifyOtpActivity";

    /**
     * Both endpoint URLs are built from the shared base address when the class loads, and each
     * request below posts to one of them.
     */
    private static final String BASE_DOMAIN = Config.MAIN_API;
    private static final String VERIFY_OTP_URL = BASE_DOMAIN + "/api/verify-otp.php";
    private static final String RESEND_OTP_URL = BASE_DOMAIN + "/api/resend-otp.php";

    private static final MediaType JSON_MEDIA_TYPE =
            MediaType.parse("application/json; charset=utf-8");

    /**
     * Never null after onCreate: it is an empty string when the launching intent omits it.
     * resendOtp refuses an empty value, while verifyOtp sends it as is.
     */
    private String identifier;

    private EditText otpInput;
    private TextView errorMessage;
    private AppCompatButton verifyOtpButton;
    private TextView resendOtpText;
    private ImageView closeButton;
    private FrameLayout loadingOverlay;
    private ProgressBar progressBar;

    private OkHttpClient client;
    private Handler mainHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // App.checkAndRestartApp runs before super.onCreate, so it runs ahead of any layout
        // inflation.
        App.checkAndRestartApp(this);
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.parseColor("#0e0e0e"));
        getWindow().setNavigationBarColor(Color.parseColor("#0e0e0e"));
        setContentView(R.layout.activity_verify_otp);

        client = ApiClient.getClient();
        // OkHttp callbacks run off the UI thread, so they post their view updates through this
        // main-looper handler.
        mainHandler = new Handler(Looper.getMainLooper());

        identifier = getIntent().getStringExtra("identifier");
        // Normalising to empty keeps the isEmpty check in resendOtp from throwing. It also keeps
        // the identifier key in the JSON body, because org.json's put with a null value removes
        // the key.
        if (identifier == null) identifier = "";

        // initViews must run first, because setupClickListeners dereferences the buttons it looks
        // up.
        initViews();
        setupClickListeners();
    }

    /**
     * Returns true whenever the answer is uncertain: a missing service, no active network, no
     * capabilities or any exception all count as offline. A network counts as usable only if it
     * reports Wi-Fi, cellular or Ethernet transport, so a link with only some other transport,
     * such as Bluetooth, reads as unavailable.
     */
    private boolean isNetworkUnavailable() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return true;

            Network network = cm.getActiveNetwork();
            if (network == null) return true;

            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps == null) return true;

            return !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    && !caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    && !caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);

        } catch (Exception e) {
            return true;
        }
    }

    /**
     * CLEAR_TASK empties the whole task, so back cannot return to this screen. SOURCE_ACTIVITY
     * carries this class's simple name to the target.
     */
    private void redirectToNoInternet() {
        Intent intent = new Intent(VerifyOtpActivity.this, NoInternetActivity.class);
        intent.putExtra("SOURCE_ACTIVITY", getClass().getSimpleName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void initViews() {
        otpInput = findViewById(R.id.otpInput);
        errorMessage = findViewById(R.id.errorMessage);
        resendOtpText = findViewById(R.id.resendOtpText);
        verifyOtpButton = findViewById(R.id.verifyOtpButton);
        closeButton = findViewById(R.id.closeButton);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        progressBar = findViewById(R.id.progressBar);

        TextView subtitle = findViewById(R.id.otpSubtitle);
        if (subtitle != null) {
            subtitle.setText("We sent a 6-digit code to your email");
        }
    }

    private void setupClickListeners() {

        // CLEAR_TOP removes any activities above an existing login instance rather than stacking a
        // new one on top.
        closeButton.setOnClickListener(v -> {
            Intent intent = new Intent(VerifyOtpActivity.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        });

        verifyOtpButton.setOnClickListener(v -> verifyOtp());

        resendOtpText.setOnClickListener(v -> resendOtp());
    }

    /**
     * Validates the code locally, then posts identifier and otp to VERIFY_OTP_URL. The outcome
     * comes from the JSON "success" field alone, and a reply that is not JSON shows "Unexpected
     * server response.".
     */
    private void verifyOtp() {

        if (isNetworkUnavailable()) {
            redirectToNoInternet();
            return;
        }

        String otp = otpInput.getText().toString().trim();
        // Hides the previous error before validation, so a stale message does not stay next to a
        // new attempt.
        errorMessage.setVisibility(View.GONE);

        if (otp.isEmpty()) {
            showError("Please enter the OTP.");
            return;
        }

        // Only a length floor of 4 is checked: "12" stops here, while "1234" or any longer string
        // goes to the server as typed.
        if (otp.length() < 4) {
            showError("Please enter a valid OTP.");
            return;
        }

        // The overlay stays up until a callback branch below hides it; each handled outcome calls
        // showLoading(false).
        showLoading(true);

        JSONObject json = new JSONObject();
        try {
            json.put("identifier", identifier);
            json.put("otp", otp);
        } catch (JSONException e) {
            // No callback will run on this path, so the overlay shown above has to be cleared here
            // before returning.
            showLoading(false);
            showError("Unexpected error. Please try again.");
            return;
        }

        RequestBody body = RequestBody.create(json.toString(), JSON_MEDIA_TYPE);

        Request request = new Request.Builder()
                .url(VERIFY_OTP_URL)
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json")
                .post(body)
                .build();

        // enqueue returns at once, and the callback methods run later on an OkHttp worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "verify-otp failed: " + e.getMessage());
                mainHandler.post(() -> {
                    showLoading(false);
                    showError("Network error. Please try again.");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr;
                try {
                    resStr = response.body().string();
                } catch (IOException e) {
                    // A connection lost while the body is read is a network failure too.
                    onFailure(call, e);
                    return;
                }
                Log.d(TAG, "verify-otp response: " + resStr);

                try {
                    JSONObject resJson = new JSONObject(resStr);

                    // A missing "success" counts as failure, and org.json's optBoolean also
                    // accepts the string "true" as success.
                    boolean success = resJson.optBoolean("success", false);
                    // With a null fallback, optString returns null only when "error" is absent; a
                    // JSON null comes back as the text "null".
                    String error    = resJson.optString("error", null);

                    if (success) {
                        // OTP verified — go to reset password screen
                        mainHandler.post(() -> {
                            showLoading(false);
                            Toast.makeText(VerifyOtpActivity.this,
                                    "OTP verified!", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(VerifyOtpActivity.this,
                                    ResetPasswordActivity.class);
                            // ResetPasswordActivity gets the same identifier, and finish removes
                            // this screen so back skips it.
                            intent.putExtra("identifier", identifier);
                            startActivity(intent);
                            finish();
                        });
                    } else {
                        // Uses the server's error text unless it is missing, blank or "null". For
                        // example, {"success":false,"error":"  "} shows the fallback "Invalid OTP.
                        // Please try again.".
                        String msg = (error != null
                                && !error.trim().isEmpty()
                                && !"null".equalsIgnoreCase(error))
                                ? error : "Invalid OTP. Please try again.";
                        mainHandler.post(() -> {
                            showLoading(false);
                            showError(msg);
                        });
                    }

                } catch (Exception e) {
                    // Catches malformed JSON and any other exception thrown while the branches
                    // above are chosen.
                    Log.e(TAG, "verify-otp parse error: " + e.getMessage());
                    mainHandler.post(() -> {
                        showLoading(false);
                        showError("Unexpected server response.");
                    });
                }
            }
        });
    }

    /**
     * Posts only the identifier to RESEND_OTP_URL. Unlike verifyOtp, it refuses an empty
     * identifier locally and leaves any error message already shown in place.
     */
    private void resendOtp() {

        if (isNetworkUnavailable()) {
            redirectToNoInternet();
            return;
        }

        if (identifier.isEmpty()) {
            showError("Identifier missing. Go back and try again.");
            return;
        }

        showLoading(true);

        JSONObject json = new JSONObject();
        try {
            json.put("identifier", identifier);
        } catch (JSONException e) {
            showLoading(false);
            showError("Unexpected error. Please try again.");
            return;
        }

        RequestBody body = RequestBody.create(json.toString(), JSON_MEDIA_TYPE);

        Request request = new Request.Builder()
                .url(RESEND_OTP_URL)
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json")
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "resend-otp failed: " + e.getMessage());
                mainHandler.post(() -> {
                    showLoading(false);
                    showError("Network error. Please try again.");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr;
                try {
                    resStr = response.body().string();
                } catch (IOException e) {
                    // A connection lost while the body is read is a network failure too.
                    onFailure(call, e);
                    return;
                }
                Log.d(TAG, "resend-otp response: " + resStr);

                try {
                    JSONObject resJson = new JSONObject(resStr);

                    boolean success = resJson.optBoolean("success", false);
                    String error    = resJson.optString("error", null);

                    // A success shows only a toast. A failure picks its message the same way
                    // verifyOtp does, with its own fallback text.
                    mainHandler.post(() -> {
                        showLoading(false);
                        if (success) {
                            Toast.makeText(VerifyOtpActivity.this,
                                    "OTP resent successfully.", Toast.LENGTH_SHORT).show();
                        } else {
                            // An absent, blank or "null" error text falls back to the generic
                            // resend message.
                            String msg = (error != null
                                    && !error.trim().isEmpty()
                                    && !"null".equalsIgnoreCase(error))
                                    ? error : "Could not resend OTP. Please try again later.";

                            mainHandler.post(() -> {
                                showLoading(false);
                                showError(msg);
                            });
                        }
                    });

                } catch (Exception e) {
                    Log.e(TAG, "resend-otp parse error: " + e.getMessage());
                    mainHandler.post(() -> {
                        showLoading(false);
                        showError("Unexpected server response.");
                    });
                }
            }
        });
    }

    /**
     * Every touch or key event on this screen is reported through App.touch.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        App.touch();
    }

    /**
     * Repeats the App check and the network test each time the screen returns to the foreground,
     * so going offline while away sends the user to NoInternetActivity on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        App.checkAndRestartApp(this);
        if (isNetworkUnavailable()) {
            redirectToNoInternet();
        }
    }

    /**
     * Both views are null-checked, so a layout without the overlay or the progress bar just skips
     * them.
     */
    private void showLoading(boolean show) {
        if (loadingOverlay != null) {
            loadingOverlay.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Unlike showLoading, this method assumes errorMessage exists in the layout.
     */
    private void showError(String message) {
        errorMessage.setText(message);
        errorMessage.setVisibility(View.VISIBLE);
    }
}
