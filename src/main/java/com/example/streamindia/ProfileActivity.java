/*
 * Runs the account screen. It chooses between a signed-in and a signed-out layout from the stored
 * auth token and a user-info request. It shows the name, email, avatar, join date, a time-of-day
 * greeting and a clock that ticks each second, and it routes taps to quick-access screens, search,
 * notifications and the bottom tabs. A profile load runs loadProfileData, which is guarded by
 * isLoading, then fetchUserInfoFromAPI, whose OkHttp callback hands the parsed reply to
 * parseUserData and updateUI on the main thread. The edit dialog, avatar picker, profile update,
 * logout and account deletion all write the same current* fields that updateUI reads.
 */
package com.example.streamindia;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {

    private static final String TAG = "ProfileActivity";
    /**
     * The endpoint URLs are built once from Config.MAIN_API. Relative avatar paths are later
     * joined to BASE_DOMAIN by plain string concatenation, with no separator added.
     */
    private static final String BASE_DOMAIN = Config.MAIN_API;
    private static final String GET_USER_INFO_URL = BASE_DOMAIN + "/api/get-user-info";
    private static final String UPDATE_PROFILE_URL = BASE_DOMAIN + "/api/update-profile";
    private static final String AVATARS_JSON_URL = BASE_DOMAIN + "/profile-icons/icons.json";

    private LinearLayout loggedOutLayout, loggedInLayout;
    private Button btnLogin;
    private Button btnLogout;
    private Button btnDeleteAccount;
    private ImageView btnEditProfile;
    private TextView txtUserName, txtUserEmail;
    private TextView txtGreeting, txtCurrentTime, txtJoinedDate, txtAccountStatus;
    private ImageView userAvatar;
    private BubbleLoader bubbleLoader;
    private SwipeRefreshLayout swipeRefresh;

    private TextView notificationBadge;

    private ImageView btnSearch;
    private ImageView btnNotification;

    // Quick Access Buttons
    private LinearLayout watchlistItem;
    private LinearLayout continueWatchingItem;
    private LinearLayout favoritesItem;

    // Navigation
    private View navHome, navSchedule, navAnime, navMovies, navProfile;
    private ImageView iconHome, iconSchedule, iconAnime, iconMovies, iconProfile;

    private OkHttpClient httpClient;
    /**
     * Set only in onDestroy. Once true, the clock loop stops rescheduling itself and the
     * navigation click handlers return without doing anything.
     */
    private boolean isActivityDestroyed = false;
    /**
     * Decides which layout updateUI shows and gates the edit button and quick-access items. It
     * becomes true only when a user-info reply has success and a data object, and every logout,
     * delete or missing-token path sets it back to false.
     */
    private boolean isLoggedIn = false;
    /**
     * True from the start of a network load until one of the completion paths in
     * fetchUserInfoFromAPI clears it. Any loadProfileData call made in between is dropped.
     */
    private boolean isLoading = false;
    private String currentUsername = "", currentEmail = "", currentBio = "";
    /**
     * Holds either a path relative to BASE_DOMAIN or an absolute URL. Picking an avatar in the
     * edit dialog overwrites it right away, before Save, and updateProfile sends it as the avatar
     * field.
     */
    private String currentAvatar = "";
    private String joinDate = "";
    /**
     * A value of 1 means on. The edit dialog checks its switches when the value is exactly 1, and
     * updateProfile sends "1" or "0" back.
     */
    private int autoNext = 1;
    private int autoPlay = 1;
    /**
     * A cache filled by the first avatar-list fetch that parses and reused by later edit dialogs.
     * It is cleared just before each refill.
     */
    private final List<String> avatarUrls = new ArrayList<>();
    /**
     * Non-null only while an edit dialog with a preview is showing. It is shared with the avatar
     * adapter callbacks so that a pick made after an async load can still update the preview.
     */
    private ImageView dialogAvatarPreview;

    private BroadcastReceiver badgeReceiver;

    /**
     * Returns "" when no token is stored. fetchUserInfoFromAPI also treats blank text and the
     * literal text "null" as no token.
     */
    private String getAuthToken() {
        return getSharedPreferences("UserPrefs", MODE_PRIVATE).getString("authToken", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate, so it runs before any view exists. onResume calls it
        // again.
        App.checkAndRestartApp(this);

        super.onCreate(savedInstanceState);

        // Turns off the enter animation. The finish override turns off the exit animation the same
        // way.
        overridePendingTransition(0, 0);

        try {
            // The whole setup sits in one try block. Any exception logs, shows a non-cancelable
            // error dialog and finishes the screen.
            setContentView(R.layout.activity_profile);

            // Force black status and navigation bars
            getWindow().setStatusBarColor(Color.parseColor("#0e0e0e"));
            getWindow().setNavigationBarColor(Color.parseColor("#0e0e0e"));

            // All four requests in this class (user info, avatar list, update and delete) go
            // through this client.
            httpClient = ApiClient.getClient();

            // initViews fails only when a state layout is missing or a lookup throws. Every other
            // view is optional and is null-checked where it is used.
            if (!initViews()) {
                showErrorAndFinish("Failed to initialize profile. Please restart.");
                return;
            }

            // Local "BADGE_UPDATE" broadcasts refresh the badge. onDestroy unregisters the
            // receiver only when it is non-null.
            badgeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    updateNotificationBadge();
                }
            };
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(badgeReceiver, new IntentFilter("BADGE_UPDATE"));

            // Draws the badge once now, so the count is right before any broadcast arrives.
            updateNotificationBadge();

            // If the redirect happens here, the receiver is already registered, and
            // redirectToNoInternet finishes the activity, so onDestroy still runs the unregister.
            if (isNetworkUnavailable()) {
                redirectToNoInternet();
                return;
            }

            setupClickListeners();
            setupSwipeRefresh();
            setupBottomNav();

            // Handle back button with exit confirmation
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    showExitConfirmationDialog();
                }
            });

            // Both layouts stay hidden until the first load's updateUI picks one. This keeps the
            // signed-out view from flashing while the server replies.
            if (loggedOutLayout != null) {
                loggedOutLayout.setVisibility(View.GONE);
            }
            if (loggedInLayout != null) {
                loggedInLayout.setVisibility(View.GONE);
            }

            // The first load shows the bubble loader. The clock's first tick is posted with zero
            // delay, so the time appears at once.
            loadProfileData(true);
            startTimeUpdater();

        } catch (Exception e) {
            e.printStackTrace();
            logError("onCreate Error", e);
            showErrorAndFinish("Profile initialization failed. Please restart.");
        }
    }

    private void showExitConfirmationDialog() {
        // Skipped while finishing, because showing a dialog on a finishing activity can fail.
        if (isFinishing()) return;

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.exit_confirmation))
                .setPositiveButton(getString(R.string.yes), (d, which) -> {
                    // finishAffinity closes this activity and the ones below it in the task that
                    // share its affinity. System.exit then ends the whole process.
                    finishAffinity();
                    System.exit(0);
                })
                .setNegativeButton(getString(R.string.no), (d, which) -> d.dismiss())
                .setCancelable(true)
                .create();

        // Styling comes after show because the dialog's title, message and button views only exist
        // once show has built the dialog.
        dialog.show();

        // A styling failure is only printed. The dialog stays usable with its default look.
        try {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_background);
            }

            TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            if (title != null) {
                title.setTextColor(ContextCompat.getColor(this, R.color.dialog_text));
                title.setTypeface(getResources().getFont(R.font.poppins_semibold));
                title.setTextSize(16);
            }

            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null) {
                message.setTextColor(ContextCompat.getColor(this, R.color.dialog_text));
                message.setTypeface(getResources().getFont(R.font.poppins_medium));
                message.setTextSize(14);
                message.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }

            Button yesButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (yesButton != null) {
                yesButton.setTextColor(ContextCompat.getColor(this, R.color.playing_text));
                yesButton.setTypeface(getResources().getFont(R.font.poppins_semibold));
                yesButton.setTextSize(14);
            }

            Button noButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (noButton != null) {
                noButton.setTextColor(ContextCompat.getColor(this, R.color.playing_text));
                noButton.setTypeface(getResources().getFont(R.font.poppins_semibold));
                noButton.setTextSize(14);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean initViews() {
        try {
            loggedOutLayout = findViewById(R.id.loggedOutLayout);
            loggedInLayout = findViewById(R.id.loggedInLayout);
            swipeRefresh = findViewById(R.id.swipeRefresh);

            // The loader is optional. Every show and hide checks it for null.
            bubbleLoader = findViewById(R.id.bubbleLoader);

            // The two state layouts are the only views this screen requires.
            if (loggedOutLayout == null || loggedInLayout == null) {
                return false;
            }

            ImageView telegramButton = findViewById(R.id.btnTelegram);
            if (telegramButton != null) {
                telegramButton.setOnClickListener(v -> App.openTelegram(ProfileActivity.this));
            }

            btnLogin = findViewById(R.id.btnLogin);
            btnLogout = findViewById(R.id.btnLogout);
            btnDeleteAccount = findViewById(R.id.btnDeleteAccount);
            btnEditProfile = findViewById(R.id.btnEditProfile);
            txtUserName = findViewById(R.id.txtUserName);
            txtUserEmail = findViewById(R.id.txtUserEmail);
            txtGreeting = findViewById(R.id.txtGreeting);
            txtCurrentTime = findViewById(R.id.txtCurrentTime);
            txtJoinedDate = findViewById(R.id.txtJoinedDate);
            txtAccountStatus = findViewById(R.id.txtAccountStatus);
            userAvatar = findViewById(R.id.userAvatar);
            btnSearch = findViewById(R.id.btnSearch);
            btnNotification = findViewById(R.id.btnNotification);
            notificationBadge = findViewById(R.id.notificationBadge);

            // Quick Access Buttons
            watchlistItem = findViewById(R.id.watchlistItem);
            continueWatchingItem = findViewById(R.id.continueWatchingItem);
            favoritesItem = findViewById(R.id.favoritesItem);

            // Navigation Views
            navHome = findViewById(R.id.navHome);
            navSchedule = findViewById(R.id.navSchedule);
            navAnime = findViewById(R.id.navAnime);
            navMovies = findViewById(R.id.navMovies);
            navProfile = findViewById(R.id.navProfile);

            iconHome = findViewById(R.id.iconHome);
            iconSchedule = findViewById(R.id.iconSchedule);
            iconAnime = findViewById(R.id.iconAnime);
            iconMovies = findViewById(R.id.iconMovies);
            iconProfile = findViewById(R.id.iconProfile);

            return true;
        } catch (Exception e) {
            logError("initViews Error", e);
            return false;
        }
    }

    private void setupClickListeners() {

        try {
            if (btnLogin != null) {
                // Login finishes this screen, so after signing in the user comes back to a freshly
                // created instance that reads the new token.
                btnLogin.setOnClickListener(v -> {
                    if (isActivityDestroyed || isFinishing()) return;

                    if (bubbleLoader != null) {
                        bubbleLoader.setVisibility(View.VISIBLE);
                        bubbleLoader.start();
                    }

                    Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                });
            }

            if (btnLogout != null) {
                btnLogout.setOnClickListener(v -> logoutUser());
            }

            if (btnDeleteAccount != null) {
                btnDeleteAccount.setOnClickListener(v -> showDeleteAccountDialog());
            }

            if (btnEditProfile != null) {
                btnEditProfile.setOnClickListener(v -> {
                    // When logged out, a tap does nothing. The button sits inside the logged-in
                    // layout, which updateUI hides in that state.
                    if (isLoggedIn) {
                        showEditProfileDialog();
                    }
                });
            }

            if (watchlistItem != null) {
                // updateUI already hides these items when logged out. The toast covers a tap that
                // lands before the layout changes.
                watchlistItem.setOnClickListener(v -> {
                    if (isLoggedIn) navigateToWatchlist();
                    else Toast.makeText(this, "Please login to access your watchlist", Toast.LENGTH_SHORT).show();
                });
            }

            if (continueWatchingItem != null) {
                continueWatchingItem.setOnClickListener(v -> {
                    if (isLoggedIn) navigateToContinueWatching();
                    else Toast.makeText(this, "Please login to access continue watching", Toast.LENGTH_SHORT).show();
                });
            }

            if (favoritesItem != null) {
                favoritesItem.setOnClickListener(v -> {
                    if (isLoggedIn) navigateToFavorites();
                    else Toast.makeText(this, "Please login to access your favorites", Toast.LENGTH_SHORT).show();
                });
            }

            if (btnSearch != null) {
                // Search keeps this screen on the back stack. The loader shown here stays visible
                // until onResume calls stopLoaders on return.
                btnSearch.setOnClickListener(v -> {
                    if (isActivityDestroyed || isFinishing()) return;

                    if (bubbleLoader != null) {
                        bubbleLoader.setVisibility(View.VISIBLE);
                        bubbleLoader.start();
                    }

                    Intent i = new Intent(ProfileActivity.this, SearchActivity.class);
                    startActivity(i);
                    overridePendingTransition(0, 0);
                });
            }

            if (btnNotification != null) {
                btnNotification.setOnClickListener(v -> {
                    if (isActivityDestroyed || isFinishing()) return;

                    // Reset count
                    NotificationCounter.resetCount(this);
                    updateNotificationBadge();

                    if (bubbleLoader != null) {
                        bubbleLoader.setVisibility(View.VISIBLE);
                        bubbleLoader.start();
                    }

                    Intent intent = new Intent(ProfileActivity.this, NotificationActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                });
            }

        } catch (Exception e) {
            logError("setupClickListeners Error", e);
        }
    }

    // Shows the unread notification count on the badge
    private void updateNotificationBadge() {
        // Posted through runOnUiThread, which runs at once when already on the main thread. For
        // example, 12 unread gives "9+", 9 gives "9", and 0 or fewer hides the badge.
        runOnUiThread(() -> {
            if (notificationBadge != null) {
                int unread = NotificationCounter.getUnreadCount(this);
                if (unread > 0) {
                    notificationBadge.setVisibility(View.VISIBLE);
                    notificationBadge.setText(unread > 9 ? "9+" : String.valueOf(unread));
                } else {
                    notificationBadge.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shares its pattern with the two methods below: ignore the tap once destroyed or finishing,
     * show the loader, then open the screen with no transition. This screen stays on the stack.
     */
    private void navigateToWatchlist() {
        if (isActivityDestroyed || isFinishing()) return;

        if (bubbleLoader != null) {
            bubbleLoader.setVisibility(View.VISIBLE);
            bubbleLoader.start();
        }

        Intent intent = new Intent(ProfileActivity.this, WatchlistActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private void navigateToContinueWatching() {
        if (isActivityDestroyed || isFinishing()) return;

        if (bubbleLoader != null) {
            bubbleLoader.setVisibility(View.VISIBLE);
            bubbleLoader.start();
        }

        Intent intent = new Intent(ProfileActivity.this, ContinueWatchingActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private void navigateToFavorites() {
        if (isActivityDestroyed || isFinishing()) return;

        if (bubbleLoader != null) {
            bubbleLoader.setVisibility(View.VISIBLE);
            bubbleLoader.start();
        }

        Intent intent = new Intent(ProfileActivity.this, FavoritesActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * A Handler on the main looper reposts the same runnable every 1000 ms. After onDestroy sets
     * the flag, the next tick updates the text once more and then stops scheduling. Only onCreate
     * starts this loop, so there is one loop per instance.
     */
    private void startTimeUpdater() {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                updateCurrentTime();
                if (!isActivityDestroyed) {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.postDelayed(runnable, 0);
    }

    private void updateCurrentTime() {
        if (txtCurrentTime != null) {
            // Uses a 12-hour clock with seconds and an AM/PM marker in the device locale. A new
            // formatter is built on each tick.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
            String currentTime = sdf.format(new Date());
            txtCurrentTime.setText(currentTime);
        }
    }

    /**
     * Called only from the logged-in branch of updateUI, so the greeting changes on each profile
     * load, not on each clock tick.
     */
    private void updateGreeting() {
        if (txtGreeting != null) {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            String greeting;
            // The hour bands are 5–11 for morning, 12–16 for afternoon and 17–20 for evening, with
            // everything else, 21–4, giving night. For example, 17 gives "Good Evening," and 4
            // gives "Good Night,".
            if (hour >= 5 && hour < 12) {
                greeting = "Good Morning,";
            } else if (hour >= 12 && hour < 17) {
                greeting = "Good Afternoon,";
            } else if (hour >= 17 && hour < 21) {
                greeting = "Good Evening,";
            } else {
                greeting = "Good Night,";
            }
            txtGreeting.setText(greeting);
        }
    }

    private void loadProfileData(boolean showLoader) {
        // Returns here while a load is in flight. A swipe made now keeps its spinner until the
        // running load's stopLoaders clears it.
        if (isLoading) return;

        // When offline, the loaders are stopped and the user is redirected without setting
        // isLoading, so no flag is left to clear.
        if (isNetworkUnavailable()) {

            runOnUiThread(() -> {
                stopLoaders();
                redirectToNoInternet();
            });

            return;
        }

        isLoading = true;

        // Callers pass true for the first load and after a profile update. Swipe, resume and the
        // profile tab pass false: the swipe spinner is the only indicator, or there is none.
        runOnUiThread(() -> {
            if (showLoader && bubbleLoader != null) {
                bubbleLoader.setVisibility(View.VISIBLE);
                bubbleLoader.setAlpha(1f);
                bubbleLoader.start();
            }
        });

        fetchUserInfoFromAPI();
    }

    private void fetchUserInfoFromAPI() {

        // isLoading is already true here, so this path clears it inside the posted runnable,
        // before redirecting.
        if (isNetworkUnavailable()) {

            runOnUiThread(() -> {
                stopLoaders();
                isLoading = false;
                redirectToNoInternet();
            });

            return;
        }

        String authToken = getAuthToken();
        // Treats a missing, blank or literal "null" token as signed out. The fields are reset and
        // the screen is updated without a request.
        if (authToken == null || authToken.trim().isEmpty() || authToken.equals("null")) {
            isLoggedIn = false;
            currentUsername = "";
            currentEmail = "";
            currentAvatar = "";
            currentBio = "";
            updateUI();
            stopLoaders();
            isLoading = false;
            return;
        }

        Request request = new Request.Builder()
                .url(GET_USER_INFO_URL)
                .get()
                .build();
        Log.d("TOKEN_DEBUG", "Token sent");
        // enqueue runs the call on an OkHttp worker thread. Each callback therefore posts its view
        // work and flag changes to the main thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A transport failure clears only the loaders and the flag. isLoggedIn and the
                // shown layout stay as they were.
                runOnUiThread(() -> {
                    stopLoaders();
                    isLoading = false;
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String responseString;
                try {
                    // string() reads and consumes the body here, on the worker thread, so the
                    // main-thread runnable gets plain text.
                    responseString = (response.body() != null) ? response.body().string() : "";
                } catch (IOException e) {
                    // A connection lost while the body is read is a network failure too.
                    onFailure(call, e);
                    return;
                }
                Log.d(TAG, "User info response: " + responseString);

                runOnUiThread(() -> {
                    try {
                        // An empty body changes nothing on screen. This early return skips the
                        // finally block's updateUI, because it sits outside that try.
                        if (TextUtils.isEmpty(responseString)) {
                            stopLoaders();
                            isLoading = false;
                            return;
                        }
                        JSONObject json = new JSONObject(responseString);
                        // A missing success key counts as false and shows the signed-out layout. A
                        // success reply without a data object leaves isLoggedIn unchanged but
                        // still refreshes the UI in finally.
                        boolean success = json.optBoolean("success", false);
                        if (success) {
                            JSONObject jsonData = json.optJSONObject("data");
                            if (jsonData != null) {
                                isLoggedIn = true;
                                parseUserData(jsonData);
                            }
                        } else {
                            if (!success) {
                                isLoggedIn = false;
                                currentUsername = "";
                                currentEmail = "";
                                currentAvatar = "";
                                currentBio = "";
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that isn't JSON is only logged. The finally block then redraws
                        // the unchanged state and clears the loaders and the flag.
                        logError("User info parse error", e);
                    } finally {
                        updateUI();
                        stopLoaders();
                        isLoading = false;
                    }
                });
            }
        });
    }

    private void parseUserData(JSONObject jsonData) {
        try {
            currentUsername = jsonData.optString("username", "");
            currentEmail = jsonData.optString("email", "");

            String bio = jsonData.optString("bio", "");
            // org.json's optString returns the text "null" for a JSON null. So that text and a
            // blank bio both become "", and any other bio is stored trimmed.
            if (bio.equals("null") || bio.trim().isEmpty()) {
                currentBio = "";
            } else {
                currentBio = bio.trim();
            }

            currentAvatar = jsonData.optString("avatar", "");
            // Each switch defaults to on (1) when the server leaves its key out.
            autoNext = jsonData.optInt("auto_next", 1);
            autoPlay = jsonData.optInt("autoplay", 1);

            String joinedDateStr = jsonData.optString("joined", "");
            // A missing join date, or the text "null", skips parsing and uses the fixed fallback
            // string instead.
            if (!TextUtils.isEmpty(joinedDateStr) && !joinedDateStr.equals("null")) {
                try {
                    // Reads a value in the pattern "yyyy-MM-dd HH:mm:ss" and rewrites it as the
                    // abbreviated month, a two-digit day and the year. Text that doesn't parse
                    // also gets the fixed fallback.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date date = inputFormat.parse(joinedDateStr);
                    SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
                    joinDate = outputFormat.format(date);
                } catch (ParseException e) {
                    joinDate = "Nov 15, 2025";
                }
            } else {
                joinDate = "Nov 15, 2025";
            }

        } catch (Exception e) {
            // Fields assigned before a failure keep their new values. Later fields keep whatever
            // they held before.
            Log.e(TAG, "Error parsing user data: " + e.getMessage());
        }
    }

    private void updateUI() {
        try {
            if (isLoggedIn) {
                if (loggedOutLayout != null) loggedOutLayout.setVisibility(View.GONE);
                if (loggedInLayout != null) loggedInLayout.setVisibility(View.VISIBLE);
                if (watchlistItem != null) watchlistItem.setVisibility(View.VISIBLE);
                if (continueWatchingItem != null) continueWatchingItem.setVisibility(View.VISIBLE);
                if (favoritesItem != null) favoritesItem.setVisibility(View.VISIBLE);
                updateGreeting();

                if (txtUserName != null) txtUserName.setText(currentUsername);
                if (txtUserEmail != null) txtUserEmail.setText(currentEmail);
                if (txtJoinedDate != null) txtJoinedDate.setText("Joined " + joinDate);
                // The status text is fixed for the signed-in state and is not read from the
                // server.
                if (txtAccountStatus != null) txtAccountStatus.setText("\u25cf Active");

                if (userAvatar != null) {
                    if (!TextUtils.isEmpty(currentAvatar)) {
                        String avatarUrl = currentAvatar;
                        // A value that starts with "http" (this also covers https) is used as it
                        // is. Anything else is appended to BASE_DOMAIN, so "/profile-icons/3.png"
                        // becomes BASE_DOMAIN followed by that path.
                        if (!currentAvatar.startsWith("http")) {
                            avatarUrl = BASE_DOMAIN + avatarUrl;
                        }
                        // Glide crops the image to a circle and shows ic_user while loading and
                        // when the load fails.
                        Glide.with(this)
                                .load(avatarUrl)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .placeholder(R.drawable.ic_user)
                                .error(R.drawable.ic_user)
                                .into(userAvatar);
                    } else {
                        userAvatar.setImageResource(R.drawable.ic_user);
                    }
                }

            } else {
                // The signed-in text fields are not cleared here. They are hidden along with
                // loggedInLayout and rewritten on the next successful load.
                if (loggedOutLayout != null) loggedOutLayout.setVisibility(View.VISIBLE);
                if (loggedInLayout != null) loggedInLayout.setVisibility(View.GONE);
                if (watchlistItem != null) watchlistItem.setVisibility(View.GONE);
                if (continueWatchingItem != null) continueWatchingItem.setVisibility(View.GONE);
                if (favoritesItem != null) favoritesItem.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            logError("updateUI Error", e);
        }
    }

    private void showEditProfileDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_edit_profile);
        // Makes the dialog full width and as tall as its content. The transparent window
        // background lets the layout's own background show.
        dialog.getWindow().setLayout(
                android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        EditText etUsername = dialog.findViewById(R.id.etUsername);
        EditText etBio = dialog.findViewById(R.id.etBio);
        Switch switchAutoNext = dialog.findViewById(R.id.switchAutoNext);
        Switch switchAutoplay = dialog.findViewById(R.id.switchAutoplay);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnSave = dialog.findViewById(R.id.btnSave);
        RecyclerView gridAvatars = dialog.findViewById(R.id.gridAvatars);
        // The avatar choices scroll in a single horizontal row.
        gridAvatars.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ImageView btnBack = dialog.findViewById(R.id.btnBack);
        dialogAvatarPreview = dialog.findViewById(R.id.currentAvatarPreview);

        if (etUsername != null) etUsername.setText(currentUsername);
        if (etBio != null) etBio.setText(currentBio);
        // Only an exact 1 shows as on. Any other server value shows as off and is sent back as "0"
        // if saved.
        if (switchAutoNext != null) switchAutoNext.setChecked(autoNext == 1);
        if (switchAutoplay != null) switchAutoplay.setChecked(autoPlay == 1);

        if (dialogAvatarPreview != null) {
            // The preview loads only when an avatar is set and isn't the text "null". Otherwise
            // the layout's default image stays.
            if (!TextUtils.isEmpty(currentAvatar) && !"null".equals(currentAvatar)) {
                String avatarUrl = currentAvatar;
                if (!currentAvatar.startsWith("http")) {
                    avatarUrl = BASE_DOMAIN + avatarUrl;
                }
                Glide.with(this)
                        .load(avatarUrl)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(dialogAvatarPreview);
            }
            // Clearing the field on dismiss stops a late avatar pick or fetch from loading into a
            // closed dialog.
            dialog.setOnDismissListener(d -> dialogAvatarPreview = null);
        }

        // Attaches the picker now when the avatar list is cached, or later when the async fetch
        // finishes.
        loadPredefinedAvatarsRecycler(gridAvatars);

        RelativeLayout avatarChangeContainer = dialog.findViewById(R.id.avatarChangeContainer);

        if (btnBack != null) {
            btnBack.setOnClickListener(v -> dialog.dismiss());
        }
        if (btnCancel != null) {
            btnCancel.setOnClickListener(v -> dialog.dismiss());
        }

        if (btnSave != null) {
            btnSave.setOnClickListener(v -> {
                // Both inputs are trimmed, so a name made only of spaces is rejected as empty.
                String username = etUsername != null ? etUsername.getText().toString().trim() : "";
                String bio = etBio != null ? etBio.getText().toString().trim() : "";
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(this, "Username cannot be empty", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is passed along so that it closes only after the server confirms the
                // update.
                updateProfile(username, bio, dialog, switchAutoNext.isChecked(), switchAutoplay.isChecked());
            });
        }

        dialog.show();
    }

    private void loadPredefinedAvatarsRecycler(RecyclerView gridView) {
        if (!avatarUrls.isEmpty()) {
            gridView.setAdapter(new AvatarRecyclerAdapter(this, avatarUrls, url -> {
                // Strips the domain so the stored value is relative again. BASE_DOMAIN followed by
                // "/profile-icons/3.png" becomes "/profile-icons/3.png". A pick is not reverted on
                // Cancel; the next successful load replaces it.
                currentAvatar = url.replace(BASE_DOMAIN, "");
                if (dialogAvatarPreview != null) {
                    Glide.with(this)
                            .load(url)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(dialogAvatarPreview);
                }
            }));
            return;
        }

        // With an empty cache and no network, the picker gets no adapter and no message is shown.
        if (isNetworkUnavailable()) return;

        Request request = new Request.Builder()
                .url(AVATARS_JSON_URL)
                .get()
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> Toast.makeText(ProfileActivity.this, "Failed to load avatars", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String jsonData = response.body() != null ? response.body().string() : "";

                runOnUiThread(() -> {
                    try {
                        // Expects an object whose "avatars" array holds objects with a "src"
                        // string. A body that isn't JSON lands in the catch and shows "Error
                        // loading avatars".
                        JSONObject json = new JSONObject(jsonData);
                        JSONArray avatarsArray = json.optJSONArray("avatars");
                        // Cleared before the refill, so a repeated fetch doesn't add duplicates to
                        // the shared list.
                        avatarUrls.clear();

                        if (avatarsArray != null) {
                            for (int i = 0; i < avatarsArray.length(); i++) {
                                // A non-object element throws here. Entries added before it stay
                                // in the cache, and no adapter is set for this dialog.
                                JSONObject avatarObj = avatarsArray.getJSONObject(i);
                                String src = avatarObj.optString("src", "");

                                // Entries with an empty src are skipped. Relative sources get
                                // BASE_DOMAIN in front, the same way updateUI handles avatars.
                                if (!TextUtils.isEmpty(src)) {
                                    String avatarUrl = src;
                                    if (!src.startsWith("http")) {
                                        avatarUrl = BASE_DOMAIN + src;
                                    }
                                    avatarUrls.add(avatarUrl);
                                }
                            }
                        }

                        // Uses the same pick handler as the cached path: store the relative path
                        // and refresh the preview if the dialog is still open.
                        AvatarRecyclerAdapter adapter = new AvatarRecyclerAdapter(
                                ProfileActivity.this,
                                avatarUrls,
                                url -> {
                                    currentAvatar = url.replace(BASE_DOMAIN, "");
                                    if (dialogAvatarPreview != null) {
                                        Glide.with(ProfileActivity.this)
                                                .load(url)
                                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                                .into(dialogAvatarPreview);
                                    }
                                }
                        );
                        gridView.setAdapter(adapter);
                    } catch (Exception e) {
                        Toast.makeText(ProfileActivity.this, "Error loading avatars", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void updateProfile(String username, String bio, Dialog dialog, boolean autoNext, boolean autoPlay) {
        if (isNetworkUnavailable()) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        // The caller has already trimmed the bio. This line also turns null into "", so the form
        // always gets a value.
        String bioToSend = (bio != null && !bio.trim().isEmpty()) ? bio.trim() : "";

        // Sent as form fields. For example, auto-next on and autoplay off send auto_next=1 and
        // autoplay=0. The avatar field is the current value, which may have been picked in this
        // dialog.
        FormBody formBody = new FormBody.Builder()
                .add("username", username)
                .add("bio", bioToSend)
                .add("avatar", currentAvatar)
                .add("auto_next", autoNext ? "1" : "0")
                .add("autoplay", autoPlay ? "1" : "0")
                .build();

        Request request = new Request.Builder()
                .url(UPDATE_PROFILE_URL)
                .post(formBody)
                .build();

        if (bubbleLoader != null) {
            bubbleLoader.setVisibility(View.VISIBLE);
            bubbleLoader.start();
        }

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // On failure the dialog stays open, so the user can retry with the same input.
                runOnUiThread(() -> {
                    stopLoaders();
                    Toast.makeText(ProfileActivity.this, "Update failed", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String responseString;
                try {
                    responseString = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    // A connection lost while the body is read is a network failure too.
                    onFailure(call, e);
                    return;
                }

                runOnUiThread(() -> {
                    // The loaders stop before the reply is parsed, so every outcome below leaves
                    // them hidden.
                    stopLoaders();
                    try {
                        JSONObject json = new JSONObject(responseString);
                        boolean success = json.optBoolean("success", false);
                        if (success) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Toast.makeText(ProfileActivity.this, "Profile updated", Toast.LENGTH_SHORT).show();
                            // Reloads with the loader so that the current* fields and the screen
                            // show the values the server saved.
                            loadProfileData(true);
                        } else {
                            // Shows the server's "error" text, or "Update failed" when the server
                            // sends none.
                            String message = json.optString("error", "Update failed");
                            Toast.makeText(ProfileActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(ProfileActivity.this, "Invalid server response", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Same dialog styling as the exit and logout dialogs. Delete calls deleteAccount directly,
     * with no second confirmation.
     */
    private void showDeleteAccountDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Delete Account")
                .setMessage("This action is permanent. Are you sure you want to delete your account?")
                .setPositiveButton("Delete", (d, which) -> deleteAccount())
                .setNegativeButton("Cancel", (d, which) -> d.dismiss())
                .setCancelable(true)
                .create();

        dialog.show();

        try {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_background);
            }

            TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            if (title != null) {
                title.setTextColor(ContextCompat.getColor(this, R.color.dialog_text));
                title.setTypeface(getResources().getFont(R.font.poppins_semibold));
                title.setTextSize(16);
            }

            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null) {
                message.setTextColor(ContextCompat.getColor(this, R.color.dialog_text));
                message.setTypeface(getResources().getFont(R.font.poppins_medium));
                message.setTextSize(14);
                message.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }

            Button deleteButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (deleteButton != null) {
                deleteButton.setTextColor(ContextCompat.getColor(this, R.color.playing_text));
                deleteButton.setTypeface(getResources().getFont(R.font.poppins_semibold));
                deleteButton.setTextSize(14);
            }

            Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (cancelButton != null) {
                cancelButton.setTextColor(ContextCompat.getColor(this, R.color.playing_text));
                cancelButton.setTypeface(getResources().getFont(R.font.poppins_semibold));
                cancelButton.setTextSize(14);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteAccount() {
        if (isNetworkUnavailable()) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        // Built on each call instead of as a constant. It uses the same BASE_DOMAIN prefix as the
        // other endpoints.
        String url = BASE_DOMAIN + "/api/delete-account";

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        if (bubbleLoader != null) {
            bubbleLoader.setVisibility(View.VISIBLE);
            bubbleLoader.start();
        }

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> {
                    stopLoaders();
                    Toast.makeText(ProfileActivity.this, "Delete failed", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String responseString;
                try {
                    responseString = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    // A connection lost while the body is read is a network failure too.
                    onFailure(call, e);
                    return;
                }

                runOnUiThread(() -> {
                    stopLoaders();
                    try {
                        JSONObject json = new JSONObject(responseString);
                        boolean success = json.optBoolean("success", false);
                        // Only a reply with success true wipes local data. Any other reply keeps
                        // the session and shows the server's error text.
                        if (success) {
                            Toast.makeText(ProfileActivity.this, "Account deleted", Toast.LENGTH_LONG).show();
                            clearAllUserData();
                            isLoggedIn = false;
                            currentUsername = "";
                            currentEmail = "";
                            currentAvatar = "";
                            currentBio = "";
                            updateUI();
                        } else {
                            String message = json.optString("error", "Delete failed");
                            Toast.makeText(ProfileActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(ProfileActivity.this, "Error occurred", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Asks for confirmation first. Only the Yes button reaches performLogout, and the styling
     * matches the other dialogs.
     */
    private void logoutUser() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Logout")
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton("Yes", (d, which) -> performLogout())
                .setNegativeButton("No", (d, which) -> d.dismiss())
                .setCancelable(true)
                .create();

        dialog.show();

        try {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_background);
            }

            TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            if (title != null) {
                title.setTextColor(ContextCompat.getColor(this, R.color.dialog_text));
                title.setTypeface(getResources().getFont(R.font.poppins_semibold));
                title.setTextSize(16);
            }

            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null) {
                message.setTextColor(ContextCompat.getColor(this, R.color.dialog_text));
                message.setTypeface(getResources().getFont(R.font.poppins_medium));
                message.setTextSize(14);
                message.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }

            Button yesButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (yesButton != null) {
                yesButton.setTextColor(ContextCompat.getColor(this, R.color.playing_text));
                yesButton.setTypeface(getResources().getFont(R.font.poppins_semibold));
                yesButton.setTextSize(14);
            }

            Button noButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (noButton != null) {
                noButton.setTextColor(ContextCompat.getColor(this, R.color.playing_text));
                noButton.setTypeface(getResources().getFont(R.font.poppins_semibold));
                noButton.setTextSize(14);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void performLogout() {
        // Logout is local only. No request is sent, and the stored token is removed by clearing
        // the preferences.
        clearAllUserData();
        isLoggedIn = false;
        Toast.makeText(ProfileActivity.this, "Logged out successfully", Toast.LENGTH_SHORT).show();
        updateUI();
    }

    private void clearAllUserData() {
        // Clears the whole UserPrefs file, not only authToken. The next fetchUserInfoFromAPI then
        // finds no token and shows the signed-out layout.
        getSharedPreferences("UserPrefs", MODE_PRIVATE).edit().clear().apply();
        // Drops the like cache and fetches the favourite and watchlist manager instances after the
        // preferences are cleared.
        LikeManager.getInstance(this).invalidateCache();
        FavoriteManager.getInstance(this);
        WatchlistManager.getInstance(this);
        isLoggedIn = false;
        currentUsername = "";
        currentEmail = "";
        currentAvatar = "";
        currentBio = "";
        try {
            // Deletes the app cache directory recursively. A failure is only printed, so the UI
            // update below still runs.
            deleteDir(getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateUI();
    }

    /**
     * Works depth first because File.delete removes only empty directories. The return value is
     * whether the directory itself was deleted, and the caller ignores it.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                deleteDir(file);
            }
        }
        return dir.delete();
    }

    private void setupSwipeRefresh() {
        if (swipeRefresh == null) return;

        try {
            // Sets the spinner's arrow and background colours.
            swipeRefresh.setColorSchemeColors(Color.parseColor("#A6D928"));
            swipeRefresh.setProgressBackgroundColorSchemeColor(Color.parseColor("#151515"));

            swipeRefresh.setOnRefreshListener(() -> {
                // Each early exit clears the spinner itself, because no load will run to call
                // stopLoaders.
                if (isActivityDestroyed || isFinishing()) {
                    swipeRefresh.setRefreshing(false);
                    return;
                }

                if (isNetworkUnavailable()) {
                    swipeRefresh.setRefreshing(false);
                    redirectToNoInternet();
                    return;
                }

                // Passes false because the swipe spinner already shows progress. stopLoaders
                // clears it when the load ends.
                loadProfileData(false);
            });
        } catch (Exception e) {
            logError("setupSwipeRefresh Error", e);
        }
    }

    private void setupBottomNav() {
        try {
            if (navHome != null) {
                // Home opens MainActivity without the destroyed check or the loader that the other
                // tabs use.
                navHome.setOnClickListener(v -> {
                    setActiveTab("home");
                    Intent intent = new Intent(ProfileActivity.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                });
            }

            if (navSchedule != null) {
                navSchedule.setOnClickListener(v -> {
                    if (isActivityDestroyed || isFinishing()) return;
                    setActiveTab("schedule");
                    if (bubbleLoader != null) {
                        bubbleLoader.setVisibility(View.VISIBLE);
                        bubbleLoader.start();
                    }
                    Intent intent = new Intent(ProfileActivity.this, ScheduleActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                });
            }

            if (navAnime != null) {
                navAnime.setOnClickListener(v -> {
                    if (isActivityDestroyed || isFinishing()) return;
                    setActiveTab("anime");
                    if (bubbleLoader != null) {
                        bubbleLoader.setVisibility(View.VISIBLE);
                        bubbleLoader.start();
                    }
                    Intent intent = new Intent(ProfileActivity.this, AnimeActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                });
            }

            if (navMovies != null) {
                navMovies.setOnClickListener(v -> {
                    if (isActivityDestroyed || isFinishing()) return;
                    setActiveTab("movies");
                    if (bubbleLoader != null) {
                        bubbleLoader.setVisibility(View.VISIBLE);
                        bubbleLoader.start();
                    }
                    Intent intent = new Intent(ProfileActivity.this, MoviesActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                });
            }

            if (navProfile != null) {
                // The profile tab reloads in place instead of starting a new activity.
                navProfile.setOnClickListener(v -> {
                    if (isActivityDestroyed || isFinishing()) return;
                    setActiveTab("profile");
                    refreshProfile();
                });
            }

            // Highlights the profile tab as soon as the bar is wired.
            setActiveTab("profile");

        } catch (Exception e) {
            logError("setupBottomNav Error", e);
        }
    }

    /**
     * Every tab's background is cleared and every icon reset to inactive grey, then the named tab
     * is highlighted. An unknown name leaves all tabs inactive.
     */
    private void setActiveTab(String tab) {
        try {
            int activeColor = Color.parseColor("#000000");
            int inactiveColor = Color.parseColor("#777777");

            if (navHome != null) navHome.setBackground(null);
            if (navSchedule != null) navSchedule.setBackground(null);
            if (navAnime != null) navAnime.setBackground(null);
            if (navMovies != null) navMovies.setBackground(null);
            if (navProfile != null) navProfile.setBackground(null);
            if (iconHome != null) iconHome.setColorFilter(inactiveColor);
            if (iconSchedule != null) iconSchedule.setColorFilter(inactiveColor);
            if (iconAnime != null) iconAnime.setColorFilter(inactiveColor);
            if (iconMovies != null) iconMovies.setColorFilter(inactiveColor);
            if (iconProfile != null) iconProfile.setColorFilter(inactiveColor);

            switch (tab) {
                case "home":
                    if (navHome != null) navHome.setBackgroundResource(R.drawable.nav_active_bg);
                    if (iconHome != null) iconHome.setColorFilter(activeColor);
                    break;

                case "schedule":
                    if (navSchedule != null) navSchedule.setBackgroundResource(R.drawable.nav_active_bg);
                    if (iconSchedule != null) iconSchedule.setColorFilter(activeColor);
                    break;

                case "anime":
                    if (navAnime != null) navAnime.setBackgroundResource(R.drawable.nav_active_bg);
                    if (iconAnime != null) iconAnime.setColorFilter(activeColor);
                    break;

                case "movies":
                    if (navMovies != null) navMovies.setBackgroundResource(R.drawable.nav_active_bg);
                    if (iconMovies != null) iconMovies.setColorFilter(activeColor);
                    break;

                case "profile":
                    if (navProfile != null) navProfile.setBackgroundResource(R.drawable.nav_active_bg);
                    if (iconProfile != null) iconProfile.setColorFilter(activeColor);
                    break;
            }

        } catch (Exception e) {
            logError("setActiveTab Error", e);
        }
    }

    private boolean isNetworkUnavailable() {
        // Reports offline when the service, the active network or its capabilities are missing, or
        // when a lookup throws.
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    getSystemService(CONNECTIVITY_SERVICE);
            if (cm == null) return true;
            Network network = cm.getActiveNetwork();
            if (network == null) return true;
            NetworkCapabilities caps =
                    cm.getNetworkCapabilities(network);
            if (caps == null) return true;
            // Only Wi-Fi, cellular or Ethernet transports count as online. A Wi-Fi network gives
            // false, while a network with none of these three gives true.
            return !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                    !caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
                    !caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
        } catch (Exception e) {
            return true;
        }
    }

    private void redirectToNoInternet() {
        Intent intent = new Intent(this, NoInternetActivity.class);
        // Passes this class's simple name, "ProfileActivity", so the no-internet screen can tell
        // where it came from.
        intent.putExtra("SOURCE_ACTIVITY", getClass().getSimpleName());
        // NEW_TASK with CLEAR_TASK empties the task, so back cannot return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void stopLoaders() {
        // Posts to the main thread, so the network callbacks can call it directly.
        runOnUiThread(() -> {
            if (bubbleLoader != null) {
                // Fades the loader out over 500 ms, then stops and hides it.
                bubbleLoader.animate()
                        .alpha(0f)
                        .setDuration(500)
                        .withEndAction(() -> {
                            bubbleLoader.stop();
                            bubbleLoader.setVisibility(View.GONE);
                            // Restores full opacity so the next show is visible. loadProfileData
                            // also sets alpha to 1, in case a fade is still running.
                            bubbleLoader.setAlpha(1f);
                        })
                        .start();
            }
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    private void showErrorAndFinish(String message) {
        runOnUiThread(() -> {
            try {
                // The dialog can't be cancelled, so the only way out is OK, which finishes the
                // screen.
                new android.app.AlertDialog.Builder(this)
                        .setTitle("Error")
                        .setMessage(message)
                        .setPositiveButton("OK", (dialog, which) -> finish())
                        .setCancelable(false)
                        .show();
            } catch (Exception e) {
                // If the dialog can't be shown, the screen finishes at once, so the user isn't
                // left on a broken page.
                finish();
            }
        });
    }

    private void logError(String title, Exception e) {
        e.printStackTrace();
        Log.e(TAG, title + ": " + e.getMessage());
    }

    private void refreshProfile() {
        // Always passes false, so the profile tab reloads without the bubble loader.
        loadProfileData(false);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Runs on every touch or key event while this screen is in front.
        App.touch();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.checkAndRestartApp(this);

        if (isNetworkUnavailable()) {
            redirectToNoInternet();
            return;
        }

        // Hides a loader left visible by a navigation click that opened another screen.
        stopLoaders();
        // If the first load from onCreate is still in flight, this call is dropped by the
        // isLoading guard.
        loadProfileData(false);
    }

    @Override
    public void finish() {
        super.finish();
        // Covers every finish path (login, the error dialog and the no-internet redirect), so none
        // of them animates.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy, so a clock tick already queued sees it and stops
        // rescheduling.
        isActivityDestroyed = true;
        if (badgeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(badgeReceiver);
        }
        super.onDestroy();
    }
}
