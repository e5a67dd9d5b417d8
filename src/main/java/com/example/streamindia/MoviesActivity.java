/*
 * Shows a grid of Indian movies and TV series, fetched page by page from a JSON endpoint, with
 * three filter tabs, pull-to-refresh, a notification badge and a bottom navigation bar that opens
 * sibling screens. Movies and series each keep their own cache, page counter, end-of-list flag and
 * loaded-once flag. The "all" and "movie" tabs share the movie cache and endpoint, while "tv" uses
 * the series ones. loadType switches tabs: it either replays a cached list after a short delay or
 * starts a first fetch. Scrolling near the end calls loadMoreItems for the next page of the active
 * kind, and network callbacks reach the views only through ui(), with the shared isLoading flag
 * gating new requests.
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
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onCreate wires every view before the first load, and onDestroy raises isDestroyed so that
 * results still queued from the network are dropped.
 */
public class MoviesActivity extends AppCompatActivity {

    /**
     * Bottom navigation icons; setActiveTab tints one of them black and the rest grey.
     */
    private ImageView iconHome, iconSchedule, iconAnime, iconMovies, iconProfile;
    /**
     * Holds the unread count and is hidden when the count is zero or less.
     */
    private TextView notificationBadge;
    // ================= VIEWS =================
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Hidden while the loader runs and shown again by stopLoading or by a cache replay.
     */
    private RecyclerView moviesRecycler;
    private BubbleLoader bubbleLoader;

    /**
     * Filter tab containers and their labels; resetTabs and activateTab restyle them together.
     */
    private LinearLayout tabAll, tabMovies, tabTvSeries;
    private TextView tabAllText, tabMoviesText, tabTvSeriesText;

    // ================= DATA =================
    private final List<MovieItem> movieList = new ArrayList<>();
    /**
     * The adapter reads movieList directly, so every change to that list must be followed by a
     * notify call on the main thread.
     */
    private MovieAdapter adapter;
    /**
     * Kept as a field so the scroll listener can read child count, item count and first visible
     * position.
     */
    private GridLayoutManager layoutManager;
    /**
     * One of "all", "movie" or "tv"; it decides which fetched pages reach the visible list, and it
     * is saved into the instance state bundle under the key "type".
     */
    private String currentType = "all";

    /**
     * Every movie page fetched since the last refresh, in arrival order; replayed when the user
     * switches back to "all" or "movie". tvCache does the same for series.
     */
    private final List<MovieItem> movieCache = new ArrayList<>();
    private final List<MovieItem> tvCache = new ArrayList<>();

    /**
     * Next page to request for each kind; starts at 1 and advances only after a page has been
     * parsed and merged.
     */
    private int moviePage = 1;
    private int tvPage = 1;

    /**
     * Set from the last response's hasNextPage. Once true, the matching fetch returns at once
     * until a refresh or a first load resets it.
     */
    private boolean movieAllLoaded = false;
    private boolean tvAllLoaded = false;

    /**
     * True once at least one page of that kind has arrived; loadType then replays the cache
     * instead of fetching. A refresh sets it back to false.
     */
    private boolean movieLoadedOnce = false;
    private boolean tvLoadedOnce = false;

    /**
     * One flag for both kinds, so a movie page in flight also blocks a series fetch, a tab switch
     * and a refresh.
     */
    private boolean isLoading = false;
    /**
     * Set in onDestroy and checked by ui() both before and after posting.
     */
    private boolean isDestroyed = false;
    private BroadcastReceiver badgeReceiver;
    /**
     * Becomes true the first time stopLoading runs with items in the adapter; after that the
     * loader and grid switch instantly instead of fading.
     */
    private boolean firstLoadDone = false;
    // Posts the cached-tab replays, so a newer tab switch can cancel an older pending one.
    private final Handler replayHandler = new Handler(Looper.getMainLooper());

    // ================= ON CREATE =================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App.checkAndRestartApp(this);
        super.onCreate(savedInstanceState);
        // Turns off the enter animation, matching the zero transitions used by finish() and the
        // bottom navigation.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_movies);

