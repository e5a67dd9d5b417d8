/*
 * Runs the app's home screen: it loads one combined reply holding live and upcoming matches, shows
 * live matches in a horizontal carousel with page indicators, and shows upcoming matches grouped
 * by event in a vertical list, both filtered by the selected sport tab. Loads start from
 * setSportFilter, onResume or pull-to-refresh, which call fetchLiveMatchesBySport for the network
 * or filterLiveMatchesFromCache within a 60-second cooldown. Both paths end in
 * handleLiveMatchesResponse, which updates adapters, indicators and the empty state on the UI
 * thread. The static SearchCache lists hold the last unfiltered reply. The isTabSwitchLoading and
 * liveRequestRunning flags block overlapping tab switches, refreshes and requests, and keep the
 * empty state hidden while a load is pending.
 */
package com.example.streamindia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Horizontal carousel of live matches; its first visible position drives currentPage and the
     * indicators.
     */
    private RecyclerView liveRecycler;
    private RecyclerView homeRecycler;
    private SwipeRefreshLayout swipeRefresh;
    private BubbleLoader bubbleLoader;
    private ImageView movieBanner;
    private LinearLayout indicatorContainer;
    private View emptyStateLayout;

    /**
     * Cleared by the loader fade's end action in handleLiveMatchesResponse once the first content
     * has been handled.
     */
    private boolean isFirstLoad = true;

    private View movieCard;
    private View animeCard;
    private View contentExtras;

    private View tabAll, tabCricket, tabFootball;
    private ImageView iconAll, iconCricket, iconFootball;
    private TextView textAll, textCricket, textFootball;
    private FrameLayout iconBgAll, iconBgCricket, iconBgFootball;

    private UpcomingAdapter upcomingAdapter;
    private HomeAdapter liveAdapter;

    /**
     * Static, so every instance of this activity in the process shares one client and one disk
     * cache; it is built lazily by getHttpClient.
     */
    private static OkHttpClient httpClient;

    private final List<LiveMatch> liveMatches = Collections.synchronizedList(new ArrayList<>());
    /**
     * Live matches for the current tab; it backs the carousel, the indicator count and the
     * empty-state check, and is replaced whole by handleLiveMatchesResponse.
     */
    private final List<LiveMatch> filteredLiveMatches = Collections.synchronizedList(new ArrayList<>());
    /**
     * The list object handed to UpcomingAdapter; applyUpcomingFilter clears and refills it in
     * place so the adapter keeps seeing the same list.
     */
    private final List<UpcomingEvent> upcomingEvents = Collections.synchronizedList(new ArrayList<>());
    /**
     * Unfiltered upcoming events copied from the last reply or SearchCache; applyUpcomingFilter
     * derives upcomingEvents from it.
     */
    private final List<UpcomingEvent> allUpcomingEvents = Collections.synchronizedList(new ArrayList<>());

    /**
     * Pill views inside indicatorContainer, in child order; the hybrid layout holds exactly ten,
     * with the counter text kept outside this list.
     */
    private final List<ImageView> indicators = new ArrayList<>();
    /**
     * Index of the live match at the carousel's left edge, always within
     * 0..filteredLiveMatches.size()-1 when set from scrolling.
     */
    private int currentPage = 0;

    /**
     * 60,000 ms, so one network fetch per minute at most; calls inside that window are served from
     * SearchCache.
     */
    private static final long LIVE_FETCH_COOLDOWN = 60_000;

    /**
     * Zero means no reply has been handled yet; it is set in the finally block of onResponse, so
     * parse errors count as a fetch but network failures do not.
     */
    private long lastLiveFetchTime = 0;

    /**
     * Allows one home request in flight; a second fetch while it is true returns at once and
     * leaves the running reply to update the screen.
     */
    private boolean liveRequestRunning = false;

    /**
     * True from a tab tap until handleLiveMatchesResponse or an error path clears it; while true,
     * tab taps and pull-to-refresh are ignored and the empty state stays hidden.
     */
    private boolean isTabSwitchLoading = false;
    /**
     * Set first in onDestroy so queued UI runnables and late network callbacks stop touching
     * views.
     */
    private boolean isActivityDestroyed = false;
    /**
     * Set before the first redirect so the delayed check and onResume do not both open the
     * no-internet screen.
     */
    private boolean noInternetShown = false;

    private ImageView iconHome, iconSchedule, iconAnime, iconMovies, iconProfile;
    private TextView notificationBadge;

    /**
     * One of "all", "cricket" or "football", as passed by the tab listeners; it is read when a
     * reply is parsed, not when the request is sent.
     */
    private String currentSportFilter = "all";

    /**
     * Converts dp to pixels by truncating; with density 2.75, dp(14) is 38.5 and becomes 38.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Setup order matters: views are looked up, the loader is shown, then listeners, recyclers and
     * the badge receiver are wired before the first load. On a fresh start setSportFilter("all")
     * runs here and onResume then starts a fetch immediately; when the delayed step of
     * setSportFilter fires while that request is running, its own fetch is skipped and the
     * onResume reply fills the tab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        App.checkAndRestartApp(this);
        super.onCreate(savedInstanceState);
        // Zero resources turn off the enter transition; finish and the launches from this screen
        // do the same.
        overridePendingTransition(0, 0);

        try {
            setContentView(R.layout.activity_main);
            getWindow().setStatusBarColor(Color.parseColor("#0e0e0e"));
            getWindow().setNavigationBarColor(Color.parseColor("#0e0e0e"));

            // initViews fails only when one of the four views every load path uses is missing, or
            // the lookups throw.
            if (!initViews()) {
                showErrorAndFinish("Failed to initialize app. Please restart.");
                return;
            }

            // Shown before any listener is wired, so the first frame shows the loader rather than
            // empty lists.
            showLoadingUI(); // Show loading first immediately

            setupClickListeners();
            setupSwipeRefresh();
            setupSportTabs();
            setupRecyclers();
            scheduleNetworkCheck();
            setupBottomNav();
            setupBadgeBroadcastReceiver();
            updateNotificationBadge();

            // Back opens the exit dialog instead of closing the screen; choosing yes calls
            // finishAffinity, which closes every activity below this one in the task.
            getOnBackPressedDispatcher().addCallback(
                    this,
                    new OnBackPressedCallback(true) {
                        @Override
                        public void handleOnBackPressed() {
                            showExitConfirmationDialog();
                        }
                    }
            );

            // Runs only on a fresh creation; a recreated activity starts with currentSportFilter
            // "all" again and relies on onResume to fill the lists.
            if (savedInstanceState == null) {
                if (liveRecycler != null) liveRecycler.setVisibility(View.GONE);
                if (homeRecycler != null) homeRecycler.setVisibility(View.GONE);
                if (indicatorContainer != null) indicatorContainer.setVisibility(View.GONE);

                // Start with "all" sport filter
                if (!isFinishing() && !isActivityDestroyed) {
                    setSportFilter("all");
                }
            }

        } catch (Exception e) {
            // Any exception during setup ends with the error dialog, whose OK button finishes the
            // activity.
            logError("onCreate Error", e);
            showErrorAndFinish("App initialization failed. Please restart.");
        }
    }

    /**
     * Waits 800 ms on the main thread, then redirects only if the screen is still alive, no
     * redirect has happened yet, and no usable network is found.
     */
    private void scheduleNetworkCheck() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!isFinishing() && !isDestroyed() && !noInternetShown && isNetworkUnavailable()) {
                noInternetShown = true;
                redirectToNoInternet();
            }
        }, 800);
    }

    private void redirectToNoInternet() {
        Intent intent = new Intent(this, NoInternetActivity.class);
        // Passes the simple class name, here "MainActivity", as the SOURCE_ACTIVITY extra.
        intent.putExtra("SOURCE_ACTIVITY", getClass().getSimpleName());
        // NEW_TASK with CLEAR_TASK removes this screen and the rest of the task, so back from the
        // no-internet screen does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The dialog is styled after show() because getButton returns the buttons only once the dialog
     * has been shown; any styling failure is logged and the dialog keeps its default look.
     */
    private void showExitConfirmationDialog() {
        if (!isFinishing()) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.exit_confirmation))
                    .setPositiveButton(getString(R.string.yes), (d, w) -> finishAffinity())
                    .setNegativeButton(getString(R.string.no), (d, w) -> d.dismiss())
                    .setCancelable(true)
                    .create();

            dialog.show();

            try {
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_background);
                }

                // Uses the AppCompat id for the title view, since the dialog comes from the
                // AppCompat builder.
                TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
                if (title != null) {
                    title.setTextColor(ContextCompat.getColor(this, R.color.dialog_text));
                    title.setTypeface(ResourcesCompat.getFont(this, R.font.poppins_semibold));
                    title.setTextSize(16f);
                }

                // No message is set on this dialog, so this lookup may find nothing; the null
                // check covers that.
                TextView message = dialog.findViewById(androidx.appcompat.R.id.message);
                if (message != null) {
                    message.setTextColor(ContextCompat.getColor(this, R.color.dialog_text));
                    message.setTypeface(ResourcesCompat.getFont(this, R.font.poppins_medium));
                    message.setTextSize(14f);
                    message.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }

                Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (positive != null) {
                    positive.setTextColor(ContextCompat.getColor(this, R.color.playing_text));
                    positive.setTypeface(ResourcesCompat.getFont(this, R.font.poppins_semibold));
                    positive.setTextSize(14f);
                }

                Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (negative != null) {
                    negative.setTextColor(ContextCompat.getColor(this, R.color.playing_text));
                    negative.setTypeface(ResourcesCompat.getFont(this, R.font.poppins_semibold));
                    negative.setTextSize(14f);
                }

            } catch (Exception e) {
                logError("Dialog styling error", e);
            }
        }
    }

    /**
     * Only the four views checked below are required; every other view may be null and is
     * null-checked wherever it is used.
     */
    private boolean initViews() {
        try {
            liveRecycler = findViewById(R.id.liveRecycler);
            homeRecycler = findViewById(R.id.homeRecycler);
            swipeRefresh = findViewById(R.id.swipeRefresh);
            bubbleLoader = findViewById(R.id.bubbleLoader);
            movieBanner = findViewById(R.id.movieBanner);
            indicatorContainer = findViewById(R.id.indicatorContainer);

            if (liveRecycler == null || homeRecycler == null || swipeRefresh == null || bubbleLoader == null) {
                return false;
            }

            ImageView btnTelegram = findViewById(R.id.btnTelegram);
            if (btnTelegram != null) {
                btnTelegram.setOnClickListener(v -> App.openTelegram(this));
            }

            if (movieBanner != null) {
                // Opens the promo link with an ACTION_VIEW intent; if no installed app can handle
                // it, startActivity throws and the error is only logged.
                movieBanner.setOnClickListener(v -> {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(Config.MOVIE_PROMO));
                        startActivity(intent);
                    } catch (Exception e) {
                        logError("Banner click error", e);
                    }
                });
            }

            emptyStateLayout = findViewById(R.id.emptyStateLayout);

            tabAll = findViewById(R.id.tabAll);
            tabCricket = findViewById(R.id.tabCricket);
            tabFootball = findViewById(R.id.tabFootball);

            iconAll = findViewById(R.id.iconAll);
            iconCricket = findViewById(R.id.iconCricket);
            iconFootball = findViewById(R.id.iconFootball);

            textAll = findViewById(R.id.textAll);
            textCricket = findViewById(R.id.textCricket);
            textFootball = findViewById(R.id.textFootball);

            iconBgAll = findViewById(R.id.iconBgAll);
            iconBgCricket = findViewById(R.id.iconBgCricket);
            iconBgFootball = findViewById(R.id.iconBgFootball);

            iconHome = findViewById(R.id.iconHome);
            notificationBadge = findViewById(R.id.notificationBadge);
            iconSchedule = findViewById(R.id.iconSchedule);

            movieCard = findViewById(R.id.movie_card);
            animeCard = findViewById(R.id.anime_card);

            contentExtras = findViewById(R.id.contentExtras);

            iconAnime = findViewById(R.id.iconAnime);
            iconMovies = findViewById(R.id.iconMovies);
            iconProfile = findViewById(R.id.iconProfile);

            return true;

        } catch (Exception e) {
            logError("initViews Error", e);
            return false;
        }
    }

    /**
     * Double-checked locking on the class object builds the shared client once; the cache
     * directory is created under the app cache dir before the client is built.
     */
    private OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (MainActivity.class) {
                if (httpClient == null) {
                    try {
                        File cacheDir = new File(getCacheDir(), "http_cache");
                        if (!cacheDir.exists()) {
                            cacheDir.mkdirs();
                        }
                        // 50 * 1024 * 1024 is 52,428,800 bytes of response cache.
                        Cache cache = new Cache(cacheDir, 50 * 1024 * 1024);

                        httpClient = new OkHttpClient.Builder()
                                .cache(cache)
                                .retryOnConnectionFailure(true)
                                .build();
                    } catch (Exception e) {
                        // If the cache cannot be set up, the client is built without one so
                        // requests still work.
                        httpClient = new OkHttpClient.Builder()
                                .retryOnConnectionFailure(true)
                                .build();
                    }
                }
            }
        }
        return httpClient;
    }

    /**
     * Reads the unread count and shows it on the badge: 0 hides it, 3 shows "3", and 12 shows "9+"
     * because anything above 9 is capped.
     */
    private void updateNotificationBadge() {
        runOnUiThreadSafe(() -> {
            if (notificationBadge != null && !isActivityDestroyed) {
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

    /**
     * Listens for local "BADGE_UPDATE" broadcasts and refreshes the badge on each; onDestroy
     * unregisters it.
     */
    private void setupBadgeBroadcastReceiver() {
        badgeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateNotificationBadge();
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(
                badgeReceiver,
                new IntentFilter("BADGE_UPDATE")
        );
    }

    private BroadcastReceiver badgeReceiver;

    /**
     * Hides every content block and starts the bubble loader; used once in onCreate before the
     * first load.
     */
    private void showLoadingUI() {
        // Hide all content
        if (movieCard != null) movieCard.setVisibility(View.GONE);
        if (animeCard != null) animeCard.setVisibility(View.GONE);
        if (movieBanner != null) movieBanner.setVisibility(View.GONE);
        if (liveRecycler != null) liveRecycler.setVisibility(View.GONE);
        if (homeRecycler != null) homeRecycler.setVisibility(View.GONE);
        if (indicatorContainer != null) indicatorContainer.setVisibility(View.GONE);

        // Show bubble loader
        if (bubbleLoader != null) {
            bubbleLoader.setVisibility(View.VISIBLE);
            bubbleLoader.start();
        }
    }

    /**
     * The extras block is visible only on the "all" tab; this also shows the lists and stops and
     * hides the loader at once.
     */
    private void showContentUI() {
        // Control movie and anime cards based on sport filter
        if ("all".equals(currentSportFilter)) {
            if (contentExtras != null) {
                contentExtras.setVisibility(View.VISIBLE);
            }
        } else {
            // Hide both movie and anime cards for cricket and football tabs
            if (contentExtras != null) {
                contentExtras.setVisibility(View.GONE);
            }
        }

        // Show RecyclerViews and indicators
        if (liveRecycler != null) liveRecycler.setVisibility(View.VISIBLE);
        if (homeRecycler != null) homeRecycler.setVisibility(View.VISIBLE);
        if (indicatorContainer != null) indicatorContainer.setVisibility(View.VISIBLE);

        // Hide bubble loader
        if (bubbleLoader != null) {
            bubbleLoader.stop();
            bubbleLoader.setVisibility(View.GONE);
        }
    }

    /**
     * Each launcher checks isActivityDestroyed and isFinishing so a tap that lands while the
     * screen is closing starts nothing.
     */
    private void setupClickListeners() {
        try {
            View btnSearch = findViewById(R.id.btnSearch);
            View btnNotification = findViewById(R.id.btnNotification);

            if (btnSearch != null) {
                btnSearch.setOnClickListener(v -> {
                    if (!isActivityDestroyed && !isFinishing()) {
                        startActivity(new Intent(this, SearchActivity.class));
                    }
                });
            }

            if (movieCard != null) {
                movieCard.setOnClickListener(v -> {
                    if (!isActivityDestroyed && !isFinishing()) {
                        // The loader is shown before the launch so the screen is not left blank
                        // while the next activity opens.
                        if (bubbleLoader != null) {
                            bubbleLoader.setVisibility(View.VISIBLE);
                            bubbleLoader.start();
                        }
                        startActivity(new Intent(this, MoviesActivity.class));
                        overridePendingTransition(0, 0);
                    }
                });
            }

            if (animeCard != null) {
                animeCard.setOnClickListener(v -> {
                    if (!isActivityDestroyed && !isFinishing()) {
                        if (bubbleLoader != null) {
                            bubbleLoader.setVisibility(View.VISIBLE);
                            bubbleLoader.start();
                        }
                        startActivity(new Intent(this, AnimeActivity.class));
                        overridePendingTransition(0, 0);
                    }
                });
            }

            if (btnNotification != null) {
                btnNotification.setOnClickListener(v -> {
                    if (!isActivityDestroyed && !isFinishing()) {
                        // The count is reset before opening the notification screen; called on the
                        // UI thread, updateNotificationBadge runs at once and hides the badge.
                        NotificationCounter.resetCount(this);
                        updateNotificationBadge();
                        startActivity(new Intent(this, NotificationActivity.class));
                    }
                });
            }
        } catch (Exception e) {
            logError("setupClickListeners Error", e);
        }
    }

    /**
     * Tapping any tab, including the current one, reloads it through setSportFilter; taps during a
     * pending switch are dropped.
     */
    private void setupSportTabs() {
        try {
            if (tabAll != null) {
                tabAll.setOnClickListener(v -> {
                    if (!isTabSwitchLoading) {
                        setSportFilter("all");
                    }
                });
            }

            if (tabCricket != null) {
                tabCricket.setOnClickListener(v -> {
                    if (!isTabSwitchLoading) {
                        setSportFilter("cricket");
                    }
                });
            }

            if (tabFootball != null) {
                tabFootball.setOnClickListener(v -> {
                    if (!isTabSwitchLoading) {
                        setSportFilter("football");
                    }
                });
            }
        } catch (Exception e) {
            logError("setupSportTabs Error", e);
        }
    }

    /**
     * Switches the tab in steps: show the loader, mark the switch pending, fade the lists, restyle
     * the tabs, then after 100 ms clear the carousel and load data for the new tab.
     * isTabSwitchLoading stays true until handleLiveMatchesResponse or an error or no-network path
     * clears it, so a second tap cannot start a switch in between.
     */
    private void setSportFilter(String sport) {
        if (isTabSwitchLoading || isActivityDestroyed || isFinishing()) return;

        // Hide empty state view when switching tabs
        if (emptyStateLayout != null) {
            emptyStateLayout.setVisibility(View.GONE);
        }

        // Show bubble loader immediately
        runOnUiThreadSafe(() -> {
            if (bubbleLoader != null) {
                bubbleLoader.setVisibility(View.VISIBLE);
                bubbleLoader.setAlpha(1f);
                bubbleLoader.start();
            }
        });

        // Set before the delayed step so the cache filter, the reply parser and
        // applyUpcomingFilter all read the new tab.
        currentSportFilter = sport;
        isTabSwitchLoading = true;

        // Animation and UI update in one go
        runOnUiThreadSafe(() -> {
            // Animate hiding content
            if (liveRecycler != null) {
                // Fades start here, but the delayed step hides these views after 100 ms, before
                // the 300 ms fade ends.
                liveRecycler.animate().alpha(0).setDuration(300).start();
            }

            if (homeRecycler != null) {
                homeRecycler.animate().alpha(0).setDuration(300).start();
            }

            if (indicatorContainer != null) {
                indicatorContainer.animate().alpha(0).setDuration(300).start();
            }

            // Update UI components immediately
            try {
                // Show bubble loader right away
                if (bubbleLoader != null) {
                    bubbleLoader.setVisibility(View.VISIBLE);
                    bubbleLoader.setAlpha(1f);
                    bubbleLoader.start();
                }

                // All three tabs are reset first so only the chosen one looks active; a sport
                // string outside the three cases leaves every tab inactive.
                resetAllTabs();

                // Update tab UI
                switch (sport) {
                    case "cricket":
                        if (tabCricket != null && iconBgCricket != null && iconCricket != null && textCricket != null) {
                            activateTab(tabCricket, iconBgCricket, textCricket);
                        }
                        break;
                    case "football":
                        if (tabFootball != null && iconBgFootball != null && iconFootball != null && textFootball != null) {
                            activateTab(tabFootball, iconBgFootball, textFootball);
                        }
                        break;
                    case "all":
                        if (tabAll != null && iconBgAll != null && iconAll != null && textAll != null) {
                            activateTab(tabAll, iconBgAll, textAll);
                        }
                        break;
                }
            } catch (Exception e) {
                logError("setSportFilter UI Error", e);
            }

            // Runs 100 ms after the tap, on the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (liveRecycler != null) {
                    liveRecycler.setVisibility(View.GONE);
                    liveRecycler.stopScroll();
                    liveRecycler.scrollToPosition(0);
                }

                if (homeRecycler != null) {
                    homeRecycler.setVisibility(View.GONE);
                }

                if (indicatorContainer != null) {
                    indicatorContainer.setVisibility(View.GONE);
                }

                // The size is taken before clearing so the adapter is told the exact range that
                // went away; with 5 matches this sends notifyItemRangeRemoved(0, 5), and with none
                // it sends nothing.
                int size = filteredLiveMatches.size();
                filteredLiveMatches.clear();
                if (size > 0 && liveAdapter != null) {
                    liveAdapter.notifyItemRangeRemoved(0, size);
                }

                currentPage = 0;

                // FETCH DATA
                long now = System.currentTimeMillis();
                // Never fetched, or last fetch 70 s ago, goes to the network; a last fetch 45 s
                // ago gives 45,000 < 60,000 and serves the cache.
                if (lastLiveFetchTime == 0 || (now - lastLiveFetchTime) >= LIVE_FETCH_COOLDOWN) {
                    fetchLiveMatchesBySport(sport);
                } else {
                    filterLiveMatchesFromCache(sport);
                }

                // Locks are taken as allUpcomingEvents then SearchCache.upcomingEvents, the same
                // order onResume uses; taking them the other way round elsewhere could deadlock.
                synchronized (allUpcomingEvents) {
                    allUpcomingEvents.clear();

                    synchronized (SearchCache.upcomingEvents) {
                        allUpcomingEvents.addAll(SearchCache.upcomingEvents);
                    }
                }

                applyUpcomingFilter();

                if (upcomingAdapter != null) {
                    upcomingAdapter.notifyDataSetChanged();
                }

                // isTabSwitchLoading is still true here, so this call only hides the empty state;
                // the real check runs when the data arrives.
                updateEmptyState();

            }, 100);
        });
    }

    /**
     * A tab is reset only when its container, icon background, icon and label were all found.
     */
    private void resetAllTabs() {
        if (tabAll != null && iconBgAll != null && iconAll != null && textAll != null) {
            resetTab(tabAll, iconBgAll, iconAll, textAll);
        }

        if (tabCricket != null && iconBgCricket != null && iconCricket != null && textCricket != null) {
            resetTab(tabCricket, iconBgCricket, iconCricket, textCricket);
        }

        if (tabFootball != null && iconBgFootball != null && iconFootball != null && textFootball != null) {
            resetTab(tabFootball, iconBgFootball, iconFootball, textFootball);
        }
    }

    /**
     * Right padding 0 closes the space the label used, the icon loses its circle and tint, and the
     * label is hidden.
     */
    private void resetTab(View tab, FrameLayout iconBg, ImageView icon, TextView text) {
        try {
            if (tab != null) {
                tab.setBackgroundResource(R.drawable.tab_inactive_bg);
                tab.setPadding(
                        tab.getPaddingLeft(),
                        tab.getPaddingTop(),
                        0,
                        tab.getPaddingBottom()
                );
            }

            if (iconBg != null) {
                iconBg.setBackground(null);
            }

            if (icon != null) {
                icon.clearColorFilter();
            }

            if (text != null) {
                text.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            logError("resetTab Error", e);
        }
    }

    /**
     * Right padding dp(14), for example 42 px at density 3, makes room for the shown label; the
     * icon background gets the circle drawable.
     */
    private void activateTab(View tab, FrameLayout iconBg, TextView text) {
        try {
            if (tab != null) {
                tab.setBackgroundResource(R.drawable.tab_active_bg);
                tab.setPadding(
                        tab.getPaddingLeft(),
                        tab.getPaddingTop(),
                        dp(14),
                        tab.getPaddingBottom()
                );
            }

            if (iconBg != null) {
                iconBg.setBackgroundResource(R.drawable.tab_icon_circle);
            }

            if (text != null) {
                text.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            logError("activateTab Error", e);
        }
    }

    /**
     * Request guards run in order: a request already in flight, then the cooldown, then the
     * network check. Only then is the single combined home request sent. Its reply fills
     * SearchCache, the live carousel through handleLiveMatchesResponse and the upcoming list.
     * Every exit path stops the refresh spinner, and the error paths also hide the loader and
     * clear isTabSwitchLoading.
     */
    private void fetchLiveMatchesBySport(String sport) {

        long now = System.currentTimeMillis();

        // isTabSwitchLoading is left as it is; the running request's reply clears it when handled.
        if (liveRequestRunning) {
            Log.d("MainActivity", "Live fetch skipped: already running");
            if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
            return;
        }

        // With a refresh 20 s after the last fetch, 20,000 < 60,000, so the cached list for the
        // current tab is shown instead.
        if (now - lastLiveFetchTime < LIVE_FETCH_COOLDOWN) {
            Log.d("MainActivity", "Live fetch skipped: cooldown");
            filterLiveMatchesFromCache(currentSportFilter);
            if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
            liveRequestRunning = false;
            return;
        }

        // Set before the network check so no second caller can start a request in between.
        liveRequestRunning = true;

        if (isNetworkUnavailable()) {
            liveRequestRunning = false;
            // Redirects and clears the loading state; redirectToNoInternet finishes this activity.
            runOnUiThreadSafe(() -> {
                redirectToNoInternet();
                if (bubbleLoader != null && bubbleLoader.getVisibility() == View.VISIBLE) {
                    bubbleLoader.stop();
                    bubbleLoader.setVisibility(View.GONE);
                }
                if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
                isTabSwitchLoading = false;
            });
            return;
        }

        // The device's default zone ID, for example Asia/Kolkata, is sent as the tz query
        // parameter.
        String timezone = TimeZone.getDefault().getID();
        String url = Config.COMBINE_API + "/api/home?tz=" + timezone;

        Request request = new Request.Builder()
                .url(url)
                .build();

        // OkHttp runs these callbacks on a background thread, so all view work inside them goes
        // through runOnUiThreadSafe.
        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // lastLiveFetchTime is not updated on failure, so the next call can retry at once
                // without waiting for the cooldown.
                liveRequestRunning = false;
                logError("fetchLiveMatchesBySport Network Error for combine API", e);

                runOnUiThreadSafe(() -> {
                    if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
                    if (bubbleLoader != null && bubbleLoader.getVisibility() == View.VISIBLE) {
                        bubbleLoader.stop();
                        bubbleLoader.setVisibility(View.GONE);
                    }
                    isTabSwitchLoading = false;
                    // A tab switch has hidden and emptied the lists; the empty state replaces them.
                    updateEmptyState();
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {

                // Returns before the try block, so the finally step does not run and
                // lastLiveFetchTime keeps its old value.
                if (isActivityDestroyed || isFinishing()) {
                    response.close();
                    liveRequestRunning = false;
                    return;
                }

                try {

                    // The body is read fully before closing; an empty body becomes "", which new
                    // JSONObject rejects, sending the reply to the catch path.
                    String res = response.body() != null
                            ? response.body().string()
                            : "";
                    response.close();

                    JSONObject root = new JSONObject(res);

                    // A status other than "success" is turned into an exception so it takes the
                    // same catch path as malformed JSON.
                    if (!"success".equals(root.optString("status"))) {
                        throw new Exception("API returned non-success status");
                    }

                    // getJSONObject throws when "data" is missing, which also lands in the catch
                    // path.
                    JSONObject data = root.getJSONObject("data");

                    // ============== LIVE MATCHES ==============
                    JSONObject liveObj = data.optJSONObject("live");
                    JSONArray liveJson = liveObj != null
                            ? liveObj.optJSONArray("matches")
                            : null;

                    // A missing "live" object or "matches" array counts as zero live matches
                    // rather than an error.
                    if (liveJson == null) liveJson = new JSONArray();

                    // The reply holds every sport. A tab tapped while this request ran had its own
                    // fetch skipped, so the reply is filtered for the tab shown now.
                    String tab = currentSportFilter;
                    List<LiveMatch> newLiveList = Collections.synchronizedList(new ArrayList<>());

                    for (int i = 0; i < liveJson.length(); i++) {
                        JSONObject matchJson = liveJson.getJSONObject(i);
                        // Entries without a provider use the default string passed to fromJson;
                        // entries fromJson returns null for are skipped.
                        String provider = matchJson.optString("provider", "streamindia");
                        LiveMatch match = LiveMatch.fromJson(matchJson, provider);

                        if (match != null) {
                            // Live matches are filtered by the tab while parsing; "all" keeps
                            // everything. The comparison ignores case, so "Cricket" matches the
                            // "cricket" tab.
                            if ("all".equals(tab) ||
                                    (tab.equalsIgnoreCase(match.getSportCategory()))) {
                                newLiveList.add(match);
                            }
                        }
                    }

                    // ============== UPCOMING MATCHES ==============
                    JSONObject upcomingObj = data.optJSONObject("upcoming");
                    JSONArray upcomingArray = upcomingObj != null
                            ? upcomingObj.optJSONArray("matches")
                            : null;

                    if (upcomingArray == null) upcomingArray = new JSONArray();

                    // Upcoming matches are parsed unfiltered; the tab filter is applied later by
                    // applyUpcomingFilter.
                    List<UpcomingEvent> parsedUpcoming = parseUpcomingMatches(upcomingArray);

                    // SearchCache.liveMatches is replaced only when the list is for "all", so
                    // the cache always holds every sport. filterLiveMatchesFromCache depends on
                    // this: a cricket-only response stored here would leave the football tab empty
                    // until the next network fetch.
                    synchronized (SearchCache.liveMatches) {
                        if ("all".equals(tab)) {
                            SearchCache.liveMatches.clear();
                            SearchCache.liveMatches.addAll(newLiveList);
                        }
                    }

                    // The upcoming cache is replaced on every successful reply, whatever the tab,
                    // because it is stored unfiltered.
                    synchronized (SearchCache.upcomingEvents) {
                        SearchCache.upcomingEvents.clear();
                        SearchCache.upcomingEvents.addAll(parsedUpcoming);
                    }

                    // Queues the live update on the UI thread before the upcoming update below, so
                    // its updateEmptyState may see the old upcoming list; the call at the end of
                    // the next runnable settles the final state.
                    handleLiveMatchesResponse(newLiveList);

                    runOnUiThreadSafe(() -> {
                        synchronized (allUpcomingEvents) {
                            allUpcomingEvents.clear();
                            allUpcomingEvents.addAll(parsedUpcoming);
                            applyUpcomingFilter();

                            if (upcomingAdapter != null && !isActivityDestroyed) {
                                upcomingAdapter.notifyDataSetChanged();
                            }
                        }
                        updateEmptyState();
                    });


                } catch (Exception e) {
                    // On a parse error the lists stay hidden and the loader is removed; no empty
                    // state is shown by this path.
                    logError("fetchLiveMatchesBySport Parsing Error", e);
                    runOnUiThreadSafe(() -> {
                        if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
                        if (bubbleLoader != null && bubbleLoader.getVisibility() == View.VISIBLE) {
                            bubbleLoader.stop();
                            bubbleLoader.setVisibility(View.GONE);
                        }
                        isTabSwitchLoading = false;
                    });
                } finally {
                    liveRequestRunning = false;
                    // Runs after parse errors too, so a malformed reply still starts the 60-second
                    // cooldown.
                    lastLiveFetchTime = System.currentTimeMillis();
                }
            }
        });
    }

    /**
     * Groups matches by event_name in a LinkedHashMap, so events keep the order they first appear
     * in; entries A, B, A give [A with two matches, B with one]. Entries with no teams object or
     * without both team objects are skipped, and missing text fields come back empty from
     * optString.
     */
    private List<UpcomingEvent> parseUpcomingMatches(JSONArray array) throws JSONException {
        Map<String, UpcomingEvent> eventMap = new LinkedHashMap<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);

            String eventName = obj.optString("event_name");
            String sport = obj.optString("sport_category");
            String matchName = obj.optString("match_name");
            String startTime = obj.optString("start_time");
            String matchId = obj.optString("match_id");

            JSONObject teams = obj.optJSONObject("teams");
            if (teams == null) continue;

            JSONObject team1 = teams.optJSONObject("team_1");
            JSONObject team2 = teams.optJSONObject("team_2");

            if (team1 == null || team2 == null) continue;

            // Match image
            String imageSrc = obj.optString("image_src", "");

            UpcomingMatch match = new UpcomingMatch(
                    matchId,
                    sport,
                    eventName,
                    matchName,
                    team1.optString("shortName"),
                    team2.optString("shortName"),
                    team1.optString("name"),
                    team2.optString("name"),
                    team1.optString("flag"),
                    team2.optString("flag"),
                    startTime,
                    imageSrc
            );

            UpcomingEvent event = eventMap.get(eventName);
            if (event == null) {
                event = new UpcomingEvent(eventName);
                eventMap.put(eventName, event);
            }

            event.matches.add(match);
        }

        return new ArrayList<>(eventMap.values());
    }

// ==================== HANDLE API RESPONSE ====================

    private void handleLiveMatchesResponse(List<LiveMatch> newMatches) {

        if (newMatches == null && isFirstLoad) {
            return;
        }

        // On "all" the list holds every sport, so it can replace the cache; filtered lists never
        // do.
        if ("all".equals(currentSportFilter)) {
            synchronized (SearchCache.liveMatches) {
                SearchCache.liveMatches.clear();
                SearchCache.liveMatches.addAll(newMatches);
            }
        }

        runOnUiThreadSafe(() -> {
            try {
                // Bubble Loader Hide Logic
                if (bubbleLoader != null && bubbleLoader.getVisibility() == View.VISIBLE) {
                    // The loader is faded over 500 ms; its end action restores alpha to 1 so the
                    // next time it is shown it is fully visible.
                    bubbleLoader.animate()
                            .alpha(0f)
                            .setDuration(500)
                            .withEndAction(() -> {
                                if (bubbleLoader != null && bubbleLoader.getVisibility() == View.VISIBLE) {
                                    bubbleLoader.stop();
                                    bubbleLoader.setVisibility(View.GONE);
                                }
                                bubbleLoader.setAlpha(1f);
                                isFirstLoad = false;
                            })
                            .start();
                }

                if (liveRecycler != null) {
                    liveRecycler.setVisibility(View.VISIBLE);
                    // Each list starts at alpha 0 and fades in over 800 ms, undoing the fade-out
                    // from setSportFilter.
                    liveRecycler.setAlpha(0f);
                    liveRecycler.animate().alpha(1f).setDuration(800).start();
                }

                if (homeRecycler != null) {
                    homeRecycler.setVisibility(View.VISIBLE);
                    homeRecycler.setAlpha(0f);
                    homeRecycler.animate().alpha(1f).setDuration(800).start();
                }

                // Keep upcoming list visible when it has data
                if (!upcomingEvents.isEmpty()) {
                    homeRecycler.setVisibility(View.VISIBLE);
                }

                // showContentUI stops and hides the loader at once, so the fade started above is
                // not seen; its end action still runs, restoring alpha and clearing isFirstLoad.
                showContentUI();

                if (indicatorContainer != null) {
                    indicatorContainer.setVisibility(View.VISIBLE);
                    indicatorContainer.setAlpha(0f);
                    indicatorContainer.animate().alpha(1f).setDuration(800).start();
                }

                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }

                // On "all" the cards and banner fade in over 300 ms; on other tabs they are hidden
                // with alpha reset to 1, undoing the 200 ms fade pull-to-refresh starts.
                if ("all".equals(currentSportFilter)) {
                    if (movieCard != null) {
                        movieCard.setVisibility(View.VISIBLE);
                        movieCard.setAlpha(0f);
                        movieCard.animate().alpha(1f).setDuration(300).start();
                    }

                    if (animeCard != null) {
                        animeCard.setVisibility(View.VISIBLE);
                        animeCard.setAlpha(0f);
                        animeCard.animate().alpha(1f).setDuration(300).start();
                    }

                    if (movieBanner != null) {
                        movieBanner.setVisibility(View.VISIBLE);
                        movieBanner.setAlpha(0f);
                        movieBanner.animate().alpha(1f).setDuration(300).start();
                    }
                } else {
                    if (movieCard != null) {
                        movieCard.setAlpha(1f);
                        movieCard.setVisibility(View.GONE);
                    }

                    if (animeCard != null) {
                        animeCard.setAlpha(1f);
                        animeCard.setVisibility(View.GONE);
                    }

                    if (movieBanner != null) {
                        movieBanner.setAlpha(1f);
                        movieBanner.setVisibility(View.GONE);
                    }
                }

                // Without an adapter nothing can be shown, but the switch flag is still cleared so
                // tabs stay usable.
                if (liveAdapter == null) {
                    isTabSwitchLoading = false;
                    return;
                }

                synchronized (filteredLiveMatches) {
                    filteredLiveMatches.clear();
                    filteredLiveMatches.addAll(newMatches);
                }

                // The adapter receives its own copy, so later changes to filteredLiveMatches do
                // not alter what it holds.
                liveAdapter.updateMatches(new ArrayList<>(filteredLiveMatches));

                if (liveRecycler != null) {
                    // Jumps to the first item at once, then smooth-scrolls there again 300 ms
                    // later if the screen still exists.
                    liveRecycler.scrollToPosition(0);
                    currentPage = 0;

                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (!isActivityDestroyed && liveRecycler != null) {
                            liveRecycler.smoothScrollToPosition(0);
                        }
                    }, 300);
                }

                if (indicatorContainer != null) {
                    // setupIndicators also resets currentPage and styles the pills; the lines
                    // after it repeat that for the same count.
                    setupIndicators(filteredLiveMatches.size());
                    currentPage = 0;
                    updateIndicators();
                }

                updateEmptyState();
                isTabSwitchLoading = false;

            } catch (Exception e) {
                logError("handleLiveMatchesResponse Error", e);
                isTabSwitchLoading = false;
            }
        });
    }

    /**
     * Builds the tab's live list from SearchCache, which holds every sport; "all" copies it whole,
     * and other tabs keep matches whose sport equals the tab ignoring case. The result is passed
     * on synchronously, with an empty cache giving an empty carousel.
     */
    private void filterLiveMatchesFromCache(String sport) {

        List<LiveMatch> filtered = new ArrayList<>();

        synchronized (SearchCache.liveMatches) {
            if ("all".equals(sport)) {
                filtered.addAll(SearchCache.liveMatches);
            } else {
                for (LiveMatch match : SearchCache.liveMatches) {
                    if (sport.equalsIgnoreCase(match.getSportCategory())) {
                        filtered.add(match);
                    }
                }
            }
        }

        handleLiveMatchesResponse(filtered);
    }

    private void updateEmptyState() {
        // Show empty state ONLY when:
        // 1. No loading is in progress
        // 2. Both lists are empty

        // If loading is in progress, ALWAYS hide empty state
        if (isTabSwitchLoading || liveRequestRunning) {
            if (emptyStateLayout != null) {
                emptyStateLayout.setVisibility(View.GONE);
            }
            return;
        }

        // The null checks cannot be true for these final fields; only emptiness decides.
        boolean liveEmpty = filteredLiveMatches == null || filteredLiveMatches.isEmpty();
        boolean upcomingEmpty = upcomingEvents == null || upcomingEvents.isEmpty();

        // When both lists are empty, all three content views are hidden and the empty layout is
        // brought to the front; otherwise only the empty layout is hidden and list visibility is
        // left to the callers.
        if (liveEmpty && upcomingEmpty) {
            if (liveRecycler != null) {
                liveRecycler.setVisibility(View.GONE);
            }
            if (indicatorContainer != null) {
                indicatorContainer.setVisibility(View.GONE);
            }
            if (homeRecycler != null) {
                homeRecycler.setVisibility(View.GONE);
            }

            if (emptyStateLayout != null) {
                emptyStateLayout.setVisibility(View.VISIBLE);
                emptyStateLayout.bringToFront();
            }
        } else {
            if (emptyStateLayout != null) {
                emptyStateLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds upcomingEvents in place from allUpcomingEvents for the current tab and tells the
     * adapter, so it must run on the UI thread. For a sport tab each event is copied with only its
     * matching matches, ignoring case, and events left empty are dropped; an event with two
     * cricket matches and one football match gives one event with one match on the football tab.
     */
    private void applyUpcomingFilter() {
        if (upcomingAdapter == null) return;
        if (upcomingEvents == null) return;
        // With no source events the list is emptied, so a refresh without upcoming matches clears
        // the ones shown before.
        if (allUpcomingEvents == null) return;

        try {
            // Callers hold allUpcomingEvents while this takes upcomingEvents, so these two locks
            // are always nested in that order.
            synchronized (upcomingEvents) {
                int oldSize = upcomingEvents.size();
                upcomingEvents.clear();

                if ("all".equals(currentSportFilter)) {
                    upcomingEvents.addAll(allUpcomingEvents);

                } else {
                    for (UpcomingEvent event : allUpcomingEvents) {
                        UpcomingEvent filteredEvent = new UpcomingEvent(event.eventName);

                        for (UpcomingMatch match : event.matches) {
                            if (currentSportFilter.equalsIgnoreCase(match.sport)) {
                                filteredEvent.matches.add(match);
                            }
                        }

                        if (!filteredEvent.matches.isEmpty()) {
                            upcomingEvents.add(filteredEvent);
                        }
                    }
                }

                if (upcomingAdapter != null) {
                    // Reports the whole old range as removed and the whole new range as inserted,
                    // e.g. 4 removed then 2 inserted, instead of computing a difference.
                    upcomingAdapter.notifyItemRangeRemoved(0, oldSize);
                    upcomingAdapter.notifyItemRangeInserted(0, upcomingEvents.size());
                }
            }

        } catch (Exception e) {
            logError("applyUpcomingFilter Error", e);
        }
    }

// ==================== SETUP RECYCLERS ====================

    private void setupRecyclers() {
        // The live list scrolls sideways and the upcoming list vertically; scroll listeners keep
        // the page indicators and pull-to-refresh in step with them.
        try {
            LinearLayoutManager liveLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            if (liveRecycler != null) {
                liveRecycler.setLayoutManager(liveLayoutManager);
                liveRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);

                liveAdapter = new HomeAdapter(this);
                liveRecycler.setAdapter(liveAdapter);

                liveRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        synchronized (filteredLiveMatches) {
                            if (filteredLiveMatches.isEmpty()) return;
                            int first = liveLayoutManager.findFirstVisibleItemPosition();
                            if (first != RecyclerView.NO_POSITION) {
                                // The modulo maps any adapter position into the match list, e.g.
                                // position 7 with 5 matches gives page 2; indicators update only
                                // when the page changes.
                                int real = first % filteredLiveMatches.size();
                                if (real != currentPage) {
                                    currentPage = real;
                                    updateIndicators();
                                }
                            }
                        }
                    }

                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (swipeRefresh != null) {
                            // Pull-to-refresh is disabled while the carousel is being dragged so a
                            // sideways drag does not start a refresh.
                            swipeRefresh.setEnabled(newState != RecyclerView.SCROLL_STATE_DRAGGING);
                        }
                    }
                });
            }

            LinearLayoutManager homeLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            if (homeRecycler != null) {
                homeRecycler.setLayoutManager(homeLayoutManager);
                upcomingAdapter = new UpcomingAdapter(this, upcomingEvents);
                homeRecycler.setAdapter(upcomingAdapter);

                homeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (swipeRefresh != null) {
                            // Refresh is enabled only when the upcoming list is scrolled to its
                            // top.
                            boolean canScrollUp = recyclerView.canScrollVertically(-1);
                            swipeRefresh.setEnabled(!canScrollUp);
                        }
                    }
                });
            }
        } catch (Exception e) {
            logError("setupRecyclers Error", e);
        }
    }

