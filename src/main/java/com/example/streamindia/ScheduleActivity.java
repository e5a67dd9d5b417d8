/*
 * Shows upcoming cricket and football matches from one HTTP endpoint, filters them by sport tab,
 * and lets the user set or cancel an exact alarm 15 minutes before a match starts. onCreate builds
 * the request URL from the device time zone, then fetchMatches and fetchFromCombineApi download
 * the JSON off the main thread. parseMatchesArray and parseMatchItem turn it into MatchItem
 * objects, which are sorted, deduplicated and stored in allMatches back on the UI thread.
 * filterMatches copies the current sport's subset into filteredMatches and into the adapter
 * through a DiffUtil pass. Reminder state lives in the database, with the reminderStatus map as an
 * in-memory cache in front of it, and every network check that fails sends the user to
 * NoInternetActivity.
 */
package com.example.streamindia;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen that hosts the match schedule; it owns the fetched data, the reminder cache and the alarm
 * scheduling, and the nested adapter calls back into it for reminder state and toggling.
 */
public class ScheduleActivity extends AppCompatActivity {

    /**
     * Loading indicator; it is started and made visible while a fetch or tab switch runs, then
     * faded out and stopped when results are applied.
     */
    private BubbleLoader bubbleLoader;
    private RecyclerView matchRecyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private TextView txtNoMatches;

    // Top navigation elements
    private TextView notificationBadge;
    /**
     * Registered in onCreate for the local action "BADGE_UPDATE" and unregistered in onDestroy, so
     * the badge count refreshes while this screen exists.
     */
    private BroadcastReceiver badgeReceiver;

    // Bottom navigation icon references
    private ImageView iconHome, iconSchedule, iconAnime, iconMovies, iconProfile;

    /**
     * Holds "All", "Cricket" or "Football". filterMatches reapplies it after each fetch, so a
     * pull-to-refresh keeps the tab the user chose.
     */
    private String currentSportFilter = "All";

    // Reminder storage
    private DatabaseHelper databaseHelper;
    /**
     * Cache of match id to reminded flag. isMatchReminded fills it from the database on a miss,
     * and setReminder and removeReminder overwrite entries. It is never cleared while the activity
     * lives, so a cached value wins over later database changes made elsewhere.
     */
    private final Map<String, Boolean> reminderStatus = new HashMap<>();

    // Match data storage
    private final List<MatchItem> allMatches = new ArrayList<>();
    /**
     * allMatches is the whole sorted, deduplicated result of the last fetch; filteredMatches is
     * the subset for currentSportFilter in the same order as the adapter's rows.
     * updateReminderButton and onRequestPermissionsResult use an index in filteredMatches as an
     * adapter position, so the two lists must stay in step.
     */
    private final List<MatchItem> filteredMatches = new ArrayList<>();
    /**
     * Created in setupRecyclerView with its own empty list; filterMatches checks it for null
     * before pushing data.
     */
    private ScheduleAdapter adapter;

    // Sports tabs
    private View tabAll, tabCricket, tabFootball;
    private TextView textAll, textCricket, textFootball;

    // Combine API URL
    private String combineApiUrl;

    /**
     * Order matters here: the layout must be set before initViews looks up views, initViews must
     * run before the setup methods that dereference those fields, and generateCombineApiUrl must
     * run before fetchMatches reads combineApiUrl.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of any view or data setup.
        App.checkAndRestartApp(this);
        super.onCreate(savedInstanceState);

        // Disable system navigation animations
        overridePendingTransition(0, 0);

        setContentView(R.layout.activity_schedule);

        // Status and navigation bars get the same dark color as the screen background.
        getWindow().setStatusBarColor(android.graphics.Color.parseColor("#0e0e0e"));
        getWindow().setNavigationBarColor(android.graphics.Color.parseColor("#0e0e0e"));

        // Initialize database
        databaseHelper = new DatabaseHelper(this);

        // Create notification channel
        createNotificationChannel();

        // Generate combine API URL with timezone
        generateCombineApiUrl();

        // Every setup call below dereferences fields assigned here without null checks, so this
        // call cannot move after them.
        initViews();

        // Initialize broadcast receiver for badge updates
        badgeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateNotificationBadge();
            }
        };
        // Any local broadcast with the action "BADGE_UPDATE" from elsewhere in the app re-reads
        // the unread count through updateNotificationBadge.
        LocalBroadcastManager.getInstance(this).registerReceiver(badgeReceiver,
                new IntentFilter("BADGE_UPDATE"));

        // Also attaches a scroll listener to matchRecyclerView, so it depends on initViews having
        // found that view.
        setupSwipeRefresh();
        setupSportTabs();
        setupRecyclerView();
        // Ends by calling setActiveTab("schedule"), which uses the bottom icons found in
        // initViews.
        setupBottomNav();

        // Initialize notification badge
        updateNotificationBadge();

        // Start fetching data - will check internet first
        fetchMatches();

        // Setup back press handler
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back does not simply close the screen; the user must confirm, and a yes closes
                // the whole task through finishAffinity.
                showExitConfirmationDialog();
            }
        });
    }

    /**
     * Posted through runOnUiThread so it is safe to call from the broadcast receiver as well as
     * from click handlers. A count of 12 shows "9+", a count of 3 shows "3", and 0 hides the
     * badge.
     */
    private void updateNotificationBadge() {
        runOnUiThread(() -> {
            if (notificationBadge != null) {
                int count = NotificationCounter.getUnreadCount(this);
                if (count > 0) {
                    notificationBadge.setVisibility(View.VISIBLE);
                    notificationBadge.setText(count > 9 ? "9+" : String.valueOf(count));
                } else {
                    notificationBadge.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The device zone id is appended as the tz query parameter. It is rebuilt before each
     * pull-to-refresh, so a change of device zone takes effect on the next refresh.
     */
    private void generateCombineApiUrl() {
        // Get device timezone
        String timeZone = TimeZone.getDefault().getID();
        combineApiUrl = Config.COMBINE_API + "/api/upcoming?tz=" + timeZone;
        Log.d("ScheduleActivity", "Combine API URL: " + combineApiUrl);
    }

    /**
     * Skips the dialog when the activity is already finishing, where showing a window could fail.
     */
    private void showExitConfirmationDialog() {
        if (isFinishing()) return;

        // Yes calls finishAffinity, which finishes this activity and the ones below it in the same
        // task.
        AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.exit_confirmation))
                .setPositiveButton(getString(R.string.yes), (d, which) -> finishAffinity())
                .setNegativeButton(getString(R.string.no), (d, which) -> d.dismiss())
                .setCancelable(true)
                .create();

        // The styling below runs after show() because the title, message and button views exist
        // only once the dialog has built its layout; looked up earlier they come back null and the
        // checks would skip all styling.
        dialog.show();

        // Any failure while styling is logged and the dialog stays open with its default look.
        try {
            // Set dialog background
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_background);
            }

            // Title style
            TextView titleView = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            if (titleView != null) {
                titleView.setTextColor(ContextCompat.getColor(this, R.color.dialog_text));
                titleView.setTypeface(getResources().getFont(R.font.poppins_semibold));
                titleView.setTextSize(16f);
            }

            // Message style
            TextView messageView = dialog.findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setTextColor(ContextCompat.getColor(this, R.color.dialog_text));
                messageView.setTypeface(getResources().getFont(R.font.poppins_medium));
                messageView.setTextSize(14f);
                messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }

            // Buttons style
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (positiveButton != null) {
                positiveButton.setTextColor(ContextCompat.getColor(this, R.color.playing_text));
                positiveButton.setTypeface(getResources().getFont(R.font.poppins_semibold));
                positiveButton.setTextSize(14f);
            }

            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (negativeButton != null) {
                negativeButton.setTextColor(ContextCompat.getColor(this, R.color.playing_text));
                negativeButton.setTypeface(getResources().getFont(R.font.poppins_semibold));
                negativeButton.setTextSize(14f);
            }

        } catch (Exception e) {
            Log.e("ScheduleActivity", "Unexpected error", e);
        }
    }

