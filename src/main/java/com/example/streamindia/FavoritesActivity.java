/*
 * Lists the user's favorites in a grid, lets them open or remove an entry, and reloads on pull and
 * on each return to the screen. Login state comes from the stored auth token and is read again on
 * every resume; a guest gets the empty view with the login prompt and no request. Replies come
 * from FavoriteManager on a background thread, so each is moved to the UI thread with
 * runOnUiThread before it touches the list or views. favoriteItems is the single list behind the
 * adapter: loadFavorites refills it, removeFavorite takes rows out, and showEmptyState clears it.
 * isLoading allows one load at a time, and isFirstLoad stops the first resume from repeating
 * onCreate's load.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows the signed-in user's favorites as a grid of cards; a guest sees the login prompt. Opened
 * from the profile's Favorites tile and by NoInternetActivity on reconnect.
 */
public class FavoritesActivity extends AppCompatActivity {

    private ImageView btnBack;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private LinearLayout emptyState;
    private TextView txtLoginPrompt;
    private BubbleLoader bubbleLoader;

    private FavoritesAdapter adapter;
    private FavoriteManager favoriteManager;
    // The adapter holds this same list, so its removeItem also takes the row off here.
    private final List<FavoriteManager.FavoriteItem> favoriteItems = new ArrayList<>();