// ==================== INDICATOR METHODS ====================

    private void setupIndicators(int count) {
        // Clears the old indicators and builds new ones for count matches: none for 0 or 1, one
        // pill each for 2 to 10, and ten pills plus a counter above 10, e.g. 4 matches give four
        // pills and 25 give ten pills with "1/25".
        if (indicatorContainer == null) return;

        try {
            indicatorContainer.removeAllViews();
            indicators.clear();

            if (count <= 1) {
                indicatorContainer.setVisibility(View.GONE);
                return;
            } else {
                indicatorContainer.setVisibility(View.VISIBLE);
            }

            currentPage = 0;

            if (count > 10) {
                setupHybridIndicators(count);
            } else {
                setupDotIndicators(count);
            }

            updateIndicators();

        } catch (Exception e) {
            logError("setupIndicators Error", e);
        }
    }

    /**
     * The pill at currentPage is 20 x 8 dp and the rest 8 x 8 dp, each with 4 dp side margins, one
     * per match.
     */
    private void setupDotIndicators(int count) {
        for (int i = 0; i < count; i++) {
            ImageView img = new ImageView(this);
            LinearLayout.LayoutParams params;
            if (i == currentPage) {
                img.setImageResource(R.drawable.pill_active);
                params = new LinearLayout.LayoutParams(dp(20), dp(8));
            } else {
                img.setImageResource(R.drawable.pill_inactive);
                params = new LinearLayout.LayoutParams(dp(8), dp(8));
            }
            params.setMargins(dp(4), 0, dp(4), 0);
            img.setLayoutParams(params);
            indicatorContainer.addView(img);
            indicators.add(img);
        }
    }

    /**
     * Always adds ten pills with the first one active, then a counter TextView as child index 10,
     * which updateHybridIndicators looks up by that index.
     */
    private void setupHybridIndicators(int total) {
        for (int i = 0; i < 10; i++) {
            ImageView img = new ImageView(this);
            LinearLayout.LayoutParams params;
            if (i == 0) {
                img.setImageResource(R.drawable.pill_active);
                params = new LinearLayout.LayoutParams(dp(20), dp(8));
            } else {
                img.setImageResource(R.drawable.pill_inactive);
                params = new LinearLayout.LayoutParams(dp(8), dp(8));
            }
            params.setMargins(dp(4), 0, dp(4), 0);
            img.setLayoutParams(params);
            indicatorContainer.addView(img);
            indicators.add(img);
        }

        TextView counter = new TextView(this);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textParams.setMargins(dp(12), 0, dp(4), 0);
        counter.setLayoutParams(textParams);

        counter.setText((currentPage + 1) + "/" + total);
        counter.setTextColor(Color.WHITE);
        counter.setTextSize(12);
        counter.setTypeface(ResourcesCompat.getFont(this, R.font.poppins_medium));

        indicatorContainer.addView(counter);
    }

    /**
     * Picks the layout from the current size, so it must match the count setupIndicators was last
     * given; otherwise dot updates could run over the ten hybrid pills or the reverse.
     */
    private void updateIndicators() {
        if (indicators == null || indicatorContainer == null) return;
        try {
            int total = filteredLiveMatches.size();
            if (total > 10) {
                updateHybridIndicators(total);
            } else {
                updateDotIndicators();
            }
        } catch (Exception e) {
            logError("updateIndicators Error", e);
        }
    }

    /**
     * Walks only the pills that exist, widening the one at currentPage to 20 dp and shrinking the
     * rest to 8 dp.
     */
    private void updateDotIndicators() {
        for (int i = 0; i < indicators.size(); i++) {
            ImageView img = indicators.get(i);
            if (img == null) continue;
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) img.getLayoutParams();
            if (params == null) continue;
            params.height = dp(8);
            if (i == currentPage) {
                img.setImageResource(R.drawable.pill_active);
                params.width = dp(20);
            } else {
                img.setImageResource(R.drawable.pill_inactive);
                params.width = dp(8);
            }
            img.setLayoutParams(params);
            img.requestLayout();
        }
    }

    private void updateHybridIndicators(int total) {
        if (total == 0) return;
        // Scales the page to one of ten pills; with 25 matches, page 12 gives 120 / 25 = 4, the
        // fifth pill, and page 24 gives 240 / 25 = 9, the last.
        int activeIndex = (currentPage * 10) / total;

        for (int i = 0; i < 10; i++) {
            ImageView img = indicators.get(i);
            if (img == null) continue;
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) img.getLayoutParams();
            if (params == null) continue;
            params.height = dp(8);
            if (i == activeIndex) {
                img.setImageResource(R.drawable.pill_active);
                params.width = dp(20);
            } else {
                img.setImageResource(R.drawable.pill_inactive);
                params.width = dp(8);
            }
            img.setLayoutParams(params);
            img.requestLayout();
        }

        // The counter shows page plus one over the total, e.g. "13/25"; it is updated only when
        // the eleventh child exists and is a TextView.
        if (indicatorContainer.getChildCount() >= 11) {
            View counterView = indicatorContainer.getChildAt(10);
            if (counterView instanceof TextView) {
                ((TextView) counterView).setText(
                        (currentPage + 1) + "/" + total
                );
            }
        }
    }

