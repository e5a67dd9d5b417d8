/*
 * Shows a grid of anime posters for one chosen language, fetched as a single JSON array and
 * filtered on the device. A language tab click goes through loadLanguage, which restyles the tabs,
 * clears the list and shows the bubble loader. fetchAnime then requests the JSON on OkHttp's
 * background thread, keeps the entries for the current language and passes them through ui to the
 * main thread, where stopLoading reveals the grid. The flags isLoading, isTabChange and
 * firstLoadDone are shared by these steps and decide whether a request may start and whether the
 * loader and grid fade. The screen also hosts the notification badge, search, the Telegram button,
 * bottom navigation and an exit dialog on back.
 */
package com.example.streamindia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.util.Log;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnimeActivity extends AppCompatActivity {

    private RecyclerView animeRecycler;
    private AnimeAdapter adapter;
    private GridLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;

    private BubbleLoader bubbleLoader;

    /**
     * Items shown by the adapter, read directly by position; it is replaced wholesale on the main
     * thread after each successful fetch.
     */
    private final List<AnimeListItem> animeList = new ArrayList<>();
    /**
     * Ids already accepted, so an id repeated inside one response is kept only once; it is cleared
     * before every fetch.
     */
    private final Set<String> loadedIds = new HashSet<>();
    /**
     * Language whose tab is active; the parser compares it, lowercased, against each entry's
     * languages and it is saved across recreation.
     */
    private String currentLanguage = "hindi";

    /**
     * Set after the first reveal of the grid; while false, stopLoading fades the loader out and
     * the grid in instead of switching instantly.
     */
    private boolean firstLoadDone = false;
    /**
     * Set by loadLanguage and cleared by stopLoading, so a language switch also gets the fade
     * animation.
     */
    private boolean isTabChange = false;
    /**
     * Guards against overlapping requests: set just before the network call and cleared only at
     * the end of stopLoading.
     */
    private boolean isLoading = false;
    /**
     * Set first thing in onDestroy so late network callbacks and loader animations stop touching
     * views.
     */
    private boolean isDestroyed = false;

    /**
     * One URL serves every language; filtering happens after download.
     */
    private String API_URL = Config.MAIN_API + "/api/anime-data.json";

    private LinearLayout tabHindi, tabTamil, tabTelugu, tabKannada, tabMalayalam, tabBengali;
    private TextView textHindi, textTamil, textTelugu, textKannada, textMalayalam, textBengali;
    private FrameLayout iconBgHindi, iconBgTamil, iconBgTelugu, iconBgKannada, iconBgMalayalam, iconBgBengali;

    private ImageView iconHome, iconSchedule, iconAnime, iconMovies, iconProfile;

    // Notification related
    private TextView notificationBadge;
    /**
     * Listens for local "BADGE_UPDATE" broadcasts; registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver badgeReceiver;

    /**
     * Static, so the client and its disk cache are shared by every instance of this activity and
     * survive recreation.
     */
    private static OkHttpClient httpClient;

    /**
     * One grid card, filled from a JSON entry; image holds the entry's "poster" value and type is
     * uppercased, defaulting to "SERIES".
     */
    static class AnimeListItem {
        String id, title, image, type, rating;
        int subEpisodes, dubEpisodes;
    }

    /**
     * Converts 14dp to pixels for the active tab's end padding, truncating: at density 2.75 it
     * gives 38 (38.5 rounded down).
     */
    private int getTabPadding() {
        float density = getResources().getDisplayMetrics().density;
        return (int) (14 * density);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the app check happens before any of this screen is built.
        App.checkAndRestartApp(this);
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_anime);

        getWindow().setStatusBarColor(Color.parseColor("#0e0e0e"));
        getWindow().setNavigationBarColor(Color.parseColor("#0e0e0e"));

        // Views must be looked up here before the badge, recycler, tabs and bottom nav below use
        // them.
        initViews();

        // Setup notification badge receiver
        badgeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateNotificationBadge();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(
                badgeReceiver, new IntentFilter("BADGE_UPDATE"));
        // Sets the badge once at start, since the receiver only reacts to later broadcasts.
        updateNotificationBadge();

        setupRecycler();
        setupTabs();
        setupSwipe();
        setupBottomNav();

        // Handle back press with exit confirmation dialog
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                showExitConfirmationDialog();
            }
        });

        // A fresh launch loads Hindi. A recreated instance (rotation, restored state) starts with
        // an empty list too, so it loads the tab the old instance showed.
        if (savedInstanceState == null) {
            // The animeList is always empty here, so loadLanguage never takes its early return on
            // either branch.
            animeRecycler.setVisibility(View.GONE);
            bubbleLoader.setVisibility(View.VISIBLE);
            bubbleLoader.setAlpha(1f);
            bubbleLoader.start();
            loadLanguage("hindi");
        } else {
            // Falls back to Hindi if the saved state has no language key.
            loadLanguage(savedInstanceState.getString("language", "hindi"));
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("language", currentLanguage);
    }

    /**
     * Builds the exit dialog; "Yes" finishes every activity in the task and then ends the process
     * with System.exit(0), "No" just dismisses.
     */
    private void showExitConfirmationDialog() {
        if (isFinishing()) return;
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.exit_confirmation))
                .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                    finishAffinity();
                    System.exit(0);
                })
                .setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss())
                .setCancelable(true)
                .create();

        // The dialog is shown before styling because its title, message and buttons only exist
        // after show() builds its content.
        alert.show();

        // Any styling failure is logged and the dialog stays open with its default look.
        try {
            if (alert.getWindow() != null) {
                alert.getWindow().setBackgroundDrawableResource(R.color.dialog_background);
            }

            TextView titleView = alert.findViewById(androidx.appcompat.R.id.alertTitle);
            if (titleView != null) {
                titleView.setTextColor(ContextCompat.getColor(this, R.color.dialog_text));
                titleView.setTypeface(getResources().getFont(R.font.poppins_semibold));
                titleView.setTextSize(16);
            }

            TextView messageView = alert.findViewById(androidx.appcompat.R.id.message);
            if (messageView != null) {
                messageView.setTextColor(ContextCompat.getColor(this, R.color.dialog_text));
                messageView.setTypeface(ResourcesCompat.getFont(this, R.font.poppins_medium));
                messageView.setTextSize(14);
                messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }

            android.widget.Button buttonPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            if (buttonPositive != null) {
                buttonPositive.setTextColor(ContextCompat.getColor(this, R.color.playing_text));
                buttonPositive.setTypeface(getResources().getFont(R.font.poppins_semibold));
                buttonPositive.setTextSize(14);
            }

            android.widget.Button buttonNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (buttonNegative != null) {
                buttonNegative.setTextColor(ContextCompat.getColor(this, R.color.playing_text));
                buttonNegative.setTypeface(getResources().getFont(R.font.poppins_semibold));
                buttonNegative.setTextSize(14);
            }
        } catch (Exception e) {
            Log.e("AnimeActivity", "Error styling dialog", e);
        }
    }

    private void initViews() {
        // Search Button
        findViewById(R.id.btnSearch).setOnClickListener(v ->
                startActivity(new Intent(this, SearchActivity.class))
        );

        // Notification Button
        findViewById(R.id.btnNotification).setOnClickListener(v-> {
            // The unread count is reset and the badge redrawn before opening the notifications
            // screen, so returning shows it hidden.
            NotificationCounter.resetCount(this);
            updateNotificationBadge();
            startActivity(new Intent(this, NotificationActivity.class));
        });

        // Telegram Button
        ImageView telegramBtn = findViewById(R.id.btnTelegram);
        if (telegramBtn != null) {
            telegramBtn.setOnClickListener(v -> {
                App.openTelegram(this);
            });
        }

        // Notification Badge TextView
        notificationBadge = findViewById(R.id.notificationBadge);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        animeRecycler = findViewById(R.id.animeRecycler);
        bubbleLoader = findViewById(R.id.bubbleLoader);

        // Tab containers
        tabHindi = findViewById(R.id.tabHindi);
        tabTamil = findViewById(R.id.tabTamil);
        tabTelugu = findViewById(R.id.tabTelugu);
        tabKannada = findViewById(R.id.tabKannada);
        tabMalayalam = findViewById(R.id.tabMalayalam);
        tabBengali = findViewById(R.id.tabBengali);

        // Icons
        ImageView iconHindi = findViewById(R.id.iconHindi);
        ImageView iconTamil = findViewById(R.id.iconTamil);
        ImageView iconTelugu = findViewById(R.id.iconTelugu);
        ImageView iconKannada = findViewById(R.id.iconKannada);
        ImageView iconMalayalam = findViewById(R.id.iconMalayalam);
        ImageView iconBengali = findViewById(R.id.iconBengali);

        // Icon Background views
        iconBgHindi = findViewById(R.id.iconBgHindi);
        iconBgTamil = findViewById(R.id.iconBgTamil);
        iconBgTelugu = findViewById(R.id.iconBgTelugu);
        iconBgKannada = findViewById(R.id.iconBgKannada);
        iconBgMalayalam = findViewById(R.id.iconBgMalayalam);
        iconBgBengali = findViewById(R.id.iconBgBengali);

        // Text views
        textHindi = findViewById(R.id.textHindi);
        textTamil = findViewById(R.id.textTamil);
        textTelugu = findViewById(R.id.textTelugu);
        textKannada = findViewById(R.id.textKannada);
        textMalayalam = findViewById(R.id.textMalayalam);
        textBengali = findViewById(R.id.textBengali);

        // Bottom nav icons
        iconHome = findViewById(R.id.iconHome);
        iconSchedule = findViewById(R.id.iconSchedule);
        iconAnime = findViewById(R.id.iconAnime);
        iconMovies = findViewById(R.id.iconMovies);
        iconProfile = findViewById(R.id.iconProfile);

        // Load tab icons
        Glide.with(this).load(Config.ANIME_ICONS + "/hindi.webp").into(iconHindi);
        Glide.with(this).load(Config.ANIME_ICONS + "/tamil.webp").into(iconTamil);
        Glide.with(this).load(Config.ANIME_ICONS + "/telugu.webp").into(iconTelugu);
        Glide.with(this).load(Config.ANIME_ICONS + "/kannada.webp").into(iconKannada);
        Glide.with(this).load(Config.ANIME_ICONS + "/malyalam.webp").into(iconMalayalam);
        Glide.with(this).load(Config.ANIME_ICONS + "/bengali.webp").into(iconBengali);
    }

    /**
     * Builds the shared client lazily on first use; it is only called from fetchAnime on the main
     * thread. The cache is 50 MiB in an "anime_http_cache" folder, each call is capped at 30 s
     * overall and connecting at 15 s.
     */
    private OkHttpClient getHttpClient() {
        if (httpClient == null) {
            File cacheDir = new File(getCacheDir(), "anime_http_cache");
            Cache cache = new Cache(cacheDir, 50 * 1024 * 1024);
            httpClient = new OkHttpClient.Builder()
                    .cache(cache)
                    .retryOnConnectionFailure(true)
                    .callTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    /**
     * Picks about one column per 160dp of screen width, with at least two: 411dp gives 2 (2.57
     * truncated), 800dp gives 5.
     */
    private void setupRecycler() {
        int width = getResources().getConfiguration().screenWidthDp;
        int span = (int) (width / 160f);
        if (span < 2) span = 2;

        layoutManager = new GridLayoutManager(this, span);
        animeRecycler.setLayoutManager(layoutManager);
        animeRecycler.setHasFixedSize(true);

        adapter = new AnimeAdapter();
        animeRecycler.setAdapter(adapter);

        // Pull-to-refresh is enabled only while the grid is scrolled to its top, so a downward
        // drag inside the list scrolls instead of refreshing.
        animeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                swipeRefresh.setEnabled(!recyclerView.canScrollVertically(-1));
            }
        });

        // All item animation durations are zeroed so the wholesale notifyDataSetChanged refreshes
        // redraw without animation.
        if (animeRecycler.getItemAnimator() != null) {
            animeRecycler.getItemAnimator().setChangeDuration(0);
            animeRecycler.getItemAnimator().setMoveDuration(0);
            animeRecycler.getItemAnimator().setAddDuration(0);
            animeRecycler.getItemAnimator().setRemoveDuration(0);
        }
    }

    private void setupTabs() {
        tabHindi.setOnClickListener(v -> loadLanguage("hindi"));
        tabTamil.setOnClickListener(v -> loadLanguage("tamil"));
        tabTelugu.setOnClickListener(v -> loadLanguage("telugu"));
        tabKannada.setOnClickListener(v -> loadLanguage("kannada"));
        tabMalayalam.setOnClickListener(v -> loadLanguage("malayalam"));
        tabBengali.setOnClickListener(v -> loadLanguage("bengali"));
    }

    /**
     * Puts all six language tabs in their inactive look before loadLanguage activates one.
     */
    private void resetTabs() {
        resetTab(tabHindi, iconBgHindi, textHindi);
        resetTab(tabTamil, iconBgTamil, textTamil);
        resetTab(tabTelugu, iconBgTelugu, textTelugu);
        resetTab(tabKannada, iconBgKannada, textKannada);
        resetTab(tabMalayalam, iconBgMalayalam, textMalayalam);
        resetTab(tabBengali, iconBgBengali, textBengali);
    }

    /**
     * Inactive look: inactive background, end padding removed, icon circle cleared and label
     * hidden, keeping the other three paddings as they are.
     */
    private void resetTab(View tab, FrameLayout iconBg, TextView text) {
        if (tab != null) {
            tab.setBackgroundResource(R.drawable.tab_inactive_bg);
            int paddingLeft = tab.getPaddingLeft();
            int paddingTop = tab.getPaddingTop();
            int paddingBottom = tab.getPaddingBottom();
            tab.setPadding(paddingLeft, paddingTop, 0, paddingBottom);
        }
        if (iconBg != null) {
            iconBg.setBackground(null);
        }
        if (text != null) {
            text.setVisibility(View.GONE);
        }
    }

    /**
     * Active look: active background, 14dp end padding for the now visible label, and a circle
     * behind the icon.
     */
    private void activateTab(View tab, FrameLayout iconBg, TextView text) {
        if (tab != null) {
            tab.setBackgroundResource(R.drawable.tab_active_bg);
            int paddingLeft = tab.getPaddingLeft();
            int paddingTop = tab.getPaddingTop();
            int paddingBottom = tab.getPaddingBottom();
            int endPadding = getTabPadding();
            tab.setPadding(paddingLeft, paddingTop, endPadding, paddingBottom);
        }
        if (iconBg != null) {
            iconBg.setBackgroundResource(R.drawable.tab_icon_circle);
        }
        if (text != null) {
            text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swipe refresh reloads the current language without showing the bubble loader.
     */
    private void setupSwipe() {
        swipeRefresh.setColorSchemeColors(Color.parseColor("#A6D928"));
        swipeRefresh.setProgressBackgroundColorSchemeColor(Color.parseColor("#151515"));

        swipeRefresh.setOnRefreshListener(() -> {
            // A refresh during a running fetch is dropped and the spinner hidden, since fetchAnime
            // would ignore it anyway.
            if (isLoading) {
                swipeRefresh.setRefreshing(false);
                return;
            }

            if (isNetworkUnavailable()) {
                swipeRefresh.setRefreshing(false);
                redirectToNoInternet();
                return;
            }

            // The list is emptied first so the grid is blank until the new result arrives; with
            // firstLoadDone true and isTabChange false, stopLoading then shows the grid without a
            // fade.
            animeList.clear();
            loadedIds.clear();
            adapter.notifyDataSetChanged();
            fetchAnime(false);
        });
    }

    /**
     * Posts to the main thread because it is also called from the broadcast receiver; counts above
     * 9 show "9+" (12 becomes "9+"), zero or less hides the badge.
     */
    private void updateNotificationBadge() {
        runOnUiThread(() -> {
            if (notificationBadge != null) {
                int unreadCount = NotificationCounter.getUnreadCount(this);
                if (unreadCount > 0) {
                    notificationBadge.setVisibility(View.VISIBLE);
                    if (unreadCount > 9) {
                        notificationBadge.setText("9+");
                    } else {
                        notificationBadge.setText(String.valueOf(unreadCount));
                    }
                } else {
                    notificationBadge.setVisibility(View.GONE);
                }
            }
        });
    }

    // Setup bottom nav
    private void setupBottomNav() {
        // Home Button
        findViewById(R.id.navHome).setOnClickListener(v -> {
            setActiveTab("home");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });

        // Schedule Button  
        findViewById(R.id.navSchedule).setOnClickListener(v -> {
            setActiveTab("schedule");

            // Show loader immediately and start animation
            if (bubbleLoader != null) {
                bubbleLoader.setVisibility(View.VISIBLE);
                bubbleLoader.start();
            }

            startActivity(new Intent(this, ScheduleActivity.class));
            overridePendingTransition(0, 0);
            finish();
        });

        // Anime Button (Current page)
        findViewById(R.id.navAnime).setOnClickListener(v -> {
            // Already on this screen, so only the highlight is redrawn.
            setActiveTab("anime");
        });

        // Movies Button  
        findViewById(R.id.navMovies).setOnClickListener(v -> {
            setActiveTab("movies");

            // Show loader immediately and start animation
            if (bubbleLoader != null) {
                bubbleLoader.setVisibility(View.VISIBLE);
                bubbleLoader.start();
            }

            startActivity(new Intent(this, MoviesActivity.class));
            overridePendingTransition(0, 0);
            finish();
        });

        // Profile Button
        findViewById(R.id.navProfile).setOnClickListener(v -> {
            setActiveTab("profile");

            // Show loader immediately and start animation
            if (bubbleLoader != null) {
                bubbleLoader.setVisibility(View.VISIBLE);
                bubbleLoader.start();
            }

            startActivity(new Intent(this, ProfileActivity.class));
            overridePendingTransition(0, 0);
            finish();
        });

        // Highlights Anime as the starting state of the bar.
        setActiveTab("anime");
    }

    /**
     * Reports no usable network when any lookup is null, throws, or the active network has none of
     * Wi-Fi, cellular or Ethernet transport; a network with only another transport, such as
     * Bluetooth, counts as unavailable.
     */
    private boolean isNetworkUnavailable() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm == null) return true;

            Network network = cm.getActiveNetwork();
            if (network == null) return true;

            NetworkCapabilities nc = cm.getNetworkCapabilities(network);
            if (nc == null) return true;

            return !(nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));

        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Opens the no-internet screen as the only task, passing this class's simple name
     * ("AnimeActivity") as SOURCE_ACTIVITY, and finishes this screen.
     */
    private void redirectToNoInternet() {
        Intent intent = new Intent(this, NoInternetActivity.class);
        intent.putExtra("SOURCE_ACTIVITY", this.getClass().getSimpleName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Grays every bottom nav icon and clears every background, then highlights the named one; an
     * unknown name leaves all five inactive.
     */
    private void setActiveTab(String tab) {
        int activeBlack = Color.parseColor("#000000");
        int inactiveGray = Color.parseColor("#777777");

        View[] navItems = {
                findViewById(R.id.navHome),
                findViewById(R.id.navSchedule),
                findViewById(R.id.navAnime),
                findViewById(R.id.navMovies),
                findViewById(R.id.navProfile)
        };

        // Reset all tabs
        for (View item : navItems) {
            item.setBackground(null);
        }

        iconHome.setColorFilter(inactiveGray);
        iconSchedule.setColorFilter(inactiveGray);
        iconAnime.setColorFilter(inactiveGray);
        iconMovies.setColorFilter(inactiveGray);
        iconProfile.setColorFilter(inactiveGray);

        // Activate selected
        switch (tab) {
            case "home":
                findViewById(R.id.navHome).setBackgroundResource(R.drawable.nav_active_bg);
                iconHome.setColorFilter(activeBlack);
                break;
            case "schedule":
                findViewById(R.id.navSchedule).setBackgroundResource(R.drawable.nav_active_bg);
                iconSchedule.setColorFilter(activeBlack);
                break;
            case "anime":
                findViewById(R.id.navAnime).setBackgroundResource(R.drawable.nav_active_bg);
                iconAnime.setColorFilter(activeBlack);
                break;
            case "movies":
                findViewById(R.id.navMovies).setBackgroundResource(R.drawable.nav_active_bg);
                iconMovies.setColorFilter(activeBlack);
                break;
            case "profile":
                findViewById(R.id.navProfile).setBackgroundResource(R.drawable.nav_active_bg);
                iconProfile.setColorFilter(activeBlack);
                break;
        }
    }

    /**
     * Switches the grid to a language; clicking the tab already shown with items loaded does
     * nothing.
     */
    private void loadLanguage(String language) {
        if (language.equals(currentLanguage) && !animeList.isEmpty()) return;

        // These flags are set before the in-flight check, so a click during a running fetch makes
        // that fetch's completion fade in but does not switch the language.
        isTabChange = true;
        firstLoadDone = false;

        if (isLoading) {
            Log.d("AnimeActivity", "Already loading, skipping request");
            return;
        }

        // currentLanguage must be set before fetchAnime, because the parser reads it on the
        // background thread to filter entries.
        currentLanguage = language;

        resetTabs();

        // An unrecognised language leaves every tab inactive but still fetches with it.
        switch (language) {
            case "hindi":
                activateTab(tabHindi, iconBgHindi, textHindi);
                break;
            case "tamil":
                activateTab(tabTamil, iconBgTamil, textTamil);
                break;
            case "telugu":
                activateTab(tabTelugu, iconBgTelugu, textTelugu);
                break;
            case "kannada":
                activateTab(tabKannada, iconBgKannada, textKannada);
                break;
            case "malayalam":
                activateTab(tabMalayalam, iconBgMalayalam, textMalayalam);
                break;
            case "bengali":
                activateTab(tabBengali, iconBgBengali, textBengali);
                break;
        }

        // The list and seen ids are cleared and the grid hidden first, so the previous language's
        // posters never show under the loader.
        animeList.clear();
        loadedIds.clear();

        if (adapter != null) adapter.notifyDataSetChanged();

        animeRecycler.setVisibility(View.GONE);
        bubbleLoader.setVisibility(View.VISIBLE);
        bubbleLoader.start();

        fetchAnime(true);
    }

    /**
     * Requests the full anime JSON and keeps only entries for currentLanguage; showLoader controls
     * whether the bubble loader is started here.
     */
    private void fetchAnime(boolean showLoader) {
        if (isLoading) {
            Log.d("AnimeActivity", "Already loading, skipping request");
            return;
        }

        // Without a network, the loader is stopped and the user sent to the no-internet screen,
        // without setting isLoading.
        if (isNetworkUnavailable()) {
            ui(() -> {
                stopLoading();
                redirectToNoInternet();
            });
            return;
        }

        // Set on the main thread before the request is queued, so a second call made before the
        // response is ignored.
        isLoading = true;

        if (showLoader) {
            bubbleLoader.setVisibility(View.VISIBLE);
            bubbleLoader.start();
        }

        Request request = new Request.Builder()
                .url(API_URL)
                .build();

        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A destroyed or finishing screen drops the failure, leaving isLoading set on an
                // instance that is going away.
                if (isDestroyed || isFinishing()) return;

                e.printStackTrace();

                ui(() -> {
                    stopLoading();
                    swipeRefresh.setRefreshing(false);
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // A response for a screen being destroyed or recreated is closed unread; a
                // recreated instance reloads on its own from the saved language.
                if (isDestroyed || isFinishing() || isChangingConfigurations()) {
                    response.close();
                    return;
                }

                // Each failed or empty outcome below ends in stopLoading so the loader hides and
                // isLoading is cleared, leaving the grid empty.
                if (!response.isSuccessful()) {
                    response.close();
                    ui(() -> stopLoading());
                    return;
                }

                try {
                    ResponseBody body = response.body();
                    if (body == null) {
                        ui(() -> stopLoading());
                        return;
                    }

                    // string() reads the whole body into memory and releases the response.
                    String jsonString = body.string();
                    if (jsonString == null || jsonString.isEmpty()) {
                        ui(() -> stopLoading());
                        return;
                    }

                    final JSONArray root;
                    try {
                        root = new JSONArray(jsonString);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ui(() -> stopLoading());
                        return;
                    }

                    // Parsing builds a separate list off the main thread; animeList is only
                    // replaced in the ui block below, so the adapter never sees a half-filled
                    // list.
                    List<AnimeListItem> parsed = new ArrayList<>();
                    for (int i = 0; i < root.length(); i++) {
                        JSONObject obj = root.optJSONObject(i);
                        if (obj == null) continue;

                        String id = obj.optString("id", "");
                        // Entries with no id or an id already taken are skipped, so the first
                        // occurrence of an id wins.
                        if (id.isEmpty() || loadedIds.contains(id)) continue;

                        JSONArray langs = obj.optJSONArray("languages");
                        List<String> langList = new ArrayList<>();
                        if (langs != null) {
                            for (int j = 0; j < langs.length(); j++) {
                                // Languages are lowercased before comparison, so an entry listing
                                // ["Hindi", "Tamil"] appears on both the Hindi and Tamil tabs, and
                                // one with no languages array appears on none.
                                String lang = langs.optString(j, "").toLowerCase();
                                if (!lang.isEmpty()) {
                                    langList.add(lang);
                                }
                            }
                        }

                        if (!langList.contains(currentLanguage.toLowerCase())) continue;

                        AnimeListItem item = new AnimeListItem();
                        item.id = id;
                        item.title = obj.optString("title");
                        item.image = obj.optString("poster");
                        // A missing type becomes "SERIES"; "movie" becomes "MOVIE", which the
                        // adapter uses to pick its episode text.
                        item.type = obj.optString("type", "SERIES").toUpperCase();

                        JSONObject ep = obj.optJSONObject("episodes");
                        // Without an "episodes" object both counts stay 0, so the card shows no
                        // episode text.
                        if (ep != null) {
                            item.subEpisodes = ep.optInt("sub", 0);
                            item.dubEpisodes = ep.optInt("dub", 0);
                        }
                        item.rating = obj.optString("rating", "");

                        parsed.add(item);
                        loadedIds.add(id);
                    }

                    // Replaces the list, redraws and then stops the loader, all on the main
                    // thread.
                    ui(() -> {
                        animeList.clear();
                        animeList.addAll(parsed);
                        adapter.notifyDataSetChanged();
                        stopLoading();
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    ui(() -> stopLoading());
                }
            }
        });
    }

    /**
     * Hides the loader, reveals the grid and clears the refresh spinner and isLoading; it must run
     * on the main thread. On a first load or language switch the loader fades out over 300 ms and
     * the grid fades in over 400 ms, otherwise both switch at once.
     */
    private void stopLoading() {
        if (bubbleLoader != null) {
            if (!isDestroyed && (isTabChange || !firstLoadDone)) {
                bubbleLoader.animate()
                        .alpha(0f)
                        .setDuration(300)
                        .withEndAction(() -> {
                            // The fade end runs 300 ms later, so it checks again that the screen
                            // still exists before touching the loader.
                            if (!isDestroyed) {
                                bubbleLoader.stop();
                                bubbleLoader.setVisibility(View.GONE);
                                // Alpha is restored so the next time the loader is shown it is
                                // opaque rather than still faded.
                                bubbleLoader.setAlpha(1f);
                            }
                        })
                        .start();
            } else {
                bubbleLoader.stop();
                bubbleLoader.setVisibility(View.GONE);
            }
        }

        if (animeRecycler != null) {
            if (isTabChange || !firstLoadDone) {
                animeRecycler.setVisibility(View.VISIBLE);
                animeRecycler.setAlpha(0f);
                animeRecycler.animate()
                        .alpha(1f)
                        .setDuration(400)
                        .start();

                // Cleared here so later swipe refreshes of the same language skip the fade.
                firstLoadDone = true;
                isTabChange = false;
            } else {
                animeRecycler.setVisibility(View.VISIBLE);
                animeRecycler.setAlpha(1f);
            }
        }

        swipeRefresh.setRefreshing(false);
        isLoading = false;
    }

    /**
     * Runs r on the main thread only while the screen is alive; otherwise r is dropped.
     */
    private void ui(Runnable r) {
        if (!isDestroyed && !isFinishing()) {
            runOnUiThread(r);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key event on this screen is reported to App.touch.
        App.touch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every return to the screen, not only at creation, and a lost network sends
        // the user to the no-internet screen.
        App.checkAndRestartApp(this);
        if (isNetworkUnavailable()) {
            redirectToNoInternet();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Set before unregistering so callbacks still in flight see it and do nothing.
        isDestroyed = true;
        if (badgeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(badgeReceiver);
        }
        super.onDestroy();
    }

    /**
     * Binds animeList to poster cards; it reads the outer list directly, so every change must be
     * followed by a notify call.
     */
    class AnimeAdapter extends RecyclerView.Adapter<AnimeAdapter.VH> {

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.item_anime_card, parent, false);
            return new VH(v);
        }

        @Override
        public void onBindViewHolder(@NonNull VH h, int pos) {
            // Guards against a position beyond the current list size.
            if (pos >= getItemCount()) return;

            AnimeListItem item = animeList.get(pos);

            h.title.setText(item.title);
            h.type.setText(item.type);

            String episodeText = "";

            // Movies show only the sub count; other types fall back to the dub count: sub 0 and
            // dub 12 gives "EPS 12" for a series but nothing for a movie.
            if (item.type.equals("MOVIE")) {
                if (item.subEpisodes > 0) {
                    episodeText = "EPS " + item.subEpisodes;
                } else {
                    episodeText = "";
                }
            } else {
                if (item.subEpisodes > 0) {
                    episodeText = "EPS " + item.subEpisodes;
                } else if (item.dubEpisodes > 0) {
                    episodeText = "EPS " + item.dubEpisodes;
                }
            }

            String ratingText = "";
            // The literal text "null" counts as no rating, as does an empty one.
            if (item.rating != null && !item.rating.isEmpty() && !item.rating.equals("null")) {
                String rating = item.rating.toUpperCase().trim();
                // Any rating that is "18+" or, uppercased and trimmed, starts with R is shown as
                // "18+"; others are shown as stored, untrimmed.
                if (rating.equals("18+") || rating.startsWith("R")) {
                    ratingText = "18+";
                } else {
                    ratingText = item.rating;
                }
            }

            String combinedInfo = "";
            // Joins the parts with a bullet when both exist, e.g. "EPS 12 • 18+"; with neither the
            // line is empty.
            if (!episodeText.isEmpty() && !ratingText.isEmpty()) {
                combinedInfo = episodeText + " • " + ratingText;
            } else if (!episodeText.isEmpty()) {
                combinedInfo = episodeText;
            } else if (!ratingText.isEmpty()) {
                combinedInfo = ratingText;
            } else {
                combinedInfo = "";
            }

            h.extraInfo.setText(combinedInfo);

            // The click opens the details screen, passing only the entry's id as "animeId".
            h.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(AnimeActivity.this, AnimeInfoActivity.class);
                intent.putExtra("animeId", item.id);
                startActivity(intent);
            });

            // Poster loading is skipped once the screen is finishing or destroyed; the placeholder
            // covers both loading and a failed load.
            if (!isDestroyed && !isFinishing()) {
                Glide.with(AnimeActivity.this)
                        .load(item.image)
                        .placeholder(R.drawable.placeholder_poster)
                        .error(R.drawable.placeholder_poster)
                        .into(h.image);
            }
        }

        @Override
        public int getItemCount() {
            return animeList.size();
        }

        /**
         * Caches the four views of a card so binding skips view lookups.
         */
        static class VH extends RecyclerView.ViewHolder {
            ImageView image;
            TextView title, type, extraInfo;

            VH(View v) {
                super(v);
                image = v.findViewById(R.id.animeImage);
                title = v.findViewById(R.id.animeTitle);
                type = v.findViewById(R.id.animeType);
                extraInfo = v.findViewById(R.id.movieExtraInfo);
            }
        }
    }
}
