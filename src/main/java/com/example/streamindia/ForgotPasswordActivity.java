/*
 * Takes an email or username, checks connectivity, and POSTs it as JSON to the send-OTP endpoint.
 * On a successful reply it opens VerifyOtpActivity with the identifier and closes itself;
 * otherwise it shows the server's error or a generic message. OkHttp callbacks run off the main
 * thread, so every UI change is posted to the main-looper handler and skipped once the activity is
 * finishing or destroyed. The pending call is kept in a field so onDestroy can cancel it. A failed
 * connectivity check, here or on every resume, replaces the whole task with NoInternetActivity.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ForgotPasswordActivity extends AppCompatActivity {
    OkHttpClient client = ApiClient.getClient();
    Gson gson = new Gson();
    /**
     * Bound to the main looper so network callbacks can move their UI updates back onto the UI
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    ImageView closeButton;
    EditText identifierInput;
    TextView errorMessage;
    AppCompatButton sendOtpBtn;
    ProgressBar progressBar;
    FrameLayout loadingOverlay;

    private static final String SEND_OTP_URL = Config.MAIN_API + "/api/send-otp.php";
    private static final MediaType JSON_MEDIA = MediaType.parse("application/json; charset=utf-8");

    /**
     * Set by each send and cancelled in onDestroy; the send button is disabled while a call is
     * pending.
     */
    private Call sendOtpCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before the layout is set.
        App.checkAndRestartApp(this);

        super.onCreate(savedInstanceState);

        // StatusBar & NavigationBar color
        getWindow().setStatusBarColor(Color.parseColor("#0e0e0e"));
        getWindow().setNavigationBarColor(Color.parseColor("#0e0e0e"));

        setContentView(R.layout.activity_forgot_password);

        identifierInput = findViewById(R.id.identifierInput);
        sendOtpBtn = findViewById(R.id.sendOtpButton);
        errorMessage = findViewById(R.id.errorMessage);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        progressBar = findViewById(R.id.progressBar);
        closeButton = findViewById(R.id.closeButton);
        TextView signInLink = findViewById(R.id.signInLink);

        identifierInput.setBackgroundResource(R.drawable.input_background);

        identifierInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the last error so it does not linger over new input.
                errorMessage.setVisibility(View.GONE);
            }
            public void afterTextChanged(Editable s) {}
        });

        closeButton.setOnClickListener(v -> finish());

        signInLink.setOnClickListener(v -> {
            Intent intent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        });

        sendOtpBtn.setOnClickListener(v -> sendOtp());
    }

    private void sendOtp() {
        // Trimmed, so input made only of spaces counts as empty.
        String identifier = identifierInput.getText().toString().trim();

        if (identifier.isEmpty()) {
            showError("Please enter your email or username.");
            return;
        }

        // Internet-check before API call
        if (isNetworkUnavailable()) {
            showError("No internet connection");
            // The redirect also finishes this activity, so no request is sent.
            redirectToNoInternet();
            return;
        }

        showLoading(true);
        // Disabled to stop duplicate sends; each outcome path (failure, empty body, error or
        // success) turns it back on.
        sendOtpBtn.setEnabled(false);

        JsonObject json = new JsonObject();
        json.addProperty("identifier", identifier);

        // For the input "user1" the body is {"identifier":"user1"}.
        RequestBody body = RequestBody.create(gson.toJson(json), JSON_MEDIA);
        Request request = new Request.Builder()
                .url(SEND_OTP_URL)
                .post(body)
                .build();

        sendOtpCall = client.newCall(request);
        sendOtpCall.enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                handler.post(() -> {
                    // The reply may arrive after the user left; touching views then is skipped.
                    if (isFinishing() || isDestroyed()) return;
                    showLoading(false);
                    sendOtpBtn.setEnabled(true);
                    showError("Network error. Try again.");
                });
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                ResponseBody b = response.body();
                if (b == null) {
                    handler.post(() -> {
                        if (isFinishing() || isDestroyed()) return;
                        showLoading(false);
                        sendOtpBtn.setEnabled(true);
                        showError("Empty server response.");
                    });
                    return;
                }

                String txt;
                JsonObject res;
                try {
                    // string() reads the whole body and closes it; it can still throw IOException
                    // if the connection drops mid-read.
                    txt = b.string();
                    res = gson.fromJson(txt, JsonObject.class);
                } catch (IOException e) {
                    // A connection lost while the body is read is a network failure too.
                    onFailure(call, e);
                    return;
                } catch (RuntimeException e) {
                    // A body that is not a JSON object, such as an error page, is a failed send.
                    res = null;
                }
                // An empty body parses to null; like an error page it gets the generic message.
                if (res == null) res = new JsonObject();

                // success is true only when the key exists and reads as true;
                // {"success":false,"error":"User not found"} leads to showing "User not found".
                boolean success = res.has("success") && res.get("success").getAsBoolean();
                // Null when the reply has no error field, which later picks the "Failed to send
                // OTP." fallback.
                String err = res.has("error") ? res.get("error").getAsString() : null;

                handler.post(() -> {
                    if (isFinishing() || isDestroyed()) return;

                    showLoading(false);
                    if (success) {
                        sendOtpBtn.setEnabled(true);
                        // success -> verify page
                        Intent intent = new Intent(ForgotPasswordActivity.this, VerifyOtpActivity.class);
                        // The identifier is handed to the verify screen, which needs it.
                        intent.putExtra("identifier", identifier);
                        startActivity(intent);
                        // Finishing removes this screen, so Back from the verify screen does not
                        // return here.
                        finish();
                    } else {
                        sendOtpBtn.setEnabled(true);
                        showError(err != null ? err : "Failed to send OTP.");
                    }
                });
            }
        });
    }

    // ---------------------------
    // Internet Checker Utilities
    // ---------------------------
    private boolean isNetworkUnavailable() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Every lookup that yields nothing is treated as offline, so a missing service or
            // network blocks the request.
            if (cm == null) return true;

            Network network = cm.getActiveNetwork();
            if (network == null) return true;

            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            if (capabilities == null) return true;

            // Only Wi-Fi, cellular or Ethernet count; a network offering only some other
            // transport, such as Bluetooth, is reported as unavailable.
            return !(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        } catch (Exception e) {
            // Any exception during the check also counts as offline.
            return true;
        }
    }

    private void redirectToNoInternet() {
        Intent intent = new Intent(this, NoInternetActivity.class);
        // Passes "ForgotPasswordActivity" so the next screen knows which screen sent it.
        intent.putExtra("SOURCE_ACTIVITY", this.getClass().getSimpleName());
        // Starts a fresh task and clears the old one, so this screen and anything beneath it leave
        // the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void showLoading(boolean show) {
        // The overlay and spinner always show and hide together.
        loadingOverlay.setVisibility(show ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showError(String msg) {
        errorMessage.setText(msg);
        errorMessage.setVisibility(View.VISIBLE);
    }

    // Notify App of user interaction
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        App.touch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on each resume so returning from the background re-checks state and
        // connectivity.
        App.checkAndRestartApp(this);
        // quick internet check to redirect if needed
        if (isNetworkUnavailable()) {
            redirectToNoInternet();
        }
    }

    @Override
    protected void onDestroy() {
        if (sendOtpCall != null) {
            // Cancelling makes OkHttp call onFailure; its posted block then returns early because
            // the activity is destroyed.
            sendOtpCall.cancel();
            sendOtpCall = null;
        }
        super.onDestroy();
    }
}