// ==================== SETUP SWIPE REFRESH ====================

    private void setupSwipeRefresh() {
        // The guards run in order: a closing screen, a missing network, then a pending load; each
        // stops the spinner. Within the cooldown the fetch serves the cache, so pulling twice
        // inside a minute does not reach the network.
        if (swipeRefresh == null) return;

        try {
            swipeRefresh.setColorSchemeColors(Color.parseColor("#A6D928"));
            swipeRefresh.setProgressBackgroundColorSchemeColor(Color.parseColor("#151515"));

            swipeRefresh.setOnRefreshListener(() -> {
                if (isActivityDestroyed || isFinishing()) {
                    swipeRefresh.setRefreshing(false);
                    return;
                }

                if (isNetworkUnavailable()) {
                    swipeRefresh.setRefreshing(false);
                    redirectToNoInternet();
                    return;
                }

                if (liveRequestRunning || isTabSwitchLoading) {
                    swipeRefresh.setRefreshing(false);
                    return;
                }

                // Fade out cards before refresh
                if ("all".equals(currentSportFilter)) {
                    if (movieCard != null && movieCard.getVisibility() == View.VISIBLE) {
                        movieCard.animate().alpha(0f).setDuration(200).start();
                    }
                    if (animeCard != null && animeCard.getVisibility() == View.VISIBLE) {
                        animeCard.animate().alpha(0f).setDuration(200).start();
                    }
                }

                fetchLiveMatchesBySport(currentSportFilter);
            });

        } catch (Exception e) {
            logError("setupSwipeRefresh Error", e);
        }
    }

