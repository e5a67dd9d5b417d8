/*
 * Shows the signed-in user's watchlist as a grid, with pull-to-refresh, removal of single items
 * and a confirmed clear-all. Sign-in is judged from a stored auth token, and without one only the
 * empty state with a login prompt appears. Every load, remove and clear first checks connectivity
 * and then calls WatchlistManager asynchronously. Its callbacks post back to the UI thread to
 * update the shared item list, the loader and the empty state. The isLoading flag allows one fetch
 * at a time, and isFirstLoad keeps onResume from repeating the load that onCreate started.
 */
package com.example.streamindia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WatchlistActivity extends AppCompatActivity {

    private ImageView btnBack;
    private ImageView btnClearAll;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private LinearLayout emptyState;
    private TextView txtLoginPrompt;
    private BubbleLoader bubbleLoader;

    private WatchlistAdapter adapter;
    private WatchlistManager watchlistManager;
    /**
     * Backing list shared by reference with the adapter, so clearing or refilling it here changes
     * what the grid shows once the adapter is notified.
     */
    private final List<WatchlistManager.WatchlistItem> watchlistItems = new ArrayList<>();

    /**
     * True until the first resume that follows onCreate's own load.
     */
    private boolean isFirstLoad = true;
    private boolean isLoggedIn = false;
    /**
     * Set while a WatchlistManager fetch is pending; further loadWatchlist calls return at once
     * until a callback clears it.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App.checkAndRestartApp(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchlist);

        initViews();
        getWindow().setStatusBarColor(Color.parseColor("#0e0e0e"));
        getWindow().setNavigationBarColor(Color.parseColor("#0e0e0e"));

        watchlistManager = WatchlistManager.getInstance(this);
        checkLoginStatus();
        setupClickListeners();
        setupRecyclerView();
        setupSwipeRefresh();

        if (isLoggedIn) {
            // The grid stays hidden until the first load ends, so that showLoading(false) can fade
            // it in.
            recyclerView.setVisibility(View.GONE);
            loadWatchlist();
        } else {
            showEmptyState(true);
            // No load was started, so the first signed-in resume (after a sign-in elsewhere)
            // must load.
            isFirstLoad = false;
        }
    }

    // ─── Network ─────────────────────────────────────────────────────

    private boolean isNetworkUnavailable() {
        // Reports unavailable when the service, the active network or its capabilities are
        // missing, and on any exception, so callers treat doubt as offline.
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return true;
            Network network = cm.getActiveNetwork();
            if (network == null) return true;
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps == null) return true;
            // Only Wi-Fi, cellular or Ethernet count as online; a network with none of these
            // transports, such as Bluetooth tethering, reads as unavailable.
            return !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    && !caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    && !caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
        } catch (Exception e) {
            return true;
        }
    }

    private void redirectToNoInternet() {
        Intent intent = new Intent(this, NoInternetActivity.class);
        // Tags the intent with the simple class name, "WatchlistActivity".
        intent.putExtra("SOURCE_ACTIVITY", getClass().getSimpleName());
        // NEW_TASK with CLEAR_TASK removes every activity already in the task, leaving
        // NoInternetActivity as the only one; finish() also ends this screen at once.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    // ─── Init ────────────────────────────────────────────────────────

    private void initViews() {
        btnBack = findViewById(R.id.btnBack);
        btnClearAll = findViewById(R.id.btnClearAll);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        recyclerView = findViewById(R.id.recyclerView);
        emptyState = findViewById(R.id.emptyState);
        txtLoginPrompt = findViewById(R.id.txtLoginPrompt);
        bubbleLoader = findViewById(R.id.bubbleLoader);
    }

    private void checkLoginStatus() {
        SharedPreferences prefs = getSharedPreferences("UserPrefs", MODE_PRIVATE);
        String authToken = prefs.getString("authToken", "");
        // Signed in only when the token is non-empty; a missing key yields the empty default and
        // counts as signed out.
        isLoggedIn = authToken != null && !authToken.isEmpty();
    }

    private void setupClickListeners() {
        btnBack.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        btnClearAll.setOnClickListener(v -> showClearAllConfirmationDialog());
    }

    private void setupRecyclerView() {
        int screenWidthDp = getResources().getConfiguration().screenWidthDp;
        // About one column per 160 dp, never fewer than two: 360 dp gives 2 and 600 dp gives 3 by
        // integer division, while 300 dp gives 1, which is raised to 2.
        int spanCount = screenWidthDp / 160;
        if (spanCount < 2) spanCount = 2;

        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new WatchlistAdapter(this, watchlistItems);
        adapter.setOnItemClickListener(item -> navigateToContentDetails(item.getContentId()));
        adapter.setOnRemoveClickListener(this::removeFromWatchlist);

        recyclerView.setAdapter(adapter);
    }

    private void setupSwipeRefresh() {
        swipeRefresh.setColorSchemeColors(Color.parseColor("#A6D928"));
        swipeRefresh.setProgressBackgroundColorSchemeColor(Color.parseColor("#151515"));
        // SwipeRefreshLayout starts its spinner on the gesture, so every branch that loads nothing
        // has to stop it by hand.
        swipeRefresh.setOnRefreshListener(() -> {
            if (isLoggedIn) {
                if (isNetworkUnavailable()) {
                    swipeRefresh.setRefreshing(false);
                    redirectToNoInternet();
                    return;
                }
                // Refresh mode relies on the swipe spinner instead of the bubble loader.
                loadWatchlist(true);
            } else {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    // ─── Data loading ────────────────────────────────────────────────

    private void loadWatchlist() {
        loadWatchlist(false);
    }

    private void loadWatchlist(boolean isRefresh) {
        // A call made while a fetch is pending is dropped; a swipe during that fetch still has its
        // spinner stopped by the pending callback.
        if (isLoading) return;

        if (isNetworkUnavailable()) {
            // The spinner is stopped before leaving, so it is not left running on this screen.
            runOnUiThread(() -> {
                if (isRefresh) swipeRefresh.setRefreshing(false);
                redirectToNoInternet();
            });
            return;
        }

        isLoading = true;

        if (!isRefresh) {
            // First and resume loads show the bubble loader; a refresh already has the swipe
            // spinner.
            showLoading(true);
        }

        watchlistManager.getWatchlistItems(new WatchlistManager.WatchlistItemsCallback() {
            @Override
            public void onItemsLoaded(List<WatchlistManager.WatchlistItem> items, int count) {
                // View and list changes are posted to the UI thread because they touch views.
                runOnUiThread(() -> {
                    // isLoading is cleared first, so any later load is not blocked.
                    isLoading = false;
                    showLoading(false);
                    swipeRefresh.setRefreshing(false);

                    // Refilled in place, so the adapter's reference to this list stays valid.
                    watchlistItems.clear();
                    watchlistItems.addAll(items);

                    if (items.isEmpty()) {
                        // false hides the login prompt: the user is signed in but has no items.
                        showEmptyState(false);
                    } else {
                        hideEmptyState();
                        adapter.updateData(watchlistItems);
                        btnClearAll.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    isLoading = false;
                    showLoading(false);
                    swipeRefresh.setRefreshing(false);
                    Toast.makeText(WatchlistActivity.this, error, Toast.LENGTH_SHORT).show();
                    // Items from an earlier successful load stay on screen; the empty state
                    // appears only when nothing is loaded.
                    if (watchlistItems.isEmpty()) showEmptyState(false);
                });
            }
        });
    }

    private void removeFromWatchlist(WatchlistManager.WatchlistItem item, int position) {
        if (isNetworkUnavailable()) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        // On success the grid is rebuilt by a full refresh-load rather than by removing the row
        // locally; if a fetch is already pending, the isLoading guard skips this reload.
        watchlistManager.removeFromWatchlist(item.getContentId(), new WatchlistManager.WatchlistCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> {
                    loadWatchlist(true);
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    Toast.makeText(WatchlistActivity.this, error, Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    private void clearAllWatchlist() {
        if (isNetworkUnavailable()) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        // The bubble loader covers the clear call; the refresh-load that follows does not show it
        // again.
        showLoading(true);
        watchlistManager.clearWatchlist(new WatchlistManager.WatchlistCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> {
                    showLoading(false);
                    loadWatchlist(true);
                    Toast.makeText(WatchlistActivity.this, "Watchlist Cleared", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    showLoading(false);
                    Toast.makeText(WatchlistActivity.this, error, Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    // ─── Dialog ──────────────────────────────────────────────────────

    private void showClearAllConfirmationDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Clear Watchlist")
                .setMessage("Are you sure you want to clear your entire watchlist? This action cannot be undone.")
                .setPositiveButton("Clear All", (d, which) -> clearAllWatchlist())
                .setNegativeButton("Cancel", null)
                .setCancelable(true)
                .create();

        // Styling runs after show(), because the dialog's title, message and buttons are looked up
        // on the shown dialog, and getButton returns null before it is shown.
        dialog.show();
        // Any failure while styling is only printed; the dialog stays usable with its default
        // look.
        try {
            Window window = dialog.getWindow();
            if (window != null) window.setBackgroundDrawableResource(R.color.dialog_background);

            TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            if (title != null) {
                title.setTextColor(Color.WHITE);
                title.setTypeface(getResources().getFont(R.font.poppins_semibold));
                // Sizes are in sp: 16 for the title, and 14 for the message and the buttons.
                title.setTextSize(16);
            }
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null) {
                message.setTextColor(Color.WHITE);
                message.setTypeface(getResources().getFont(R.font.poppins_medium));
                message.setTextSize(14);
            }
            Button positiveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (positiveBtn != null) {
                positiveBtn.setTextColor(ContextCompat.getColor(this, R.color.playing_text));
                positiveBtn.setTypeface(getResources().getFont(R.font.poppins_semibold));
                positiveBtn.setTextSize(14);
            }
            Button negativeBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (negativeBtn != null) {
                negativeBtn.setTextColor(ContextCompat.getColor(this, R.color.playing_text));
                negativeBtn.setTypeface(getResources().getFont(R.font.poppins_semibold));
                negativeBtn.setTextSize(14);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ─── Navigation ──────────────────────────────────────────────────

    private void navigateToContentDetails(String contentId) {
        // Null or empty ids do nothing.
        if (contentId == null || contentId.isEmpty()) return;

        String idLower = contentId.toLowerCase();
        // The prefix test ignores case but passes the id unchanged: "Movie/42" opens
        // MovieInfoActivity with "Movie/42". Any other id goes to AnimeInfoActivity under
        // "animeId".
        if (idLower.startsWith("tv/") || idLower.startsWith("movie/")) {
            Intent intent = new Intent(this, MovieInfoActivity.class);
            intent.putExtra("movieId", contentId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, AnimeInfoActivity.class);
            intent.putExtra("animeId", contentId);
            startActivity(intent);
        }
    }

    // ─── UI states ───────────────────────────────────────────────────

    private void showEmptyState(boolean showLoginPrompt) {
        // Also empties the list the adapter shares, so the grid is blank if it is shown later.
        watchlistItems.clear();
        // Guarded because the adapter exists only after setupRecyclerView.
        if (adapter != null) adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.GONE);
        emptyState.setVisibility(View.VISIBLE);
        btnClearAll.setVisibility(View.GONE);
        // The login prompt shows only for signed-out users; a signed-in empty list hides it.
        if (showLoginPrompt) {
            txtLoginPrompt.setVisibility(View.VISIBLE);
        } else {
            txtLoginPrompt.setVisibility(View.GONE);
        }
    }

    private void hideEmptyState() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyState.setVisibility(View.GONE);
    }


    private void showLoading(boolean show) {
        // Does nothing when the layout has no loader view.
        if (bubbleLoader == null) return;

        if (show) {
            bubbleLoader.setVisibility(View.VISIBLE);
            bubbleLoader.setAlpha(1f);
            bubbleLoader.start();
        } else {
            // Fades out over 500 ms, then stops and hides the loader and restores full alpha, so
            // the next show starts opaque.
            bubbleLoader.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .withEndAction(() -> {
                        bubbleLoader.stop();
                        bubbleLoader.setVisibility(View.GONE);
                        bubbleLoader.setAlpha(1f);
                    })
                    .start();

            // Fades the grid in over 800 ms when it was hidden, as it is after onCreate; a load
            // that finds no items calls showEmptyState afterwards, which hides the grid again.
            if (recyclerView != null && recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAlpha(0f);
                recyclerView.animate().alpha(1f).setDuration(800).start();
            }
        }
    }

    // ─── Lifecycle ───────────────────────────────────────────────────

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Reports every touch or key interaction to App.
        App.touch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.checkAndRestartApp(this);
        // Sign-in is read again on each resume, so a sign-in or sign-out on another screen takes
        // effect here.
        checkLoginStatus();

        // The offline check comes first, so a resume without a network always goes to the
        // no-internet screen, even when signed out.
        if (isNetworkUnavailable()) {
            redirectToNoInternet();
            return;
        }

        if (!isLoggedIn) {
            showEmptyState(true);
            return;
        }
        // The first resume after onCreate is skipped because onCreate already started a load.
        // isFirstLoad is cleared on a resume that is online and signed in, or in onCreate when it
        // started none.
        if (!isFirstLoad) {
            loadWatchlist();
        }
        isFirstLoad = false;
    }
}