    /**
     * Called on every onCreate. Creating a channel whose id already exists does not reset the
     * importance the user set, which is why areNotificationsBlocked can still see a channel the
     * user turned off.
     */
    private void createNotificationChannel() {
        String channelId = "MATCH_REMINDER_CHANNEL";
        String channelName = "Match Reminders";
        String channelDescription = "Notifications for match reminders";

        // IMPORTANCE_HIGH lets reminder notifications appear as heads-up alerts.
        NotificationChannel channel = new NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_HIGH
        );
        channel.setDescription(channelDescription);
        channel.enableLights(true);
        channel.setLightColor(android.graphics.Color.GREEN);
        channel.enableVibration(true);

        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Checks run in this order, and each failing one ends the method: notifications blocked,
     * reminder time already past, exact alarms not allowed. Only after all pass is the match
     * persisted, the alarm scheduled, the cache updated and the row rebound.
     */
    private void setReminder(MatchItem match) {
        try {
            // When notifications are blocked: on API 33+ with
            // POST_NOTIFICATIONS missing, the runtime prompt is shown, and
            // onRequestPermissionsResult carries on with the reminder. Otherwise the channel has
            // been turned off, and only system settings can turn it back on.
            if (areNotificationsBlocked()) {
                if (Build.VERSION.SDK_INT >= 33
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The sign bit is dropped: a negative request code throws.
                    requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            match.getMatchId().hashCode() & 0x7fffffff);
                    return;
                }
                showNotificationPermissionDialog();
                return;
            }

            // The reminder time is the start time minus 15 minutes. For a 20:00 start it is 19:45,
            // so a tap at 19:50 is rejected by the check below.
            long reminderTime = match.getReminderTimeInMillis();
            long currentTime = System.currentTimeMillis();

            if (reminderTime <= currentTime) {
                Toast.makeText(this, "Match is starting soon. Cannot set reminder.", Toast.LENGTH_SHORT).show();
                return;
            }

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            // From API 31 exact alarms need a separate permission. Without it the user is sent to
            // the system screen and must tap Remind again afterwards; nothing resumes on its own.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (!alarmManager.canScheduleExactAlarms()) {
                    Toast.makeText(this, "Please allow exact alarms in settings", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                    startActivity(intent);
                    return;
                }
            }

            // Set before the database write, which receives this same MatchItem with the flag and
            // time already filled in.
            match.setReminded(true);
            match.setReminderTime(reminderTime);

            databaseHelper.addOrUpdateReminder(match);

            // The extras travel with the broadcast that the alarm delivers to ReminderReceiver
            // when it fires.
            Intent intent = new Intent(this, ReminderReceiver.class);
            intent.putExtra("match_id", match.getMatchId());
            intent.putExtra("match_name", match.getMatchName());
            intent.putExtra("team1", match.getTeam1());
            intent.putExtra("team2", match.getTeam2());
            intent.putExtra("event_name", match.getEventName());