// ==================== SETUP BOTTOM NAVIGATION ====================

    private void setupBottomNav() {
        // Home only changes the highlight; each other item highlights itself, shows the loader and
        // opens its screen without a transition. Every launch is skipped while the screen is
        // closing.
        try {
            View navHome = findViewById(R.id.navHome);
            View navSchedule = findViewById(R.id.navSchedule);
            View navAnime = findViewById(R.id.navAnime);
            View navMovies = findViewById(R.id.navMovies);
            View navProfile = findViewById(R.id.navProfile);

            if (navHome != null) {
                navHome.setOnClickListener(v -> {
                    if (!isActivityDestroyed && !isFinishing()) {
                        setActiveTab("home");
                    }
                });
            }

            if (navSchedule != null) {
                navSchedule.setOnClickListener(v -> {
                    if (!isActivityDestroyed && !isFinishing()) {
                        setActiveTab("schedule");
                        if (bubbleLoader != null) {
                            bubbleLoader.setVisibility(View.VISIBLE);
                            bubbleLoader.start();
                        }
                        startActivity(new Intent(this, ScheduleActivity.class));
                        overridePendingTransition(0, 0);
                    }
                });
            }

            if (navAnime != null) {
                navAnime.setOnClickListener(v -> {
                    if (!isActivityDestroyed && !isFinishing()) {
                        setActiveTab("anime");
                        if (bubbleLoader != null) {
                            bubbleLoader.setVisibility(View.VISIBLE);
                            bubbleLoader.start();
                        }
                        startActivity(new Intent(this, AnimeActivity.class));
                        overridePendingTransition(0, 0);
                    }
                });
            }

            if (navMovies != null) {
                navMovies.setOnClickListener(v -> {
                    if (!isActivityDestroyed && !isFinishing()) {
                        setActiveTab("movies");
                        if (bubbleLoader != null) {
                            bubbleLoader.setVisibility(View.VISIBLE);
                            bubbleLoader.start();
                        }
                        startActivity(new Intent(this, MoviesActivity.class));
                        overridePendingTransition(0, 0);
                    }
                });
            }

            if (navProfile != null) {
                navProfile.setOnClickListener(v -> {
                    if (!isActivityDestroyed && !isFinishing()) {
                        setActiveTab("profile");
                        if (bubbleLoader != null) {
                            bubbleLoader.setVisibility(View.VISIBLE);
                            bubbleLoader.start();
                        }
                        startActivity(new Intent(this, ProfileActivity.class));
                        overridePendingTransition(0, 0);
                    }
                });
            }

            // Set initial active state
            setActiveTab("home");

        } catch (Exception e) {
            logError("setupBottomNav Error", e);
        }
    }

    /**
     * Looks the nav containers up on each call, clears every background and greys every icon, then
     * marks only the named item with the active background and black icon; an unknown name leaves
     * all items inactive.
     */
    private void setActiveTab(String tab) {
        try {
            int activeIconColor = Color.parseColor("#000000");
            int inactiveColor = Color.parseColor("#777777");

            View navHome = findViewById(R.id.navHome);
            View navSchedule = findViewById(R.id.navSchedule);
            View navAnime = findViewById(R.id.navAnime);
            View navMovies = findViewById(R.id.navMovies);
            View navProfile = findViewById(R.id.navProfile);

            View[] navItems = {
                    navHome, navSchedule, navAnime, navMovies, navProfile
            };

            for (View item : navItems) {
                if (item != null) {
                    item.setBackground(null);
                }
            }

            if (iconHome != null) iconHome.setColorFilter(inactiveColor);
            if (iconSchedule != null) iconSchedule.setColorFilter(inactiveColor);
            if (iconAnime != null) iconAnime.setColorFilter(inactiveColor);
            if (iconMovies != null) iconMovies.setColorFilter(inactiveColor);
            if (iconProfile != null) iconProfile.setColorFilter(inactiveColor);

            switch (tab) {
                case "home":
                    if (navHome != null) navHome.setBackgroundResource(R.drawable.nav_active_bg);
                    if (iconHome != null) iconHome.setColorFilter(activeIconColor);
                    break;
                case "schedule":
                    if (navSchedule != null) navSchedule.setBackgroundResource(R.drawable.nav_active_bg);
                    if (iconSchedule != null) iconSchedule.setColorFilter(activeIconColor);
                    break;
                case "anime":
                    if (navAnime != null) navAnime.setBackgroundResource(R.drawable.nav_active_bg);
                    if (iconAnime != null) iconAnime.setColorFilter(activeIconColor);
                    break;
                case "movies":
                    if (navMovies != null) navMovies.setBackgroundResource(R.drawable.nav_active_bg);
                    if (iconMovies != null) iconMovies.setColorFilter(activeIconColor);
                    break;
                case "profile":
                    if (navProfile != null) navProfile.setBackgroundResource(R.drawable.nav_active_bg);
                    if (iconProfile != null) iconProfile.setColorFilter(activeIconColor);
                    break;
            }
        } catch (Exception e) {
            logError("setActiveTab Error", e);
        }
    }