    /**
     * True until the first onResume, which follows onCreate's own load and must not start a second
     * one.
     */
    private boolean isFirstLoad = true;
    /**
     * Refreshed by checkLoginStatus in onCreate and on every resume, so a login or logout made
     * elsewhere is noticed.
     */
    private boolean isLoggedIn = false;
    /**
     * Set when a request is sent and cleared in either callback; the offline redirect never sets
     * it.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App.checkAndRestartApp(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

        initViews();
        getWindow().setStatusBarColor(Color.parseColor("#0e0e0e"));
        getWindow().setNavigationBarColor(Color.parseColor("#0e0e0e"));

        favoriteManager = FavoriteManager.getInstance(this);
        // Must run before the swipe listener and the first load, since both read isLoggedIn.
        checkLoginStatus();
        btnBack.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        setupRecyclerView();
        setupSwipeRefresh();

        // The grid stays hidden until the first load; showLoading(false) fades it in.
        if (isLoggedIn) {
            recyclerView.setVisibility(View.GONE);
            loadFavorites(false);
        } else {
            showEmptyState(true);
        }
    }

    // ─── Network ─────────────────────────────────────────────────────

    private boolean isNetworkUnavailable() {
        // Any failure while asking the system counts as offline.
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return true;
            Network network = cm.getActiveNetwork();
            if (network == null) return true;
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps == null) return true;
            // Only Wi-Fi, cellular or Ethernet transports count; an active network with none of
            // them is treated as offline.
            return !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    && !caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    && !caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
        } catch (Exception e) {
            return true;
        }
    }

    private void redirectToNoInternet() {
        Intent intent = new Intent(this, NoInternetActivity.class);
        // The simple class name lets the offline screen reopen this one.
        intent.putExtra("SOURCE_ACTIVITY", getClass().getSimpleName());
        // NEW_TASK with CLEAR_TASK empties the back stack, so back from the offline screen can't
        // return to a screen with no connection; finish closes this one as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    // ─── Init ────────────────────────────────────────────────────────

    private void initViews() {
        btnBack = findViewById(R.id.btnBack);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        recyclerView = findViewById(R.id.recyclerView);
        emptyState = findViewById(R.id.emptyState);
        txtLoginPrompt = findViewById(R.id.txtLoginPrompt);
        bubbleLoader = findViewById(R.id.bubbleLoader);
    }

    private void checkLoginStatus() {
        // Same preferences file and key that FavoriteManager reads, so the screen and the manager
        // agree on who is logged in.
        SharedPreferences prefs = getSharedPreferences("UserPrefs", MODE_PRIVATE);
        String authToken = prefs.getString("authToken", "");
        isLoggedIn = authToken != null && !authToken.isEmpty();
    }

    private void setupRecyclerView() {
        // One column per 160dp, at least 2, as in the watchlist.
        int spanCount = getResources().getConfiguration().screenWidthDp / 160;
        if (spanCount < 2) spanCount = 2;
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));

        adapter = new FavoritesAdapter(this, favoriteItems);
        // A tap opens the details page chosen from the item's content id.
        adapter.setOnItemClickListener(item -> navigateToContentDetails(item.getContentId()));
        // The remove button hands over the item; the position passed with it isn't used for the
        // removal.
        adapter.setOnRemoveClickListener(this::removeFavorite);
        recyclerView.setAdapter(adapter);
    }

    private void setupSwipeRefresh() {
        swipeRefresh.setColorSchemeColors(Color.parseColor("#A6D928"));
        swipeRefresh.setProgressBackgroundColorSchemeColor(Color.parseColor("#151515"));
        swipeRefresh.setOnRefreshListener(() -> {
            // A guest's pull only stops the spinner; there is nothing to load.
            if (isLoggedIn) {
                loadFavorites(true);
            } else {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    // ─── Data ────────────────────────────────────────────────────────

    private void loadFavorites(boolean isRefresh) {
        // A load already in flight stops both spinners when it ends.
        if (isLoading) return;

        // Checked before isLoading is set, so a redirect leaves no load marked as running.
        if (isNetworkUnavailable()) {
            if (isRefresh) swipeRefresh.setRefreshing(false);
            redirectToNoInternet();
            return;
        }

        isLoading = true;
        // A pull shows the swipe spinner, so the bubble loader is only for loads from onCreate and
        // onResume.
        if (!isRefresh) showLoading(true);

        favoriteManager.getFavorites(new FavoriteManager.FavoritesCallback() {
            @Override
            public void onItemsLoaded(List<FavoriteManager.FavoriteItem> items, int count) {
                runOnUiThread(() -> {
                    isLoading = false;
                    // Runs before showEmptyState, which hides the grid showLoading reveals.
                    showLoading(false);
                    swipeRefresh.setRefreshing(false);

                    // The list's contents are replaced, not the list object, because the adapter
                    // holds this same list.
                    favoriteItems.clear();
                    favoriteItems.addAll(items);
                    if (items.isEmpty()) {
                        // false: the user is logged in, so the empty view shows without the login
                        // prompt.
                        showEmptyState(false);
                    } else {
                        hideEmptyState();
                        adapter.updateData(favoriteItems);
                    }
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    isLoading = false;
                    showLoading(false);
                    swipeRefresh.setRefreshing(false);
                    // The manager's message, such as a network or server error, is shown as is.
                    Toast.makeText(FavoritesActivity.this, error, Toast.LENGTH_SHORT).show();
                    // Cards already shown stay after a failed reload.
                    if (favoriteItems.isEmpty()) showEmptyState(false);
                });
            }
        });
    }

    private void removeFavorite(FavoriteManager.FavoriteItem item, int position) {
        // Offline removal only shows a toast; unlike loading, it doesn't leave for the offline
        // screen.
        if (isNetworkUnavailable()) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        favoriteManager.removeFavorite(item.getContentId(), new FavoriteManager.FavoriteCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                runOnUiThread(() -> {
                    // The row is taken off where it is now: earlier removals may have moved it.
                    int current = favoriteItems.indexOf(item);
                    // FavoriteItem doesn't override equals, so indexOf matches only this same
                    // object; after a reload has put new objects in the list it returns -1 and no
                    // row is removed.
                    if (current >= 0) adapter.removeItem(current);
                    // Removing the last card switches to the empty view without the login prompt.
                    if (favoriteItems.isEmpty()) showEmptyState(false);
                    Toast.makeText(FavoritesActivity.this, "Removed from Favorites", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> Toast.makeText(FavoritesActivity.this, error, Toast.LENGTH_SHORT).show());
            }
        });
    }

    // ─── Navigation ──────────────────────────────────────────────────

    private void navigateToContentDetails(String contentId) {
        // Without an id there is no page to open.
        if (contentId == null || contentId.isEmpty()) return;

        // Ids starting with tv/ or movie/ (any case) are movies and shows; all others are anime.
        String idLower = contentId.toLowerCase();
        if (idLower.startsWith("tv/") || idLower.startsWith("movie/")) {
            // The original id is passed on unchanged, with its case; the lowercase copy is used
            // only for the prefix test.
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
        // Cleared and reported to the adapter so no stale cards remain behind the empty view, even
        // after a logout.
        favoriteItems.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.GONE);
        emptyState.setVisibility(View.VISIBLE);
        // The login prompt shows only for guests; a logged-in user with no favorites sees the
        // empty view without it.
        txtLoginPrompt.setVisibility(showLoginPrompt ? View.VISIBLE : View.GONE);
    }

    private void hideEmptyState() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyState.setVisibility(View.GONE);
    }

    private void showLoading(boolean show) {
        // Nothing to animate if the layout has no loader.
        if (bubbleLoader == null) return;

        if (show) {
            bubbleLoader.setVisibility(View.VISIBLE);
            bubbleLoader.setAlpha(1f);
            bubbleLoader.start();
        } else {
            // Fades out over 500 ms, then stops the loader and sets its alpha back to 1 so the
            // next show starts fully visible.
            bubbleLoader.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .withEndAction(() -> {
                        bubbleLoader.stop();
                        bubbleLoader.setVisibility(View.GONE);
                        bubbleLoader.setAlpha(1f);
                    })
                    .start();

            // Only a hidden grid is faded in over 800 ms, so reloading a grid already on screen
            // doesn't make it flash.
            if (recyclerView.getVisibility() != View.VISIBLE) {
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
        App.touch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login state may have changed on another screen while this one was in the background.
        App.checkAndRestartApp(this);
        checkLoginStatus();

        // Checked on every resume, so losing the connection while away leads to the offline screen
        // on return.
        if (isNetworkUnavailable()) {
            redirectToNoInternet();
            return;
        }

        if (!isLoggedIn) {
            // A logout made elsewhere clears the cards shown before.
            showEmptyState(true);
            return;
        }
        // onCreate already loaded; later resumes reload to pick up changes made on info pages.
        if (!isFirstLoad) {
            loadFavorites(false);
        }
        // Cleared here, after the check, so only resumes after the first one reload.
        isFirstLoad = false;
    }
}