        // status bar & navigation bar black
        getWindow().setStatusBarColor(Color.parseColor("#0e0e0e"));
        getWindow().setNavigationBarColor(Color.parseColor("#0e0e0e"));

        initViews();

        // Redraws the badge on each local "BADGE_UPDATE" broadcast; the receiver is unregistered
        // in onDestroy.
        badgeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateNotificationBadge();
            }
        };

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(badgeReceiver, new IntentFilter("BADGE_UPDATE"));
        // Draws the badge once now, since no broadcast may arrive while the screen is open.
        updateNotificationBadge();

        // These run after initViews because they use its fields, and before loadType because it
        // needs the adapter and tab views; setupBottomNav also tints the icons that initViews
        // found.
        setupRecycler();
        setupTabs();
        setupSwipe();
        setupBottomNav();

        // ================= BACK PRESS HANDLER =================
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The enabled callback takes the back press, so back never closes the screen
                // directly and always asks first.
                showExitConfirmationDialog();
            }
        });

        // first load; a recreated instance (rotation, restored state) starts empty too, so it
        // loads the tab the old instance showed
        if (savedInstanceState == null) {
            // loadType repeats these same steps, so the loader is already showing when it runs.
            moviesRecycler.setVisibility(View.GONE);
            bubbleLoader.setVisibility(View.VISIBLE);
            bubbleLoader.setAlpha(1f);
            bubbleLoader.start();

            loadType("all");

        } else {
            // A recreated instance has empty caches and loadedOnce flags, so loadType fetches page
            // 1 of the saved tab; "all" is the fallback when the key is missing.
            loadType(savedInstanceState.getString("type", "all"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key.
        outState.putString("type", currentType);
    }

    private void showExitConfirmationDialog() {
        // No dialog is built once the activity is finishing.
        if (isFinishing()) return;

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.exit_confirmation))
                .setPositiveButton(getString(R.string.yes), (d, which) -> {
                    // finishAffinity closes this task's activities, then System.exit ends the
                    // process.
                    finishAffinity();
                    System.exit(0);
                })
                .setNegativeButton(getString(R.string.no), (d, which) -> d.dismiss())
                .setCancelable(true)
                .create();

        // Styling comes after show() because an AlertDialog creates its title, message and button
        // views only when it is shown.
        dialog.show();

        // Any failure while loading colours or fonts is printed, and the dialog stays visible with
        // its default look.
        try {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_background);
            }

            // The title and message lookups may return null, so each is checked before styling.
            TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            if (title != null) {
                title.setTextColor(ContextCompat.getColor(App.getContext(), R.color.dialog_text));
                title.setTypeface(getResources().getFont(R.font.poppins_semibold));
                title.setTextSize(16);
            }

            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null) {
                message.setTextColor(ContextCompat.getColor(App.getContext(), R.color.dialog_text));
                message.setTypeface(getResources().getFont(R.font.poppins_medium));
                message.setTextSize(14);
                message.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }

            // getButton returns null for a button the builder did not set; both are set here, and
            // the checks still guard.
            Button yesBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (yesBtn != null) {
                yesBtn.setTextColor(ContextCompat.getColor(App.getContext(), R.color.playing_text));
                yesBtn.setTypeface(getResources().getFont(R.font.poppins_semibold));
                yesBtn.setTextSize(14);
            }

            Button noBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (noBtn != null) {
                noBtn.setTextColor(ContextCompat.getColor(App.getContext(), R.color.playing_text));
                noBtn.setTypeface(getResources().getFont(R.font.poppins_semibold));
                noBtn.setTextSize(14);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ================= INIT =================
    private void initViews() {

        // Search opens on top of this screen without finishing it.
        findViewById(R.id.btnSearch).setOnClickListener(v ->
                startActivity(new Intent(MoviesActivity.this, SearchActivity.class))
        );

        // The counter is reset before the badge is redrawn, so the badge disappears before the
        // notifications screen opens.
        findViewById(R.id.btnNotification).setOnClickListener(v -> {
            NotificationCounter.resetCount(this);
            updateNotificationBadge();

            startActivity(new Intent(this, NotificationActivity.class));
        });

        notificationBadge = findViewById(R.id.notificationBadge);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        moviesRecycler = findViewById(R.id.moviesRecycler);
        bubbleLoader = findViewById(R.id.bubbleLoader);

        tabAll = findViewById(R.id.tabAll);
        tabMovies = findViewById(R.id.tabMovies);
        tabTvSeries = findViewById(R.id.tabTvSeries);

        tabAllText = findViewById(R.id.tabAllText);
        tabMoviesText = findViewById(R.id.tabMoviesText);
        tabTvSeriesText = findViewById(R.id.tabTvSeriesText);

        // Telegram
        ImageView btnTelegram = findViewById(R.id.btnTelegram);
        // Only wired when the layout contains the button.
        if (btnTelegram != null) {
            btnTelegram.setOnClickListener(v -> App.openTelegram(this));
        }

        iconHome = findViewById(R.id.iconHome);
        iconSchedule = findViewById(R.id.iconSchedule);
        iconAnime = findViewById(R.id.iconAnime);
        iconMovies = findViewById(R.id.iconMovies);
        iconProfile = findViewById(R.id.iconProfile);

    }

    private void updateNotificationBadge() {

        // runOnUiThread runs the block at once on the main thread and posts it otherwise, so any
        // caller may use this method.
        runOnUiThread(() -> {
            if (notificationBadge == null) return;

            int count = NotificationCounter.getUnreadCount(this);

            if (count > 0) {
                notificationBadge.setVisibility(View.VISIBLE);
                // Counts above 9 are capped: 12 shows "9+", while 3 shows "3".
                notificationBadge.setText(count > 9 ? "9+" : String.valueOf(count));
            } else {
                notificationBadge.setVisibility(View.GONE);
            }
        });
    }

    // ================= RECYCLER =================
    private void setupRecycler() {

        // One column per 160 dp of width, truncated: 411 dp gives 2, 600 dp gives 3, and 300 dp
        // gives 1, which the check below raises to 2.
        float widthDp = getResources().getConfiguration().screenWidthDp;
        int columns = (int) (widthDp / 160f);

        // minimum 2 columns
        if (columns < 2) {
            columns = 2;
        }

        layoutManager = new GridLayoutManager(this, columns);
        moviesRecycler.setLayoutManager(layoutManager);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // layout pass.
        moviesRecycler.setHasFixedSize(true);

        adapter = new MovieAdapter();
        moviesRecycler.setAdapter(adapter);

        moviesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {

                super.onScrolled(rv, dx, dy);

                // pull-to-refresh only when scrolled to the top
                swipeRefresh.setEnabled(!rv.canScrollVertically(-1));

                // Only downward scrolls can start the next page; upward scrolls just update the
                // refresh gesture.
                if (dy <= 0) return;

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Loads when the end of the list is within 4 items of the last visible one. For
                // example, 20 items, first visible 12 and 6 visible gives 20 <= 22, so the next
                // page is requested. The fetch also stops itself once all pages are loaded.
                if (!isLoading && (totalItemCount <= (firstVisibleItem + visibleItemCount + 4))) {
                    loadMoreItems();
                }
            }
        });

    }

    // ================= TABS =================
    private void setupTabs() {

        // Each tab checks the network first and sends the user to the offline screen; tapping the
        // tab that is already current does nothing.
        tabAll.setOnClickListener(v -> {
            if (isNetworkUnavailable()) {
                redirectToNoInternet();
                return;
            }
            if (!currentType.equals("all")) loadType("all");
        });

        tabMovies.setOnClickListener(v -> {
            if (isNetworkUnavailable()) {
                redirectToNoInternet();
                return;
            }
            if (!currentType.equals("movie")) loadType("movie");
        });

        tabTvSeries.setOnClickListener(v -> {
            if (isNetworkUnavailable()) {
                redirectToNoInternet();
                return;
            }
            if (!currentType.equals("tv")) loadType("tv");
        });
    }

    /**
     * Resets all three tabs to the inactive background with semi-transparent white labels.
     */
    private void resetTabs() {

        tabAll.setBackgroundResource(R.drawable.tab_not_active_bg);
        tabMovies.setBackgroundResource(R.drawable.tab_not_active_bg);
        tabTvSeries.setBackgroundResource(R.drawable.tab_not_active_bg);

        tabAllText.setTextColor(Color.parseColor("#CCFFFFFF"));
        tabMoviesText.setTextColor(Color.parseColor("#CCFFFFFF"));
        tabTvSeriesText.setTextColor(Color.parseColor("#CCFFFFFF"));
    }

    /**
     * Clears every tab first, so exactly one tab ends up highlighted, with dark text on the active
     * background.
     */
    private void activateTab(LinearLayout tab, TextView text) {

        resetTabs();

        tab.setBackgroundResource(R.drawable.active_tab_bg);
        text.setTextColor(Color.parseColor("#0E0E0E"));
    }

    // ================= SWIPE =================
    private void setupSwipe() {

        // Sets the refresh spinner's arrow colour and circle background.
        swipeRefresh.setColorSchemeColors(Color.parseColor("#A6D928"));
        swipeRefresh.setProgressBackgroundColorSchemeColor(Color.parseColor("#151515"));

        // Refreshes only the data behind the current tab; "all" and "movie" both reset and refetch
        // the movie data.
        swipeRefresh.setOnRefreshListener(() -> {

            // A refresh while a page is in flight is dropped: that page would land in the cleared
            // cache and move the page counter past page 1.
            if (isLoading) {
                swipeRefresh.setRefreshing(false);
                return;
            }

            if (isNetworkUnavailable()) {
                swipeRefresh.setRefreshing(false);
                redirectToNoInternet();
                return;
            }

            // The visible list is emptied before the cache reset so the grid never shows stale
            // rows.
            movieList.clear();
            adapter.notifyDataSetChanged();

            // Clearing the loadedOnce flag means a later tab switch fetches again instead of
            // replaying the emptied cache.
            if (currentType.equals("tv")) {
                tvCache.clear();
                tvPage = 1;
                tvAllLoaded = false;
                tvLoadedOnce = false;
                fetchTv(false);
            } else {
                movieCache.clear();
                moviePage = 1;
                movieAllLoaded = false;
                movieLoadedOnce = false;
                fetchMovies(false);
            }

        });
    }

    /**
     * Returns true (unavailable) when the service, active network or capabilities lookup is null
     * or throws. Only Wi-Fi, cellular or ethernet transports count as online.
     */
    private boolean isNetworkUnavailable() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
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

    /**
     * Opens the offline screen in a new task that clears the current one, passes this class's
     * simple name as SOURCE_ACTIVITY, and finishes this screen.
     */
    private void redirectToNoInternet() {
        Intent intent = new Intent(this, NoInternetActivity.class);
        intent.putExtra("SOURCE_ACTIVITY", getClass().getSimpleName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    // ================= BOTTOM NAV =================
    private void setupBottomNav() {

        // Home, Schedule, Anime and Profile each start their screen and finish this one; Movies
        // only re-highlights itself.
        findViewById(R.id.navHome).setOnClickListener(v -> {
            setActiveTab("home");
            startActivity(new Intent(MoviesActivity.this, MainActivity.class));
            finish();
        });

        findViewById(R.id.navSchedule).setOnClickListener(v -> {
            setActiveTab("schedule");

            // Shows the loader while the next screen starts.
            if (bubbleLoader != null) {
                bubbleLoader.setVisibility(View.VISIBLE);
                bubbleLoader.start();
            }

            startActivity(new Intent(this, ScheduleActivity.class));
            overridePendingTransition(0, 0);
            finish();
        });

        findViewById(R.id.navAnime).setOnClickListener(v -> {
            setActiveTab("anime");

            if (bubbleLoader != null) {
                bubbleLoader.setVisibility(View.VISIBLE);
                bubbleLoader.start();
            }

            startActivity(new Intent(this, AnimeActivity.class));
            overridePendingTransition(0, 0);
            finish();
        });

        findViewById(R.id.navMovies).setOnClickListener(v -> setActiveTab("movies"));

        // Profile Tab
        findViewById(R.id.navProfile).setOnClickListener(v -> {
            setActiveTab("profile");

            if (bubbleLoader != null) {
                bubbleLoader.setVisibility(View.VISIBLE);
                bubbleLoader.start();
            }

            startActivity(new Intent(MoviesActivity.this, ProfileActivity.class));
            overridePendingTransition(0, 0);
            finish();
        });

        // Highlights Movies as soon as the bar is set up.
        setActiveTab("movies");
    }

    /**
     * Clears all five backgrounds and tints, then highlights the item named by tab. An unknown key
     * leaves every item inactive.
     */
    private void setActiveTab(String tab) {

        int activeColor = Color.parseColor("#000000");
        int inactiveColor = Color.parseColor("#777777");

        View[] navItems = {
                findViewById(R.id.navHome),
                findViewById(R.id.navSchedule),
                findViewById(R.id.navAnime),
                findViewById(R.id.navMovies),
                findViewById(R.id.navProfile)
        };

        // reset background
        for (View nav : navItems) {
            // A null background removes any earlier highlight from the item.
            nav.setBackground(null);
        }

        // reset icon colors
        iconHome.setColorFilter(inactiveColor);
        iconSchedule.setColorFilter(inactiveColor);
        iconAnime.setColorFilter(inactiveColor);
        iconMovies.setColorFilter(inactiveColor);
        iconProfile.setColorFilter(inactiveColor);

        switch (tab) {

            case "home":
                findViewById(R.id.navHome).setBackgroundResource(R.drawable.nav_active_bg);
                iconHome.setColorFilter(activeColor);
                break;

            case "schedule":
                findViewById(R.id.navSchedule).setBackgroundResource(R.drawable.nav_active_bg);
                iconSchedule.setColorFilter(activeColor);
                break;

            case "anime":
                findViewById(R.id.navAnime).setBackgroundResource(R.drawable.nav_active_bg);
                iconAnime.setColorFilter(activeColor);
                break;

            case "movies":
                findViewById(R.id.navMovies).setBackgroundResource(R.drawable.nav_active_bg);
                iconMovies.setColorFilter(activeColor);
                break;

            case "profile":
                findViewById(R.id.navProfile).setBackgroundResource(R.drawable.nav_active_bg);
                iconProfile.setColorFilter(activeColor);
                break;
        }
    }

    /**
     * Plain holder filled by the fetch methods: movies set releaseDate and duration, and series
     * set season and latestEpisode.
     */
    static class MovieItem {
        String id, title, type, image;
        String season, latestEpisode;
        String releaseDate, duration;
        String url;
    }

    /**
     * Only writes the message to the error log under the MoviesActivity tag; nothing is shown on
     * screen.
     */
    private void showApiError(String message) {

        Log.e("MoviesActivity", "API Error: " + message);

    }

    private void loadType(String type) {

        // Ignored while any fetch is in flight, so the highlight and currentType stay on the old
        // tab.
        if (isLoading) return;

        // Set before any fetch so the fetch callbacks route the new page to the right list.
        currentType = type;

        resetTabs();
        switch (type) {
            case "all":
                activateTab(tabAll, tabAllText);
                break;

            case "movie":
                activateTab(tabMovies, tabMoviesText);
                break;

            case "tv":
                activateTab(tabTvSeries, tabTvSeriesText);
                break;
        }

        // A replay still pending from the previous switch would add its cache to this tab's list.
        replayHandler.removeCallbacksAndMessages(null);
        // Emptying the visible list here means the replay or fetch below starts from zero rows.
        movieList.clear();
        adapter.notifyDataSetChanged();

        moviesRecycler.setVisibility(View.GONE);
        bubbleLoader.setVisibility(View.VISIBLE);
        bubbleLoader.setAlpha(1f);
        bubbleLoader.start();

        if (type.equals("tv")) {

            // Replay path: the loader shows for 200 ms, then the whole tvCache is copied into the
            // list. It hides the loader directly rather than through stopLoading, so isLoading and
            // firstLoadDone are left as they are.
            if (tvLoadedOnce) {

                moviesRecycler.setVisibility(View.GONE);
                bubbleLoader.setVisibility(View.VISIBLE);
                bubbleLoader.start();

                replayHandler.postDelayed(() -> {

                    bubbleLoader.setVisibility(View.GONE);
                    moviesRecycler.setVisibility(View.VISIBLE);

                    movieList.addAll(tvCache);
                    adapter.notifyDataSetChanged();

                }, 200);

                return;
            }

            // First visit to this kind: the counter restarts at page 1 before fetching.
            tvPage = 1;
            tvAllLoaded = false;
            fetchTv(true);

        } else {

            // Both "all" and "movie" land here, so both replay movieCache.
            if (movieLoadedOnce) {

                moviesRecycler.setVisibility(View.GONE);
                bubbleLoader.setVisibility(View.VISIBLE);
                bubbleLoader.start();

                replayHandler.postDelayed(() -> {

                    bubbleLoader.setVisibility(View.GONE);
                    moviesRecycler.setVisibility(View.VISIBLE);

                    movieList.addAll(movieCache);
                    adapter.notifyDataSetChanged();

                }, 200);

                return;
            }

            moviePage = 1;
            movieAllLoaded = false;
            fetchMovies(true);
        }
    }

    // ================= MOVIES API =================
    private void fetchMovies(boolean firstLoad) {

        // The offline check comes before the isLoading check and posts a state reset, which also
        // hides the loader and spinner.
        if (isNetworkUnavailable()) {
            ui(() -> {
                isLoading = false;
                stopLoading();
            });
            return;
        }

        // Skips the call while another page is in flight or after the last page.
        if (isLoading || movieAllLoaded) return;

        isLoading = true;

        // Requests the current page number; after two successful pages, for example, this asks for
        // page=3.
        String url = Config.MOVIE_BASE + "/movies/himovies/indian-movies?page=" + moviePage;
        Request request = new Request.Builder().url(url).build();

        // enqueue runs the callbacks on an OkHttp background thread, so every state change is
        // posted back through ui().
        new OkHttpClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                ui(() -> {
                    isLoading = false;
                    stopLoading();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Each early exit below resets only the loading state and leaves the page
                    // counter as it is, so the next scroll retries the same page.
                    if (response.body() == null) {
                        ui(() -> {
                            isLoading = false;
                            stopLoading();
                        });
                        return;
                    }

                    // Reads the whole body as one string before parsing; JSON errors jump to the
                    // catch block.
                    String body = response.body().string();
                    JSONObject json = new JSONObject(body);
                    JSONArray results = json.optJSONArray("results");
                    // A missing hasNextPage counts as false, which marks this page as the last.
                    boolean hasNextPage = json.optBoolean("hasNextPage", false);

                    if (results == null) {
                        ui(() -> {
                            isLoading = false;
                            stopLoading();
                        });

                        return;
                    }

                    List<MovieItem> temp = new ArrayList<>();

                    // optString returns an empty string for missing keys, so these fields are not
                    // null here; the adapter still checks for null.
                    for (int i = 0; i < results.length(); i++) {

                        JSONObject o = results.getJSONObject(i);

                        MovieItem m = new MovieItem();
                        m.id = o.optString("id");
                        m.title = o.optString("title");
                        m.image = o.optString("poster");
                        m.type = "movie";
                        m.releaseDate = o.optString("year");      // year -> releaseDate
                        m.duration = o.optString("duration");     // duration
                        temp.add(m);
                    }

                    // The cache always grows, but the visible list grows only while a movie-backed
                    // tab is current, which keeps movie pages out of the series list.
                    ui(() -> {

                        movieCache.addAll(temp);

                        if (currentType.equals("movie") || currentType.equals("all")) {
                            movieList.addAll(temp);
                            adapter.notifyDataSetChanged();
                        }

                        // The page advances only on success. A response without a next page stops
                        // further movie loading until a refresh.
                        moviePage++;
                        movieAllLoaded = !hasNextPage;   // lazy load stop
                        movieLoadedOnce = true;

                        isLoading = false;
                        stopLoading();
                    });

                } catch (Exception e) {
                    // A parse or read error ends the loading state. The page counter and the cache
                    // stay as they were.
                    ui(() -> {
                        isLoading = false;
                        stopLoading();
                    });
                }
            }
        });
    }

    // ================= TV API =================
    private void fetchTv(boolean firstLoad) {

        if (isNetworkUnavailable()) {
            ui(() -> {
                isLoading = false;
                stopLoading();
            });
            return;
        }

        if (isLoading || tvAllLoaded) return;

        isLoading = true;

        // Same flow as fetchMovies, against the series endpoint with tvPage.
        String url = Config.MOVIE_BASE + "/movies/himovies/indian-tv?page=" + tvPage;
        Request request = new Request.Builder().url(url).build();

        new OkHttpClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                ui(() -> {
                    isLoading = false;
                    stopLoading();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.body() == null) {
                        ui(() -> {
                            isLoading = false;
                            stopLoading();
                        });
                        return;
                    }

                    String body = response.body().string();
                    JSONObject json = new JSONObject(body);
                    JSONArray results = json.optJSONArray("results");
                    boolean hasNextPage = json.optBoolean("hasNextPage", false);

                    if (results == null) {
                        ui(() -> {
                            isLoading = false;
                            stopLoading();
                        });
                        return;
                    }

                    List<MovieItem> temp = new ArrayList<>();

                    for (int i = 0; i < results.length(); i++) {

                        JSONObject o = results.getJSONObject(i);

                        MovieItem m = new MovieItem();
                        m.id = o.optString("id");
                        m.title = o.optString("title");
                        m.image = o.optString("poster");
                        m.type = "tv";
                        m.season = o.optString("season");
                        // The "episodes" value is stored as latestEpisode and shown beside the
                        // season.
                        m.latestEpisode = o.optString("episodes");
                        temp.add(m);
                    }

                    ui(() -> {

                        tvCache.addAll(temp);

                        // Only the "tv" tab shows series pages; the "all" tab never receives them.
                        if (currentType.equals("tv")) {
                            movieList.addAll(temp);
                            adapter.notifyDataSetChanged();
                        }

                        tvPage++;
                        tvAllLoaded = !hasNextPage;   // lazy load stop
                        tvLoadedOnce = true;

                        isLoading = false;
                        stopLoading();
                    });

                } catch (Exception e) {
                    // Read or parse errors end the loading state, and the counter and cache stay
                    // unchanged.
                    ui(() -> {
                        isLoading = false;
                        stopLoading();
                    });
                }
            }
        });
    }

    // ================= LOAD MORE =================
    private void loadMoreItems() {

        // Every type other than "tv", including "all", pages through movies.
        if (currentType.equals("tv"))
            fetchTv(false);
        else
            fetchMovies(false);
    }

    /**
     * The first time with items, the loader fades out over 300 ms and the grid fades in over 400
     * ms; later calls switch instantly. An empty first result does not set firstLoadDone, so the
     * fade is kept for the next load. It also stops the refresh spinner and clears isLoading.
     */
    private void stopLoading() {

        if (bubbleLoader != null && bubbleLoader.getVisibility() == View.VISIBLE) {

            if (!firstLoadDone) {
                bubbleLoader.animate()
                        .alpha(0f)
                        .setDuration(300)
                        .withEndAction(() -> {
                            bubbleLoader.stop();
                            bubbleLoader.setVisibility(View.GONE);
                            // Restores full opacity so the next time the loader is shown it is not
                            // invisible.
                            bubbleLoader.setAlpha(1f); // reset
                        })
                        .start();
            } else {
                bubbleLoader.stop();
                bubbleLoader.setVisibility(View.GONE);
            }
        }

        if (moviesRecycler != null) {
            moviesRecycler.setVisibility(View.VISIBLE);
            // The grid is made visible even when empty, so an empty result shows a blank grid
            // rather than the loader.
            if (!firstLoadDone && adapter.getItemCount() > 0) {

                moviesRecycler.setAlpha(0f);
                moviesRecycler.animate()
                        .alpha(1f)
                        .setDuration(400)
                        .start();

                firstLoadDone = true;

            } else {
                moviesRecycler.setAlpha(1f);
            }
        }

        swipeRefresh.setRefreshing(false);
        isLoading = false;
    }

    // ================= UI THREAD =================
    private void ui(Runnable r) {

        // Checked twice, here and inside the post, because the activity can be destroyed or start
        // finishing between posting and running.
        if (isDestroyed || isFinishing()) return;

        // Always posts, even from the main thread, so the block runs after the current message
        // finishes.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isDestroyed || isFinishing()) return;
            r.run();
        });
    }

    // ================= ADAPTER =================
    class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.VH> {

        /**
         * Inflates one card per holder; binding reads from movieList at each position.
         */
        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_movie_card, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(VH h, int pos) {

            // Position indexes straight into movieList, whose size getItemCount reports.
            MovieItem m = movieList.get(pos);

            // ---------- TITLE ----------
            h.title.setText(m.title != null ? m.title : "");

            // ---------- TYPE TEXT ----------
            if ("movie".equalsIgnoreCase(m.type)) {

                // Only type "movie" (any case) counts as a movie; every other value, including
                // "tv", is shown as SERIES.
                h.type.setText("MOVIE");

                // The year and duration are joined with a bullet when both are present, for
                // example "2023" and "2h" give "2023 • 2h"; if only one is present it is shown
                // alone, and if neither is, the text is blank.
                String year = m.releaseDate != null ? m.releaseDate : "";
                String time = m.duration != null ? m.duration : "";

                if (!year.isEmpty() && !time.isEmpty())
                    h.extraInfo.setText(year + " \u2022 " + time);
                else if (!year.isEmpty())
                    h.extraInfo.setText(year);
                else if (!time.isEmpty())
                    h.extraInfo.setText(time);
                else
                    h.extraInfo.setText("");

            } else {

                h.type.setText("SERIES");

                // Season and episode follow the same rule: both joined with a bullet, one alone,
                // or blank.
                String season = m.season != null ? m.season : "";
                String ep = m.latestEpisode != null ? m.latestEpisode : "";

                if (!season.isEmpty() && !ep.isEmpty())
                    h.extraInfo.setText(season + " \u2022 " + ep);
                else if (!season.isEmpty())
                    h.extraInfo.setText(season);
                else if (!ep.isEmpty())
                    h.extraInfo.setText(ep);
                else
                    h.extraInfo.setText("");
            }

            // ---------- IMAGE ----------
            Glide.with(MoviesActivity.this)
                    .load(m.image)
                    .placeholder(R.drawable.placeholder_poster)
                    .error(R.drawable.placeholder_poster)
                    .into(h.image);

            // ---------- CLICK ----------
            h.itemView.setOnClickListener(v -> {
                // Passes the item's id and type, so the details screen can tell a movie from a
                // series.
                Intent i = new Intent(MoviesActivity.this, MovieInfoActivity.class);
                i.putExtra("movieId", m.id);
                i.putExtra("type", m.type);
                startActivity(i);
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the list is null, and the list's size otherwise.
            return movieList == null ? 0 : movieList.size();
        }

        /**
         * Caches the card's four child views so binding does not search the layout again.
         */
        static class VH extends RecyclerView.ViewHolder {

            ImageView image;
            TextView title, type, extraInfo;

            VH(View v) {
                super(v);

                image = v.findViewById(R.id.movieImage);
                title = v.findViewById(R.id.movieTitle);
                type = v.findViewById(R.id.movieType);
                extraInfo = v.findViewById(R.id.movieExtraInfo);
            }
        }
    }

    // ================= LIFECYCLE =================
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key event on this screen is reported to App.touch.
        App.touch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same check as in onCreate runs again on return, and an offline network sends the
        // user to the offline screen.
        App.checkAndRestartApp(this);
        if (isNetworkUnavailable()) {
            redirectToNoInternet();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish path, including the bottom navigation and the offline redirect, leaves
        // without an exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so any ui() block still queued sees it and returns without
        // touching views.
        isDestroyed = true;

        if (badgeReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(badgeReceiver);
        }

        super.onDestroy();
    }

}