// ==================== NETWORK CHECK ====================

    private boolean isNetworkUnavailable() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm == null) return true;

            Network net = cm.getActiveNetwork();
            if (net == null) return true;

            NetworkCapabilities cap = cm.getNetworkCapabilities(net);
            if (cap == null) return true;

            return !(cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    cap.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));

        } catch (Exception e) {
            logError("isNetworkUnavailable Error", e);
            return true;
        }
    }

// ==================== HELPER METHODS ====================

    private void runOnUiThreadSafe(Runnable r) {
        if (!isActivityDestroyed && !isFinishing()) {
            runOnUiThread(() -> {
                if (!isActivityDestroyed && !isFinishing()) {
                    try {
                        r.run();
                    } catch (Exception e) {
                        logError("runOnUiThreadSafe Error", e);
                    }
                }
            });
        }
    }

    /**
     * Uses the framework dialog, not cancelable, whose OK button finishes the activity; if the
     * dialog cannot be shown the activity finishes directly. Nothing is shown when the screen is
     * already finishing.
     */
    private void showErrorAndFinish(String message) {
        runOnUiThreadSafe(() -> {
            try {
                new android.app.AlertDialog.Builder(this)
                        .setTitle("Error")
                        .setMessage(message)
                        .setPositiveButton("OK", (d, w) -> finish())
                        .setCancelable(false)
                        .show();
            } catch (Exception e) {
                finish();
            }
        });
    }

    private void logError(String tag, Exception e) {
        // All errors go under the tag "MainActivity", with the given text as the message.
        Log.e("MainActivity", tag, e);
    }

