/*
 * Shows the signed-in user's partly watched titles in a grid, where a user can resume one in
 * PlayerActivity, remove one or clear them all. A non-empty stored auth token counts as logged in,
 * and guests get a login prompt instead of the list. Loads, removals and clears go through
 * ContinueWatchingManager callbacks, and each callback hops to the UI thread before touching views
 * or the shared continueItems list that backs the adapter. Loads and refreshes send the user to
 * NoInternetActivity when no Wi-Fi, cellular or Ethernet transport is present, while remove and
 * clear only show a toast. onCreate does the first load, and onResume reloads on each later
 * resume.
 */
package com.example.streamindia;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContinueWatchingActivity extends AppCompatActivity {

    private ImageView btnBack, btnClearAll;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private LinearLayout emptyState;
    private TextView emptyTitle, emptyMessage, txtLoginPrompt, title;

    /**
     * Set to false at the end of the first onResume, so the resume that directly follows onCreate
     * does not start a second load on top of the one onCreate already began.
     */
    private boolean isFirstLoad = true;
    private BubbleLoader bubbleLoader;

    private ContinueWatchingAdapter adapter;
    private ContinueWatchingManager continueWatchingManager;
    /**
     * This same list instance is handed to the adapter, so clearing or refilling it here changes
     * what the adapter reads on its next notify call.
     */
    private final List<ContinueWatchingManager.ContinueWatchingItem> continueItems = new ArrayList<>();

    private boolean isLoggedIn = false;
    /**
     * Set just before a manager request and cleared in both of its callbacks; while true, any
     * further loadContinueWatching call returns at once without a request.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App.checkAndRestartApp(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continue_watching);

        initViews();
        setupStatusBar();
        continueWatchingManager = ContinueWatchingManager.getInstance(this);

        // Check if user is logged in
        checkLoginStatus();

        // Setup click listeners
        setupClickListeners();

        // Setup RecyclerView
        setupRecyclerView();

        // Setup swipe refresh
        setupSwipeRefresh();

        // Load data based on login status
        if (isLoggedIn) {
            // The grid stays hidden during the first load; showLoading(false) fades it back in
            // once the callback arrives.
            recyclerView.setVisibility(View.GONE);
            loadContinueWatching();
        } else {
            // true selects the guest variant of the empty state: login prompt shown, empty-list
            // title and message hidden.
            showEmptyState(true); // show login prompt for guest
        }
    }

    private void setupStatusBar() {
        getWindow().setStatusBarColor(Color.parseColor("#0e0e0e"));
        getWindow().setNavigationBarColor(Color.parseColor("#0e0e0e"));
    }

    private void initViews() {
        btnBack = findViewById(R.id.btnBack);
        btnClearAll = findViewById(R.id.btnClearAll);
        title = findViewById(R.id.title);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        recyclerView = findViewById(R.id.recyclerView);
        emptyState = findViewById(R.id.emptyState);
        emptyTitle = findViewById(R.id.emptyTitle);
        emptyMessage = findViewById(R.id.emptyMessage);
        txtLoginPrompt = findViewById(R.id.txtLoginPrompt);
        bubbleLoader = findViewById(R.id.bubbleLoader);

        if (title != null) {
            title.setText(R.string.continue_watching);
        }
    }

    // ==================== NO INTERNET REDIRECTION ====================

    private boolean isNetworkUnavailable() {
        // Any missing service, network or capability set, and any exception, counts as offline;
        // only a Wi-Fi, cellular or Ethernet transport counts as online.
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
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
        // The extra carries the simple class name, here "ContinueWatchingActivity".
        intent.putExtra("SOURCE_ACTIVITY", this.getClass().getSimpleName());
        // Clearing the task leaves NoInternetActivity as the only screen, so back does not return
        // here; finish() ends this instance as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    // ==================== END NO INTERNET REDIRECTION ====================

    private void checkLoginStatus() {
        SharedPreferences prefs = getSharedPreferences("UserPrefs", MODE_PRIVATE);
        String token = prefs.getString("authToken", "");
        // The token is only checked for presence, not validated; a missing key falls back to ""
        // and so counts as a guest.
        isLoggedIn = token != null && !token.isEmpty();
    }

    private void setupClickListeners() {
        btnBack.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        btnClearAll.setOnClickListener(v -> showClearAllConfirmationDialog());
    }

    private void setupRecyclerView() {
        int screenWidthDp = getResources().getConfiguration().screenWidthDp;
        int cardMinWidth = 160;
        // Integer division gives as many 160dp columns as fit, with at least two: 411dp gives 2,
        // 800dp gives 5, and 300dp gives 1, which is raised to 2.
        int columns = screenWidthDp / cardMinWidth;
        if (columns < 2) columns = 2;

        GridLayoutManager layoutManager = new GridLayoutManager(this, columns);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ContinueWatchingAdapter(this, continueItems);
        // A card tap opens the player, and a remove tap goes through the offline check before
        // asking the manager to delete.
        adapter.setOnItemClickListener(this::navigateToContent);
        adapter.setOnRemoveClickListener(this::removeFromContinueWatching);
        recyclerView.setAdapter(adapter);
    }

    private void setupSwipeRefresh() {
        swipeRefresh.setColorSchemeColors(Color.parseColor("#A6D928"));
        swipeRefresh.setProgressBackgroundColorSchemeColor(Color.parseColor("#151515"));

        // Guests only have the spinner stopped. Offline users are redirected, and the spinner is
        // stopped first. Otherwise a refresh load runs, which skips the bubble loader because the
        // swipe spinner already shows progress.
        swipeRefresh.setOnRefreshListener(() -> {
            if (isLoggedIn) {
                if (isNetworkUnavailable()) {
                    swipeRefresh.setRefreshing(false);
                    redirectToNoInternet();
                    return;
                }
                loadContinueWatching(true);
            } else {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    private void loadContinueWatching() {
        loadContinueWatching(false);
    }

    private void loadContinueWatching(boolean isRefresh) {
        // During an in-flight load a refresh returns here with its spinner still on; the in-flight
        // callback turns it off when it arrives.
        if (isLoading) return;

        if (isNetworkUnavailable()) {
            runOnUiThread(() -> {
                if (isRefresh) swipeRefresh.setRefreshing(false);
                redirectToNoInternet();
            });
            return;
        }

        isLoading = true;
        if (!isRefresh) {
            showLoading(true);
        }

        // Both callbacks reset isLoading, the bubble loader and the swipe spinner, so every path
        // ends with no progress indicator left showing.
        continueWatchingManager.getContinueWatchingItems(new ContinueWatchingManager.ContinueWatchingItemsCallback() {
            @Override
            public void onItemsLoaded(List<ContinueWatchingManager.ContinueWatchingItem> items) {
                runOnUiThread(() -> {
                    isLoading = false;
                    showLoading(false);
                    swipeRefresh.setRefreshing(false);

                    // The list is refilled in place instead of being replaced, so the adapter's
                    // reference to it stays valid.
                    continueItems.clear();
                    continueItems.addAll(items);

                    if (items.isEmpty()) {
                        // false selects the empty-list message rather than the login prompt;
                        // showEmptyState also clears continueItems again and hides the grid.
                        showEmptyState(false);
                        btnClearAll.setVisibility(View.GONE);
                    } else {
                        hideEmptyState();
                        adapter.updateData(continueItems);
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
                    Toast.makeText(ContinueWatchingActivity.this, error, Toast.LENGTH_SHORT).show();

                    // Items from an earlier successful load stay on screen after an error; the
                    // empty message appears only when nothing has been loaded yet.
                    if (continueItems.isEmpty()) {
                        showEmptyState(false);
                        btnClearAll.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    private void showClearAllConfirmationDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.clear_continue_watching)
                .setMessage(R.string.clear_continue_msg)
                .setPositiveButton("Clear All", (dialogInterface, which) -> clearAllContinueWatching())
                .setNegativeButton("Cancel", null)
                .setCancelable(true)
                .create();

        // Styling comes after show(), because the title view, message view and buttons are looked
        // up on the shown dialog and may be absent before it.
        dialog.show();

        try {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_background);
            }

            TextView titleView = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            if (titleView != null) {
                titleView.setTextColor(Color.WHITE);
                titleView.setTypeface(ResourcesCompat.getFont(this, R.font.poppins_semibold));
                titleView.setTextSize(16f);
            }

            TextView messageView = dialog.findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setTextColor(Color.WHITE);
                messageView.setTypeface(ResourcesCompat.getFont(this, R.font.poppins_medium));
                messageView.setTextSize(14f);
            }

            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (positiveButton != null) {
                positiveButton.setTextColor(ContextCompat.getColor(this, R.color.playing_text));
                positiveButton.setTypeface(getResources().getFont(R.font.poppins_semibold));
                positiveButton.setTextSize(14f);
            }

            Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (negativeButton != null) {
                negativeButton.setTextColor(ContextCompat.getColor(this, R.color.playing_text));
                negativeButton.setTypeface(getResources().getFont(R.font.poppins_semibold));
                negativeButton.setTextSize(14f);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An offline clear only shows a toast and never redirects. On success the list is emptied, the
     * empty state is shown and the clear button hidden. On error the items stay as they were and
     * only the loader is hidden.
     */
    private void clearAllContinueWatching() {
        if (isNetworkUnavailable()) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoading(true);

        continueWatchingManager.clearAll(new ContinueWatchingManager.ContinueWatchingCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                runOnUiThread(() -> {
                    showLoading(false);
                    continueItems.clear();
                    if (adapter != null) {
                        adapter.clearAll();
                    }
                    // showEmptyState also calls notifyDataSetChanged, so the grid ends up in step
                    // with the now empty list.
                    showEmptyState(false);
                    btnClearAll.setVisibility(View.GONE);
                    Toast.makeText(ContinueWatchingActivity.this,
                            getString(R.string.continue_cleared),
                            Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onError(String message) {
                runOnUiThread(() -> {
                    showLoading(false);
                    Toast.makeText(ContinueWatchingActivity.this, message, Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    private void removeFromContinueWatching(ContinueWatchingManager.ContinueWatchingItem item, int position) {
        // The offline case shows a toast and sends no request, so the card stays in place.
        if (isNetworkUnavailable()) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        performRemove(item);
    }

    /**
     * On success the whole list is reloaded as a refresh, without the bubble loader, instead of
     * dropping the row locally, so the grid shows what the manager returns after the delete. On
     * error only a toast appears and the row stays.
     */
    private void performRemove(ContinueWatchingManager.ContinueWatchingItem item) {
        continueWatchingManager.removeFromContinueWatching(item.getVideoId(),
                new ContinueWatchingManager.ContinueWatchingCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        runOnUiThread(() -> {
                            loadContinueWatching(true);
                        });
                    }

                    @Override
                    public void onError(String message) {
                        runOnUiThread(() -> Toast.makeText(ContinueWatchingActivity.this, message, Toast.LENGTH_SHORT).show());
                    }
                });
    }

    /**
     * Every item gets the common extras, including its resume position and total time.
     * Type-specific extras are added on top. anime_movie and show_movie add only episodeId. The
     * anime series, ova, ona and special types add episodeId and totalSeasonEpisodes. show_tv also
     * adds seasonNumber. Any other type gets no episodeId. The repeated episodeNumber writes
     * overwrite the key with the same value.
     */
    private void navigateToContent(ContinueWatchingManager.ContinueWatchingItem item) {
        if (item == null) return;

        Intent intent = new Intent(this, PlayerActivity.class);
        String contentType = item.getContentType();

        intent.putExtra("type", contentType);
        intent.putExtra("contentId", item.getContentId());
        intent.putExtra("title", item.getContentTitle());
        intent.putExtra("poster", item.getContentImage());
        intent.putExtra("banner", item.getContentCoverImage());
        intent.putExtra("videoId", item.getVideoId());
        intent.putExtra("episodeNumber", item.getEpnum());
        intent.putExtra("resume_position", item.getWatchedTime());
        intent.putExtra("category", item.getCategory());
        intent.putExtra("total_time", item.getTotalTime());

        if ("anime_movie".equals(contentType)) {
            intent.putExtra("episodeId", item.getVideoId());
        } else if ("anime_series".equals(contentType)
                || "anime_ova".equals(contentType)
                || "anime_ona".equals(contentType)
                || "anime_special".equals(contentType)) {
            intent.putExtra("episodeId", item.getVideoId());
            intent.putExtra("episodeNumber", item.getEpnum());
            intent.putExtra("totalSeasonEpisodes", item.getTotalSeasonEpisodes());
        } else if ("show_movie".equals(contentType)) {
            intent.putExtra("episodeId", item.getVideoId());
        } else if ("show_tv".equals(contentType)) {
            intent.putExtra("episodeNumber", item.getEpnum());
            intent.putExtra("episodeId", item.getVideoId());
            intent.putExtra("seasonNumber", item.getSeasonNumber());
            intent.putExtra("totalSeasonEpisodes", item.getTotalSeasonEpisodes());
        }
        startActivity(intent);
    }

    private void showEmptyState(boolean isGuest) {
        // The list is emptied every time this runs, so whatever was shown before is dropped and
        // the adapter is told to redraw empty.
        continueItems.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        recyclerView.setVisibility(View.GONE);
        emptyState.setVisibility(View.VISIBLE);

        // The text views are null-checked one by one, so a layout lacking any of them still shows
        // the rest.
        if (isGuest) {
            if (emptyTitle != null) emptyTitle.setVisibility(View.GONE);
            if (emptyMessage != null) emptyMessage.setVisibility(View.GONE);
            if (txtLoginPrompt != null) {
                txtLoginPrompt.setVisibility(View.VISIBLE);
                txtLoginPrompt.setText(R.string.login_continue);
            }
        } else {
            if (emptyTitle != null) {
                emptyTitle.setVisibility(View.VISIBLE);
                emptyTitle.setText(R.string.empty_continue_title);
            }
            if (emptyMessage != null) {
                emptyMessage.setVisibility(View.VISIBLE);
                emptyMessage.setText(R.string.empty_continue_msg);
            }
            if (txtLoginPrompt != null) {
                txtLoginPrompt.setVisibility(View.GONE);
            }
        }
    }

    private void hideEmptyState() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyState.setVisibility(View.GONE);
    }

    private void showLoading(boolean show) {
        if (bubbleLoader != null) {
            // Alpha is forced to 1 on show, because a hide fade that is still running would
            // otherwise leave the loader faint.
            if (show) {
                bubbleLoader.setVisibility(View.VISIBLE);
                bubbleLoader.setAlpha(1f);
                bubbleLoader.start();
            } else {
                // The hide fade lasts 500 ms; the end action stops the animation, hides the view
                // and restores alpha so the next show starts fully opaque.
                bubbleLoader.animate()
                        .alpha(0f)
                        .setDuration(500)
                        .withEndAction(() -> {
                            bubbleLoader.stop();
                            bubbleLoader.setVisibility(View.GONE);
                            bubbleLoader.setAlpha(1f);
                        }).start();

                // This is how the grid hidden in onCreate reappears: it fades in over 800 ms. The
                // fade happens only when bubbleLoader is found, since this whole branch sits
                // inside that null check.
                if (recyclerView != null && recyclerView.getVisibility() != View.VISIBLE) {
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setAlpha(0f);
                    recyclerView.animate().alpha(1f).setDuration(800).start();
                }
            }
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        App.touch();
    }

    /**
     * On resume the token is read again, so a login or logout made elsewhere takes effect on
     * return. An offline device is redirected, and guests get the login prompt. Logged-in users
     * reload on every resume except the first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        App.checkAndRestartApp(this);

        // Re-check login status
        checkLoginStatus();

        // Re-validate network when returning from NoInternetActivity
        if (isNetworkUnavailable()) {
            redirectToNoInternet();
            return;
        }

        if (!isLoggedIn) {
            showEmptyState(true);
            return;
        }

        // The first resume after onCreate skips the reload, because onCreate already started one;
        // later resumes, such as returning from the player, fetch fresh progress.
        if (!isFirstLoad) {
            loadContinueWatching();
        }
        isFirstLoad = false;
    }
}