            // Intents to the same receiver with the same request code count as one PendingIntent,
            // whatever their extras. Keying on matchId.hashCode() gives each match its own alarm,
            // and FLAG_UPDATE_CURRENT replaces the extras if the same match is reminded again.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    this,
                    match.getMatchId().hashCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            // RTC_WAKEUP takes wall-clock milliseconds and wakes the device, and the
            // AllowWhileIdle variant still fires in Doze.
            alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    reminderTime,
                    pendingIntent
            );

            // Updating the cache lets the rebind triggered next read true without a database
            // query.
            reminderStatus.put(match.getMatchId(), true);
            updateReminderButton(match.getMatchId(), true);

            Log.d("REMINDER", "Alarm set at " + new java.util.Date(reminderTime));

        } catch (SecurityException e) {
            Log.e("REMINDER_ERROR", "Exact alarm permission denied", e);
            Toast.makeText(this, "Failed to set reminder", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("REMINDER_ERROR", "Failed to set reminder", e);
            Toast.makeText(this, "Failed to set reminder", Toast.LENGTH_SHORT).show();
        }
    }

    // Returns true when notifications are blocked (permission missing or reminder channel disabled)
    private boolean areNotificationsBlocked() {
        // Reports true when, on API 33 or later, POST_NOTIFICATIONS is not granted, or when the
        // reminder channel exists with importance NONE because the user switched it off.
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }

        // A missing channel is not treated as blocked: the channel is recreated and false is
        // returned.
        NotificationChannel channel = notificationManager
                .getNotificationChannel("MATCH_REMINDER_CHANNEL");
        if (channel != null) {
            return channel.getImportance() == NotificationManager.IMPORTANCE_NONE;
        }

        createNotificationChannel();
        return false;
    }

    /**
     * Shown when only system settings can re-enable notifications; Open Settings jumps to this
     * app's notification page, and the styling matches the exit dialog.
     */
    private void showNotificationPermissionDialog() {
        AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("Notifications Required")
                .setMessage("To set match reminders, please enable notifications in your device settings.")
                .setPositiveButton("Open Settings", (d, which) -> {
                    openNotificationSettings();
                    d.dismiss();
                })
                .setNegativeButton("Cancel", (d, which) -> d.dismiss())
                .setCancelable(true)
                .create();

        dialog.show();

        // Apply custom dialog styling
        try {
            // Set dialog background
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_background);
            }

            // Title style
            TextView titleView = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            if (titleView != null) {
                titleView.setTextColor(ContextCompat.getColor(this, R.color.dialog_text));
                titleView.setTypeface(getResources().getFont(R.font.poppins_semibold));
                titleView.setTextSize(16f);
            }

            // Message style
            TextView messageView = dialog.findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setTextColor(ContextCompat.getColor(this, R.color.dialog_text));
                messageView.setTypeface(getResources().getFont(R.font.poppins_medium));
                messageView.setTextSize(14f);
                messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }

            // Buttons style
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (positiveButton != null) {
                positiveButton.setTextColor(ContextCompat.getColor(this, R.color.playing_text));
                positiveButton.setTypeface(getResources().getFont(R.font.poppins_semibold));
                positiveButton.setTextSize(14f);
            }

            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (negativeButton != null) {
                negativeButton.setTextColor(ContextCompat.getColor(this, R.color.playing_text));
                negativeButton.setTypeface(getResources().getFont(R.font.poppins_semibold));
                negativeButton.setTextSize(14f);
            }

        } catch (Exception e) {
            Log.e("ScheduleActivity", "Unexpected error", e);
        }
    }

    /**
     * EXTRA_APP_PACKAGE points the settings screen at this package's own notification page instead
     * of the global list.
     */
    private void openNotificationSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request code is the hash of a match id without its sign bit, matched the same way.
        // The match is searched in the current filteredMatches, so if the sport filter changed
        // while the permission prompt was open, it is not found and nothing happens.
        if (requestCode > 0) {
            MatchItem matchToSetReminder = null;
            int position = -1;

            // Linear search over the visible rows; the first match whose masked hash equals the
            // request code is taken.
            for (int i = 0; i < filteredMatches.size(); i++) {
                if ((filteredMatches.get(i).getMatchId().hashCode() & 0x7fffffff) == requestCode) {
                    matchToSetReminder = filteredMatches.get(i);
                    position = i;
                    break;
                }
            }

            // Only one permission is requested, so grantResults[0] is its result; an empty array
            // means the prompt was cancelled and is handled like a denial.
            if (matchToSetReminder != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Goes through setReminderAfterPermission, which re-runs every check but never
                // asks for the permission again.
                setReminderAfterPermission(matchToSetReminder);
                matchToSetReminder.setReminded(true);
                // The index found in filteredMatches doubles as the adapter position because the
                // two lists hold the same order.
                adapter.notifyItemChanged(position);
            } else if (matchToSetReminder != null) {
                Toast.makeText(this, "Notification permission denied. Cannot set reminder.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same steps as setReminder, minus the runtime-permission branch: if notifications are still
     * blocked after the prompt, the settings dialog is shown instead of prompting again. A
     * SecurityException from the alarm call falls into the general catch here.
     */
    private void setReminderAfterPermission(MatchItem match) {
        if (areNotificationsBlocked()) {
            showNotificationPermissionDialog();
            return;
        }

        try {
            long reminderTime = match.getReminderTimeInMillis();
            long currentTime = System.currentTimeMillis();

            if (reminderTime <= currentTime) {
                Toast.makeText(this, "Match is starting soon. Cannot set reminder.", Toast.LENGTH_SHORT).show();
                return;
            }

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (!alarmManager.canScheduleExactAlarms()) {
                    Toast.makeText(this, "Please allow exact alarms in settings", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                    startActivity(intent);
                    return;
                }
            }

            match.setReminded(true);
            match.setReminderTime(reminderTime);
            databaseHelper.addOrUpdateReminder(match);

            Intent intent = new Intent(this, ReminderReceiver.class);
            intent.putExtra("match_id", match.getMatchId());
            intent.putExtra("match_name", match.getMatchName());
            intent.putExtra("team1", match.getTeam1());
            intent.putExtra("team2", match.getTeam2());
            intent.putExtra("event_name", match.getEventName());

            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    this,
                    match.getMatchId().hashCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    reminderTime,
                    pendingIntent
            );

            reminderStatus.put(match.getMatchId(), true);
            updateReminderButton(match.getMatchId(), true);

            Log.d("REMINDER", "Alarm set at " + new java.util.Date(reminderTime));

        } catch (Exception e) {
            Log.e("REMINDER_ERROR", "Failed to set reminder", e);
            Toast.makeText(this, "Failed to set reminder", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the first row with this id is updated. If the match is not in the current filter,
     * nothing changes on screen while the cache and database still hold the new state.
     */
    private void updateReminderButton(String matchId, boolean isReminded) {
        for (int i = 0; i < filteredMatches.size(); i++) {
            if (filteredMatches.get(i).getMatchId().equals(matchId)) {
                filteredMatches.get(i).setReminded(isReminded);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * The Intent is rebuilt without extras; since extras do not take part in PendingIntent
     * matching, the same receiver and request code identify the alarm made in setReminder, and
     * cancel removes it.
     */
    private void removeReminder(MatchItem match) {
        try {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(this, ReminderReceiver.class);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    this,
                    match.getMatchId().hashCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            alarmManager.cancel(pendingIntent);

            databaseHelper.removeReminder(match.getMatchId());

            // Writing false into the cache keeps the next bind from showing the row as reminded.
            reminderStatus.put(match.getMatchId(), false);
            match.setReminded(false);

            Log.d("REMINDER", "Match reminder removed");
        } catch (Exception e) {
            Log.e("ScheduleActivity", "Unexpected error", e);
        }
    }

    /**
     * Cache first, database on a miss. The first bind of a given id queries the database and
     * stores the answer, and later binds read only the map.
     */
    private boolean isMatchReminded(String matchId) {
        if (reminderStatus.containsKey(matchId)) {
            return Boolean.TRUE.equals(reminderStatus.get(matchId));
        }

        boolean isReminded = databaseHelper.isMatchReminded(matchId);
        reminderStatus.put(matchId, isReminded);
        return isReminded;
    }

    // Initialize UI components
    private void initViews() {
        // Top navigation controls
        View btnSearch = findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(v -> {
            Intent intent = new Intent(ScheduleActivity.this, SearchActivity.class);
            startActivity(intent);
        });

        View btnNotification = findViewById(R.id.btnNotification);
        // The counter is reset and the badge refreshed before the notification list opens, so the
        // badge is already hidden when the user comes back.
        btnNotification.setOnClickListener(v -> {
            NotificationCounter.resetCount(this);
            updateNotificationBadge();

            Intent intent = new Intent(ScheduleActivity.this, NotificationActivity.class);
            startActivity(intent);
        });

        // Notification badge
        notificationBadge = findViewById(R.id.notificationBadge);

        ImageView btnTelegram = findViewById(R.id.btnTelegram);
        // The view is optional in the layout; when it is absent no handler is attached.
        if (btnTelegram != null) {
            btnTelegram.setOnClickListener(v -> {
                App.openTelegram(ScheduleActivity.this);
            });
        }

        // Sports tabs
        tabAll = findViewById(R.id.tabAll);
        tabCricket = findViewById(R.id.tabCricket);
        tabFootball = findViewById(R.id.tabFootball);
        textAll = findViewById(R.id.tabAllText);
        textCricket = findViewById(R.id.tabCricketText);
        textFootball = findViewById(R.id.tabFootballText);

        // These four views are used by the refresh, filtering and empty-state code without null
        // checks in several places, so the layout must contain them.
        matchRecyclerView = findViewById(R.id.matchRecyclerView);
        bubbleLoader = findViewById(R.id.bubbleLoader);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        txtNoMatches = findViewById(R.id.txtNoMatches);

        // Bottom navigation icons
        iconHome = findViewById(R.id.iconHome);
        iconSchedule = findViewById(R.id.iconSchedule);
        iconAnime = findViewById(R.id.iconAnime);
        iconMovies = findViewById(R.id.iconMovies);
        iconProfile = findViewById(R.id.iconProfile);
    }

    /**
     * Spinner arrow and background colors for the pull-to-refresh control.
     */
    private void setupSwipeRefresh() {
        swipeRefresh.setColorSchemeColors(Color.parseColor("#A6D928"));
        swipeRefresh.setProgressBackgroundColorSchemeColor(Color.parseColor("#151515"));

        // Offline, the spinner is stopped before leaving for NoInternetActivity. Online, the URL
        // is rebuilt so the current device zone is sent, then a full fetch runs.
        swipeRefresh.setOnRefreshListener(() -> {
            // Check internet before refreshing
            if (isNetworkUnavailable()) {
                swipeRefresh.setRefreshing(false);
                redirectToNoInternet();
                return;
            }
            generateCombineApiUrl();
            fetchMatches();
        });

        matchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) is false only when the list is at its top, so the pull
                // gesture refreshes from the top but does not steal a scroll-up in the middle of
                // the list. The flag changes only on scroll events.
                swipeRefresh.setEnabled(!recyclerView.canScrollVertically(-1));
            }
        });
    }

    /**
     * These strings must match the cases in setSportFilter; they are compared case-insensitively
     * with each match's sport_category.
     */
    private void setupSportTabs() {
        tabAll.setOnClickListener(v -> setSportFilter("All"));
        tabFootball.setOnClickListener(v -> setSportFilter("Football"));
        tabCricket.setOnClickListener(v -> setSportFilter("Cricket"));
    }

    /**
     * Filtering needs no network once data is loaded; only an empty allMatches while offline
     * redirects. Timeline: at 0 ms the list and empty text fade out over 300 ms; at 300 ms they
     * are hidden, the loader starts and tabs restyle; at 700 ms the filter applies, the loader
     * fades over 400 ms and the result fades in over 600 ms.
     */
    private void setSportFilter(String sport) {
        // Check internet before filtering
        if (isNetworkUnavailable() && allMatches.isEmpty()) {
            redirectToNoInternet();
            return;
        }

        // Stored right away, so a fetch that completes during the animation already filters by the
        // new tab.
        currentSportFilter = sport;

        if (matchRecyclerView != null) {
            matchRecyclerView.animate().alpha(0f).setDuration(300).start();
        }
        if (txtNoMatches != null) {
            txtNoMatches.animate().alpha(0f).setDuration(300).start();
        }

        // Both delayed steps are posted to the main looper, so they may touch views directly.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (matchRecyclerView != null) matchRecyclerView.setVisibility(View.GONE);
            if (txtNoMatches != null) txtNoMatches.setVisibility(View.GONE);

            if (bubbleLoader != null) {
                bubbleLoader.setVisibility(View.VISIBLE);
                bubbleLoader.setAlpha(1f);
                bubbleLoader.start();
            }

            // All tabs are reset before one is highlighted; a sport string matching no case leaves
            // every tab unhighlighted.
            tabAll.setBackground(ContextCompat.getDrawable(this, R.drawable.tab_not_active_bg));
            tabFootball.setBackground(ContextCompat.getDrawable(this, R.drawable.tab_not_active_bg));
            tabCricket.setBackground(ContextCompat.getDrawable(this, R.drawable.tab_not_active_bg));

            textAll.setTextColor(Color.WHITE);
            textCricket.setTextColor(Color.WHITE);
            textFootball.setTextColor(Color.WHITE);

            switch (sport) {
                case "All":
                    tabAll.setBackground(ContextCompat.getDrawable(this, R.drawable.active_tab_bg));
                    textAll.setTextColor(Color.BLACK);
                    break;
                case "Football":
                    tabFootball.setBackground(ContextCompat.getDrawable(this, R.drawable.active_tab_bg));
                    textFootball.setTextColor(Color.BLACK);
                    break;
                case "Cricket":
                    tabCricket.setBackground(ContextCompat.getDrawable(this, R.drawable.active_tab_bg));
                    textCricket.setTextColor(Color.BLACK);
                    break;
            }

            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // filterMatches also stops the loader and sets visibility through
                // updateEmptyState; the fades below then run on top of that state.
                filterMatches(sport);

                if (bubbleLoader != null) {
                    bubbleLoader.animate()
                            .alpha(0f)
                            .setDuration(400)
                            .withEndAction(() -> {
                                bubbleLoader.stop();
                                bubbleLoader.setVisibility(View.GONE);
                                bubbleLoader.setAlpha(1f);
                            })
                            .start();
                }

                // Shows the list when the filter kept at least one match, otherwise the no-matches
                // text.
                if (matchRecyclerView != null && !filteredMatches.isEmpty()) {
                    matchRecyclerView.setVisibility(View.VISIBLE);
                    matchRecyclerView.setAlpha(0f);
                    matchRecyclerView.animate().alpha(1f).setDuration(600).start();
                } else if (txtNoMatches != null) {
                    txtNoMatches.setVisibility(View.VISIBLE);
                    txtNoMatches.setAlpha(0f);
                    txtNoMatches.animate().alpha(1f).setDuration(600).start();
                }

            }, 400);

        }, 300);
    }

    // RecyclerView adapter class
    public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ViewHolder> {

        /**
         * The adapter's own copy of the rows, separate from filteredMatches and changed only
         * through updateMatches. The adapter is an inner class so binding can reach the activity's
         * reminder methods and cache.
         */
        private final List<MatchItem> matchList;

        public ScheduleAdapter(List<MatchItem> matchList) {
            this.matchList = matchList;
        }

        /**
         * The diff is computed on the calling thread against the old rows. The list is then
         * replaced and the diff dispatched, in that order, so that rebinds triggered by the
         * dispatch read the new data. For old [A,B,C] and new [B,C,D], A is removed, D inserted,
         * and B and C rebound only if their content differs.
         */
        public void updateMatches(List<MatchItem> newMatches) {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return matchList.size();
                }

                @Override
                public int getNewListSize() {
                    return newMatches.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Row identity is the match id alone, so a match that moved in the sort order
                    // is animated as a move instead of a remove plus insert.
                    return matchList.get(oldItemPosition).getMatchId()
                            .equals(newMatches.get(newItemPosition).getMatchId());
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    MatchItem oldItem = matchList.get(oldItemPosition);
                    MatchItem newItem = newMatches.get(newItemPosition);

                    // The reminder flag and every field a row shows count as content, so a match
                    // whose name, time or image changed is rebound.
                    return oldItem.isReminded() == newItem.isReminded()
                            && Objects.equals(oldItem.getEventName(), newItem.getEventName())
                            && Objects.equals(oldItem.getMatchName(), newItem.getMatchName())
                            && Objects.equals(oldItem.getStartTime(), newItem.getStartTime())
                            && Objects.equals(oldItem.getImageSrc(), newItem.getImageSrc());
                }
            });

            // The incoming list is copied, so later changes to the caller's list do not reach the
            // adapter.
            matchList.clear();
            matchList.addAll(newMatches);
            diffResult.dispatchUpdatesTo(this);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_schedule_match, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Guards against a stale position during a rebind.
            if (position < 0 || position >= matchList.size()) return;

            MatchItem match = matchList.get(position);

            // Reset UI elements
            holder.eventName.setText("");
            // A recycled holder still shows the last row's text, so the fields are cleared before
            // new values are written.
            holder.matchName.setText("");
            holder.matchTimeBadge.setText("");
            holder.matchDay.setText("");

            holder.itemView.setVisibility(View.VISIBLE);
            // Supplies grid-compatible layout params when the inflated view came without any.
            if (holder.itemView.getLayoutParams() == null) {
                holder.itemView.setLayoutParams(
                        new RecyclerView.LayoutParams(
                                RecyclerView.LayoutParams.MATCH_PARENT,
                                RecyclerView.LayoutParams.WRAP_CONTENT
                        )
                );
            }

            // Fresh MatchItems from a fetch start unreminded, so the flag is taken from the cache
            // or database here to keep rows in line with stored reminders.
            boolean isReminded = isMatchReminded(match.getMatchId());
            match.setReminded(isReminded);

            // Set match data
            holder.eventName.setText(match.getEventName());
            holder.matchName.setText(match.getMatchName());
            holder.matchTimeBadge.setText(match.getTimeOnly());
            holder.matchDay.setText(match.getFormattedDate());

            // Reminder button state
            if (isReminded) {
                // Active and inactive states differ in background, label, text color and icon; all
                // four are set in both branches so a recycled row never keeps the other state.
                holder.btnRemind.setBackgroundResource(R.drawable.reminder_active_bg);
                holder.remindText.setText(holder.itemView.getContext().getString(R.string.reminded));
                holder.remindText.setTextColor(android.graphics.Color.BLACK);
                holder.remindIcon.setImageResource(R.drawable.ic_reminder_active);
            } else {
                holder.btnRemind.setBackgroundResource(R.drawable.reminder_inactive_bg);
                holder.remindText.setText(holder.itemView.getContext().getString(R.string.remind));
                holder.remindText.setTextColor(android.graphics.Color.WHITE);
                holder.remindIcon.setImageResource(R.drawable.ic_reminder_inactive);
            }

            // Load match image
            RequestOptions options = new RequestOptions()
                    .transform(new RoundedCorners(50));

            // RoundedCorners(50) rounds with a 50-pixel radius; the placeholder shows while the
            // image loads and also if the load fails.
            String imageUrl = match.getImageSrc();
            if (imageUrl != null && !imageUrl.isEmpty()) {
                Glide.with(holder.matchImage.getContext())
                        .load(imageUrl)
                        .apply(options)
                        .placeholder(R.drawable.placeholder_banner)
                        .error(R.drawable.placeholder_banner)
                        .into(holder.matchImage);
            } else {
                // Loading the placeholder through Glide instead of setting it directly replaces
                // any pending request on the recycled view, so a late image from a previous row
                // cannot overwrite it.
                Glide.with(holder.matchImage.getContext())
                        .load(R.drawable.placeholder_banner)
                        .apply(options)
                        .into(holder.matchImage);
            }

            // Reminder button click
            holder.btnRemind.setOnClickListener(v -> {
                // The flag read here was set during this bind. Removing a reminder then rebinds
                // the row through updateReminderButton, while setReminder rebinds it itself on
                // success.
                if (match.isReminded()) {
                    removeReminder(match);
                    updateReminderButton(match.getMatchId(), false);
                } else {
                    setReminder(match);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Always the size of the adapter's own list, which updateMatches keeps in step with
            // the dispatched diff.
            return matchList.size();
        }

        /**
         * Looks up the row's child views once per inflated view, so binding only sets values.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            ImageView matchImage, remindIcon;
            TextView eventName, matchName, matchTimeBadge, matchDay, remindText;
            LinearLayout btnRemind;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                matchImage = itemView.findViewById(R.id.matchImage);
                matchTimeBadge = itemView.findViewById(R.id.matchTimeBadge);
                eventName = itemView.findViewById(R.id.eventName);
                matchName = itemView.findViewById(R.id.matchName);
                matchDay = itemView.findViewById(R.id.matchDay);
                btnRemind = itemView.findViewById(R.id.btnRemind);
                remindText = itemView.findViewById(R.id.remindText);
                remindIcon = itemView.findViewById(R.id.remindIcon);
            }
        }
    }

    /**
     * The adapter starts empty until the first fetch arrives. The span count is a resource
     * integer, so different configurations can show a different number of columns;
     * OVER_SCROLL_NEVER removes the edge glow.
     */
    private void setupRecyclerView() {
        adapter = new ScheduleAdapter(new ArrayList<>());
        int spanCount = getResources().getInteger(R.integer.schedule_span_count);
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        matchRecyclerView.setLayoutManager(layoutManager);
        matchRecyclerView.setAdapter(adapter);
        matchRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Called on the main thread from onCreate and the refresh listener, where runOnUiThread runs
     * its block at once. Offline, the loader and spinner stop and the screen redirects; online,
     * the loader replaces the list and empty text until results arrive.
     */
    private void fetchMatches() {
        if (isNetworkUnavailable()) {
            runOnUiThread(() -> {
                if (bubbleLoader != null) {
                    bubbleLoader.stop();
                    bubbleLoader.setVisibility(View.GONE);
                }
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                redirectToNoInternet();
            });
            return;
        }

        // Show loader
        runOnUiThread(() -> {
            if (bubbleLoader != null) {
                bubbleLoader.setVisibility(View.VISIBLE);
                bubbleLoader.start();
            }
            if (txtNoMatches != null) {
                txtNoMatches.setVisibility(View.GONE);
            }
            if (matchRecyclerView != null) {
                matchRecyclerView.setVisibility(View.GONE);
            }
        });

        // Directly use combine API
        fetchFromCombineApi(combineApiUrl);
    }

    /**
     * Rechecks the network, then sends an asynchronous GET with a new OkHttpClient for each call.
     * Callbacks run on an OkHttp background thread, so every view change is posted with
     * runOnUiThread. A non-2xx reply stops the indicators without a toast and leaves the current
     * list as it was.
     */
    private void fetchFromCombineApi(String apiUrl) {
        if (isNetworkUnavailable()) {
            runOnUiThread(() -> {
                swipeRefresh.setRefreshing(false);
                if (bubbleLoader != null) {
                    bubbleLoader.stop();
                    bubbleLoader.setVisibility(View.GONE);
                }
                redirectToNoInternet();
            });
            return;
        }

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(apiUrl)
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e("API_ERROR", "Failed to fetch from combine API: " + apiUrl, e);
                runOnUiThread(() -> {
                    swipeRefresh.setRefreshing(false);
                    if (bubbleLoader != null) {
                        bubbleLoader.stop();
                        bubbleLoader.setVisibility(View.GONE);
                    }
                    Toast.makeText(ScheduleActivity.this, "Failed to fetch matches", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (!response.isSuccessful()) {
                    Log.e("API_ERROR", "Response not successful from combine API: " + response.code());
                    // The response is closed explicitly here because the body is never read on
                    // this path.
                    response.close();
                    runOnUiThread(() -> {
                        swipeRefresh.setRefreshing(false);
                        if (bubbleLoader != null) {
                            bubbleLoader.stop();
                            bubbleLoader.setVisibility(View.GONE);
                        }
                    });
                    return;
                }

                try {
                    // A null body becomes an IOException, which the catch below turns into the
                    // "Error loading matches" toast.
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        throw new IOException("Empty response body");
                    }

                    // string() reads the whole body into memory and closes it.
                    String jsonData = responseBody.string();
                    // Expected shape: an object with "status" set to "success" and a "data" object
                    // holding optional "cricket" and "football" objects, each with a "matches"
                    // array. Any other status throws into the catch below.
                    JSONObject rootObject = new JSONObject(jsonData);

                    // Check if status is success
                    String status = rootObject.optString("status");
                    if (!"success".equals(status)) {
                        throw new Exception("API returned non-success status");
                    }

                    // Get data object
                    JSONObject dataObject = rootObject.getJSONObject("data");

                    // Process matches
                    List<MatchItem> combinedMatches = new ArrayList<>();

                    // Parse cricket matches
                    if (dataObject.has("cricket")) {
                        JSONObject cricketObject = dataObject.getJSONObject("cricket");
                        JSONArray cricketMatches = cricketObject.getJSONArray("matches");
                        // An entry that is not a JSON object ends parsing for the rest of that
                        // array; a bad match object only drops itself, because parseMatchItem
                        // returns null for it.
                        parseMatchesArray(cricketMatches, combinedMatches, true);
                    }

                    // Parse football matches
                    if (dataObject.has("football")) {
                        JSONObject footballObject = dataObject.getJSONObject("football");
                        JSONArray footballMatches = footballObject.getJSONArray("matches");
                        parseMatchesArray(footballMatches, combinedMatches, true);
                    }

                    // Sorting and deduplication run on the UI thread because they are followed by
                    // writes to shared lists and the adapter. getStartTimeInMillis is parsed again
                    // on every comparison.
                    runOnUiThread(() -> {
                        // Sort matches by start time
                        combinedMatches.sort(Comparator.comparingLong(MatchItem::getStartTimeInMillis));

                        // Remove duplicates
                        List<MatchItem> uniqueMatches = new ArrayList<>();
                        // Used as a set: since the list is already sorted, the earliest-starting
                        // copy of each id is kept. If id "m1" appears at 18:00 and again at 20:00,
                        // only the 18:00 entry survives.
                        Map<String, Boolean> seenIds = new HashMap<>();

                        for (MatchItem match : combinedMatches) {
                            String id = match.getMatchId();
                            if (!seenIds.containsKey(id)) {
                                uniqueMatches.add(match);
                                seenIds.put(id, true);
                            }
                        }

                        // The lists are replaced only after the whole response parsed, so a failed
                        // fetch never leaves them half-filled.
                        allMatches.clear();
                        allMatches.addAll(uniqueMatches);

                        // Reapplying the current filter keeps the selected tab across refreshes.
                        filterMatches(currentSportFilter);

                        if (bubbleLoader != null) {
                            bubbleLoader.animate()
                                    .alpha(0f)
                                    .setDuration(500)
                                    .withEndAction(() -> {
                                        bubbleLoader.stop();
                                        bubbleLoader.setVisibility(View.GONE);
                                        bubbleLoader.setAlpha(1f);
                                    })
                                    .start();
                        }

                        // Same choice as after a tab switch: list when there are rows, empty text
                        // otherwise.
                        if (matchRecyclerView != null && !filteredMatches.isEmpty()) {
                            matchRecyclerView.setVisibility(View.VISIBLE);
                            matchRecyclerView.setAlpha(0f);
                            matchRecyclerView.animate()
                                    .alpha(1f)
                                    .setDuration(800)
                                    .start();
                        } else if (txtNoMatches != null) {
                            txtNoMatches.setVisibility(View.VISIBLE);
                            txtNoMatches.setAlpha(0f);
                            txtNoMatches.animate()
                                    .alpha(1f)
                                    .setDuration(800)
                                    .start();
                        }
                        swipeRefresh.setRefreshing(false);
                    });

                } catch (Exception e) {
                    Log.e("API_ERROR", "Error parsing combine API response", e);
                    runOnUiThread(() -> {
                        swipeRefresh.setRefreshing(false);
                        if (bubbleLoader != null) {
                            bubbleLoader.stop();
                            bubbleLoader.setVisibility(View.GONE);
                        }
                        Toast.makeText(ScheduleActivity.this, "Error loading matches", Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });
    }

    /**
     * Null results from parseMatchItem are skipped, so resultList only ever receives complete
     * items.
     */
    private void parseMatchesArray(JSONArray matchesArray, List<MatchItem> resultList, boolean isCombinedApi) {
        try {
            for (int i = 0; i < matchesArray.length(); i++) {
                JSONObject matchObj = matchesArray.getJSONObject(i);
                MatchItem matchItem = parseMatchItem(matchObj, isCombinedApi);
                if (matchItem != null) {
                    resultList.add(matchItem);
                }
            }
        } catch (Exception e) {
            Log.e("PARSE_ERROR", "Error parsing matches array", e);
        }
    }

    /**
     * optString returns an empty string for a missing key, so string fields are never null here.
     * With isCombinedApi the nested teams object is required and a missing one drops the match;
     * team names default to "T1" and "T2" when shortName is absent. The other branch accepts flat
     * team_1 and team_2 strings, then the nested form, then falls back to "Team 1" and "Team 2".
     */
    private MatchItem parseMatchItem(JSONObject matchObj, boolean isCombinedApi) {
        try {
            String matchId;
            String sportCategory;
            String eventName;
            String matchName;
            String team1;
            String team2;
            String startTime;
            String imageSrc;

            if (isCombinedApi) {
                matchId = matchObj.optString("match_id");
                sportCategory = matchObj.optString("sport_category");
                eventName = matchObj.optString("event_name");
                matchName = matchObj.optString("match_name");
                startTime = matchObj.optString("start_time");
                imageSrc = matchObj.optString("image_src", "");

                // Parse teams from nested structure
                JSONObject teamsObj = matchObj.getJSONObject("teams");
                team1 = teamsObj.getJSONObject("team_1").optString("shortName", "T1");
                team2 = teamsObj.getJSONObject("team_2").optString("shortName", "T2");
            } else {
                matchId = matchObj.optString("match_id");
                sportCategory = matchObj.optString("sport_category");
                eventName = matchObj.optString("event_name");
                matchName = matchObj.optString("match_name");
                startTime = matchObj.optString("start_time");
                imageSrc = matchObj.optString("image_src", "");

                if (matchObj.has("team_1") && matchObj.has("team_2")) {
                    team1 = matchObj.optString("team_1");
                    team2 = matchObj.optString("team_2");
                } else if (matchObj.has("teams")) {
                    JSONObject teamsObj = matchObj.getJSONObject("teams");
                    team1 = teamsObj.getJSONObject("team_1").optString("shortName", "T1");
                    team2 = teamsObj.getJSONObject("team_2").optString("shortName", "T2");
                } else {
                    team1 = "Team 1";
                    team2 = "Team 2";
                }
            }

            return new MatchItem(
                    matchId,
                    sportCategory,
                    eventName,
                    matchName,
                    team1,
                    team2,
                    startTime,
                    imageSrc
            );

        } catch (Exception e) {
            Log.e("PARSE_ERROR", "Error parsing match item", e);
            return null;
        }
    }

    /**
     * "All" copies every match; any other value keeps matches whose sport_category equals it
     * ignoring case, so "cricket" from the server lands under the Cricket tab. A match with an
     * empty category appears only under All.
     */
    private void filterMatches(String sport) {
        List<MatchItem> filtered = new ArrayList<>();

        if ("All".equals(sport)) {
            filtered.addAll(allMatches);
        } else {
            for (MatchItem match : allMatches) {
                if (sport.equalsIgnoreCase(match.getSportCategory())) {
                    filtered.add(match);
                }
            }
        }

        // filteredMatches and the adapter get the same content in the same order, which keeps list
        // indices usable as adapter positions.
        filteredMatches.clear();
        filteredMatches.addAll(filtered);

        if (adapter != null) {
            adapter.updateMatches(filtered);
        }

        if (bubbleLoader != null) {
            bubbleLoader.stop();
            bubbleLoader.setVisibility(View.GONE);
        }

        updateEmptyState();
    }

    /**
     * Dereferences both views without null checks, so it must only run after initViews.
     */
    private void updateEmptyState() {
        if (filteredMatches.isEmpty()) {
            txtNoMatches.setText(getString(R.string.no_upcoming_matches));
            txtNoMatches.setVisibility(View.VISIBLE);
            matchRecyclerView.setVisibility(View.GONE);
        } else {
            txtNoMatches.setVisibility(View.GONE);
            matchRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    // Check network availability
    private boolean isNetworkUnavailable() {
        // Reports unavailable when the connectivity service, the active network or its
        // capabilities are missing, when the transport is none of Wi-Fi, cellular or Ethernet, or
        // when any exception is thrown.
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return true;
            }

            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return true;
            }

            NetworkCapabilities networkCapabilities =
                    connectivityManager.getNetworkCapabilities(activeNetwork);
            if (networkCapabilities == null) {
                return true;
            }

            boolean hasInternet = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);

            return !hasInternet;
        } catch (Exception e) {
            return true;
        }
    }

    // Redirect to NoInternetActivity with current activity name
    private void redirectToNoInternet() {
        // The simple class name, "ScheduleActivity", is passed as SOURCE_ACTIVITY. NEW_TASK with
        // CLEAR_TASK empties the task, so NoInternetActivity becomes its only activity.
        Intent intent = new Intent(ScheduleActivity.this, NoInternetActivity.class);
        intent.putExtra("SOURCE_ACTIVITY", this.getClass().getSimpleName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    // Bottom navigation setup
    private void setupBottomNav() {
        // Home opens MainActivity but keeps this activity alive, while Anime, Movies and Profile
        // finish it after starting theirs. Schedule only restyles the bar.
        View btnHome = findViewById(R.id.navHome);
        View btnSchedule = findViewById(R.id.navSchedule);
        View btnAnime = findViewById(R.id.navAnime);
        View btnMovies = findViewById(R.id.navMovies);
        View btnProfile = findViewById(R.id.navProfile);

        btnHome.setOnClickListener(v -> {
            setActiveTab("home");
            Intent intent = new Intent(ScheduleActivity.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        });

        btnSchedule.setOnClickListener(v -> {
            setActiveTab("schedule");
        });

        btnAnime.setOnClickListener(v -> {
            setActiveTab("anime");
            // The loader is shown so something moves on screen while the next activity starts.
            if (bubbleLoader != null) {
                bubbleLoader.setVisibility(View.VISIBLE);
                bubbleLoader.start();
            }
            Intent intent = new Intent(ScheduleActivity.this, AnimeActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        });

        btnMovies.setOnClickListener(v -> {
            setActiveTab("movies");
            if (bubbleLoader != null) {
                bubbleLoader.setVisibility(View.VISIBLE);
                bubbleLoader.start();
            }
            Intent intent = new Intent(ScheduleActivity.this, MoviesActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        });

        btnProfile.setOnClickListener(v -> {
            setActiveTab("profile");
            if (bubbleLoader != null) {
                bubbleLoader.setVisibility(View.VISIBLE);
                bubbleLoader.start();
            }
            Intent intent = new Intent(ScheduleActivity.this, ProfileActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        });

        // Highlights this screen's own tab when the bar is first set up.
        setActiveTab("schedule");
    }

    // Update active tab in bottom navigation
    private void setActiveTab(String tabName) {
        // Looks the tab containers up again on each call. Every tab is cleared and every icon
        // grayed before one is highlighted, so an unknown name leaves them all gray.
        int activeIconColor = Color.parseColor("#000000");
        int grayIcon = Color.parseColor("#777777");

        View[] tabViews = new View[]{
                findViewById(R.id.navHome),
                findViewById(R.id.navSchedule),
                findViewById(R.id.navAnime),
                findViewById(R.id.navMovies),
                findViewById(R.id.navProfile)
        };

        // Reset all tabs
        for (View tab : tabViews) {
            tab.setBackground(null);
        }

        // Reset icon colors
        iconHome.setColorFilter(grayIcon);
        iconSchedule.setColorFilter(grayIcon);
        iconAnime.setColorFilter(grayIcon);
        iconMovies.setColorFilter(grayIcon);
        iconProfile.setColorFilter(grayIcon);

        // Activate selected tab
        switch (tabName) {
            case "home":
                findViewById(R.id.navHome)
                        .setBackgroundResource(R.drawable.nav_active_bg);
                iconHome.setColorFilter(activeIconColor);
                break;

            case "schedule":
                findViewById(R.id.navSchedule)
                        .setBackgroundResource(R.drawable.nav_active_bg);
                iconSchedule.setColorFilter(activeIconColor);
                break;

            case "anime":
                findViewById(R.id.navAnime)
                        .setBackgroundResource(R.drawable.nav_active_bg);
                iconAnime.setColorFilter(activeIconColor);
                break;

            case "movies":
                findViewById(R.id.navMovies)
                        .setBackgroundResource(R.drawable.nav_active_bg);
                iconMovies.setColorFilter(activeIconColor);
                break;

            case "profile":
                findViewById(R.id.navProfile)
                        .setBackgroundResource(R.drawable.nav_active_bg);
                iconProfile.setColorFilter(activeIconColor);
                break;
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Runs on every touch or key event delivered to this activity.
        App.touch();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also called in onCreate, so it runs twice when the activity first starts.
        App.checkAndRestartApp(this);

        // Returning to the screen while offline redirects even when matches are already loaded.
        if (isNetworkUnavailable()) {
            redirectToNoInternet();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Covers every finish path, including the redirect and the bottom-bar switches, so no
        // closing animation plays.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        if (badgeReceiver != null) {
            // Unregistered before super.onDestroy, pairing the registration in onCreate.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(badgeReceiver);
        }
        super.onDestroy();
    }

    // Match item class
    public static class MatchItem {
        /**
         * The fields set by the constructor never change. Only the reminder flag and time are
         * mutable.
         */
        private final String matchId;
        private final String sportCategory;
        private final String eventName;
        private final String matchName;
        private final String team1;
        private final String team2;
        /**
         * Expected in the pattern "hh:mm:ss a dd-MM-yyyy"; the three date methods below all parse
         * this same string.
         */
        private final String startTime;
        private final String imageSrc;
        /**
         * Reset on every bind from the reminder cache, so its value on a freshly parsed item is
         * not trusted.
         */
        private boolean isReminded = false;
        /**
         * Zero until a reminder is set; it then holds the alarm's epoch milliseconds.
         */
        private long reminderTime = 0;

        public MatchItem(String matchId, String sportCategory, String eventName, String matchName,
                         String team1, String team2, String startTime, String imageSrc) {
            this.matchId = matchId;
            this.sportCategory = sportCategory;
            this.eventName = eventName;
            this.matchName = matchName;
            this.team1 = team1;
            this.team2 = team2;
            this.startTime = startTime;
            this.imageSrc = imageSrc;
        }

        public String getMatchId() { return matchId; }
        public String getSportCategory() { return sportCategory; }
        public String getEventName() { return eventName; }
        public String getMatchName() { return matchName; }
        public String getTeam1() { return team1; }
        public String getTeam2() { return team2; }
        public String getStartTime() { return startTime; }
        public String getImageSrc() { return imageSrc; }

        public boolean isReminded() { return isReminded; }
        public void setReminded(boolean reminded) { this.isReminded = reminded; }

        public long getReminderTime() { return reminderTime; }
        public void setReminderTime(long time) { this.reminderTime = time; }

        /**
         * A start string that cannot be parsed becomes now plus 2 h (2 * 60 * 60 * 1000 =
         * 7,200,000 ms), so that match sorts after current ones and can still take a reminder. The
         * server writes the AM/PM marker in English, whatever the device language.
         */
        public long getStartTimeInMillis() {
            try {
                // A new formatter is built on each call. It parses in the device's default time
                // zone, the same zone sent as tz in the request URL.
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a dd-MM-yyyy", Locale.ENGLISH);
                Date date = sdf.parse(startTime);
                // A null parse result falls back the same way as a parse error.
                return date != null ? date.getTime() : System.currentTimeMillis() + 2 * 60 * 60 * 1000;
            } catch (ParseException e) {
                Log.e("MatchItem", "Date parse error: " + startTime, e);
                return System.currentTimeMillis() + 2 * 60 * 60 * 1000;
            }
        }

        /**
         * 15 * 60 * 1000 = 900,000 ms. A 19:30 start gives 19:15; an unparseable start gives now
         * plus 1 h 45 min.
         */
        public long getReminderTimeInMillis() {
            return getStartTimeInMillis() - 15 * 60 * 1000;
        }

        /**
         * The parsed time is reformatted as "hh:mm a" in the device locale, so the AM/PM marker
         * follows the device language even though parsing uses English. "07:30:00 PM" plus its
         * date part becomes "07:30 PM".
         */
        public String getTimeOnly() {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a dd-MM-yyyy", Locale.ENGLISH);
                Date date = sdf.parse(startTime);
                if (date != null) {
                    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                    return timeFormat.format(date);
                }
            } catch (ParseException e) {
                Log.e("MatchItem", "Time parse error: " + startTime, e);
            }

            try {
                // Fallback for unparseable input: the first two space-separated tokens, so "19:30
                // local" stays "19:30 local", while a one-word string gives "--:--".
                String[] parts = startTime.split(" ");
                if (parts.length >= 2) {
                    return parts[0] + " " + parts[1];
                }
            } catch (Exception e) {}

            return "--:--";
        }

        /**
         * Shows the date as "MMM dd, yyyy" with month names in the device locale; when parsing
         * fails, the raw start string is shown unchanged.
         */
        public String getFormattedDate() {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a dd-MM-yyyy", Locale.ENGLISH);
                Date date = sdf.parse(startTime);
                if (date != null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
                    return dateFormat.format(date);
                }
            } catch (ParseException e) {
                Log.e("MatchItem", "Date parse error: " + startTime, e);
            }
            return startTime;
        }
    }
}