// ==================== LIFECYCLE METHODS ====================

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        App.touch();
    }

    @Override
    protected void onResume() {
        // Redirects when no usable network is found; otherwise serves the cache when it has live
        // matches and the last fetch is under 60 s old, and fetches in every other case. A new
        // instance has lastLiveFetchTime 0, so now minus 0 exceeds 60,000 and it fetches even when
        // SearchCache is filled.
        super.onResume();
        App.checkAndRestartApp(this);

        if (!noInternetShown && isNetworkUnavailable()) {
            noInternetShown = true;
            redirectToNoInternet();
            return;
        }

        long now = System.currentTimeMillis();

        // Agar SearchCache mein live matches hain aur cooldown abhi chal raha hai
        if (!SearchCache.liveMatches.isEmpty() &&
                (now - lastLiveFetchTime) < LIVE_FETCH_COOLDOWN) {

            // Recent cache se data use karo
            filterLiveMatchesFromCache(currentSportFilter);

            // Upcoming data bhi cache se
            runOnUiThreadSafe(() -> {
                // Same lock order as setSportFilter: allUpcomingEvents first, then
                // applyUpcomingFilter takes upcomingEvents.
                synchronized (allUpcomingEvents) {
                    allUpcomingEvents.clear();
                    allUpcomingEvents.addAll(SearchCache.upcomingEvents);
                    applyUpcomingFilter();
                    if (upcomingAdapter != null) {
                        upcomingAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            // Normal flow: API call karo
            fetchLiveMatchesBySport(currentSportFilter);
        }

        updateNotificationBadge();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so closing this screen also runs without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Set before anything else so callbacks and queued runnables that check it stop touching
        // views; the static client and SearchCache are left as they are.
        isActivityDestroyed = true;

        if (badgeReceiver != null) {
            // Matches the registration in setupBadgeBroadcastReceiver so the receiver does not
            // outlive the activity.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(badgeReceiver);
        }

        synchronized (liveMatches) { liveMatches.clear(); }
        synchronized (filteredLiveMatches) { filteredLiveMatches.clear(); }
        synchronized (upcomingEvents) { upcomingEvents.clear(); }
        synchronized (allUpcomingEvents) { allUpcomingEvents.clear(); }

        super.onDestroy();
    }
}
