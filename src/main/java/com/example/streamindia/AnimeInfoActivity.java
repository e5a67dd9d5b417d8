/*
 * Shows the detail page for one anime. The id from the launching intent drives a primary info
 * request, with one fallback endpoint after a transport failure. The parsed JSON fills the header,
 * the info table, the genres and the recommendations, and for series-like types it starts a
 * separate episodes request. Episodes are grouped into one season, cut into pages of 50 episode
 * numbers and shown through a single adapter that switches between grid and list rows, narrowed by
 * a search box with fuzzy word matching. Like, watchlist and favourite state come from singleton
 * managers, and OkHttp callbacks switch to the UI thread through runOnUiThread before touching
 * views.
 */
package com.example.streamindia;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views, lists and adapters below are changed by network callbacks only inside runOnUiThread
 * blocks, so the shared episode lists are read and written on the main thread.
 */
public class AnimeInfoActivity extends AppCompatActivity {
    private static final String TAG = "AnimeInfoActivity";
    /**
     * Primary info URL. fetchAnimeInfo appends the anime id directly, giving API_BASE + animeId.
     */
    private static final String API_BASE = Config.MAIN_ANIME_BASE + "/api/v2/hianime/anime/";
    /**
     * Fallback info endpoint, which takes the id as a query parameter. It is requested only after
     * the primary request reaches onFailure.
     */
    private static final String API_FALLBACK = Config.ANIME_FALLBACK_BASE + "/anime/info?id=";
    /**
     * Format pattern with one %s for the anime id. loadEpisodes and fetchAndPlayMovie both fill it
     * with String.format.
     */
    private static final String EPISODES_API = Config.MAIN_ANIME_BASE + "/api/v2/hianime/anime/%s/episodes";

    private ImageView btnBack;
    private ImageView animePoster;
    private TextView animeTitle;
    private ImageView iconLike;
    private TextView animeYear;
    private TextView animeDuration;
    private TextView animeType;
    private LinearLayout episodesSection;
    private TextView animeDescription;
    private TextView textRecommendations;
    private TextView textGenres;
    private ImageView heroBackground;
    private CardView btnPlayNow;
    private LinearLayout btnTrailer;
    private View btnAddToList;
    private View btnFavorite;
    private View btnLike;
    private TextView textLikeCount;
    private View btnShare;
    private ImageView iconAddToList;
    private ImageView iconFavorite;
    private FlexboxLayout genresContainer;
    private RecyclerView episodesRecycler;
    private RecyclerView recommendationsRecycler;
    private LinearLayout infoContainer;

    private EpisodeAdapter episodeAdapter;
    private RecommendationAdapter recommendationAdapter;

    /**
     * Expanded state of the description for the Read More toggle. The collapse branch restores
     * four ellipsized lines.
     */
    private boolean isExpanded = false;
    private TextView btnReadMore;

    private BubbleLoader loader;
    private View loadingOverlay;
    private NestedScrollView mainContent;

    private EditText searchEpisode;
    private ImageView btnToggleView;
    private ImageView btnPrevSeason, btnNextSeason;
    private TextView textSeason, textEpisodeRange;
    private ImageView btnPrevRange, btnNextRange, btnRangeDropdown;
    private LinearLayout rangeSelector;

    private TextView textNoEpisodes;
    private LinearLayout gridViewContainer;
    private RecyclerView episodesRecyclerList;
    private FrameLayout listViewContainer;

    /**
     * Popup listing every page. It is null whenever it is not showing, because both the toggle
     * branch and the dismiss listener clear it.
     */
    private PopupWindow rangePopupWindow;
    /**
     * Mirrors whether the popup is open. updateRangeDropdownIcon reads it to pick the up or down
     * caret.
     */
    private boolean isRangePopupShowing = false;

    /**
     * Chooses which recycler holds the episode adapter, and through getItemViewType which row
     * layout EpisodeAdapter inflates.
     */
    private boolean isListView = false;

    /**
     * Required intent extra. onCreate finishes the activity when it is missing or empty, so later
     * methods use it without checks.
     */
    private String animeId;
    private String animeTitleText = "";
    private String currentPosterUrl = "";
    /**
     * Falls back to the poster URL whenever the banner lookup fails or returns nothing. Both URLs
     * are passed to PlayerActivity as extras.
     */
    private String currentBannerUrl = "";
    private boolean isInWatchlist = false;

    /**
     * Id of the last episode tapped. EpisodeAdapter colours the matching row, so the highlight
     * survives refiltering and paging.
     */
    private String activeEpisodeId = "";

    /**
     * Episodes of the current season in API order. initializeRanges reads its first and last
     * numbers, and playEpisode sends its size.
     */
    private final List<EpisodeItem> episodeList = new ArrayList<>();
    /**
     * The adapter's data source: the current page narrowed by the search query, rebuilt in place
     * by filterEpisodes.
     */
    private final List<EpisodeItem> filteredEpisodeList = new ArrayList<>();
    private final List<RecommendationItem> recommendationList = new ArrayList<>();

    private WatchlistManager watchlistManager;
    private LikeManager likeManager;
    private FavoriteManager favoriteManager;

    /**
     * Set once any episode element is parsed. playEpisode refuses to start the player while it is
     * still empty.
     */
    private String episodeBaseUrl = "";
    /**
     * Local type key derived from stats.type. getDbContentType maps it to the managers' label, and
     * playEpisode passes it as the player type.
     */
    private String contentType = "anime_series";

    /**
     * Static, so the disk cache and connection pool are built once per process and shared by every
     * instance of this screen.
     */
    private static OkHttpClient httpClient;

    /**
     * Season number to its episodes, with seasonNumbers giving the order. prepareEpisodesFromApi
     * fills only season 1, and currentSeasonIndex is never changed from 0.
     */
    private final Map<Integer, List<EpisodeItem>> episodesBySeason = new HashMap<>();
    private final List<Integer> seasonNumbers = new ArrayList<>();
    private int currentSeasonIndex = 0;

    /**
     * Pages of at most 50 episode numbers, built by initializeRanges. currentRangeIndex selects
     * the page shown, and both the page arrows and the range arrows move it.
     */
    private final List<RangeItem> rangeItems = new ArrayList<>();
    private int currentRangeIndex = 0;

    /**
     * Normalises a value for display. Null, blank, "null" or "N/A" in any case become "?";
     * anything else is returned trimmed, so "  TV " gives "TV".
     */
    private String safeText(String value) {
        if (value == null) return "?";
        value = value.trim();
        if (value.isEmpty() || value.equalsIgnoreCase("null") || value.equalsIgnoreCase("N/A")) return "?";
        return value;
    }

    /**
     * Builds the client lazily on first use, with a disk cache under the app cache dir. 30L *
     * 1024L * 1024L is 31,457,280 bytes. Later calls return the same instance.
     */
    private OkHttpClient getHttpClient() {
        if (httpClient == null) {
            File cacheDir = new File(getCacheDir(), "anime_info_http_cache");
            Cache cache = new Cache(cacheDir, 30L * 1024L * 1024L);

            // retryOnConnectionFailure lets OkHttp retry after a connection-level failure before a
            // caller's onFailure runs.
            httpClient = new OkHttpClient.Builder()
                    .cache(cache)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return httpClient;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // App.checkAndRestartApp runs before super.onCreate. A missing animeId ends the activity
        // before any view or manager is touched.
        App.checkAndRestartApp(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anime_info);

        animeId = getIntent().getStringExtra("animeId");
        if (animeId == null || animeId.isEmpty()) {
            Toast.makeText(this, "Anime not found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The managers must exist before the status checks at the end, which call them straight
        // away.
        watchlistManager = WatchlistManager.getInstance(this);
        likeManager = LikeManager.getInstance(this);
        favoriteManager = FavoriteManager.getInstance(this);

        getWindow().setStatusBarColor(Color.parseColor("#0e0e0e"));

        getWindow().setNavigationBarColor(Color.parseColor("#0e0e0e"));

        // Views are bound before listeners and recyclers are set up. The loads come last because
        // their callbacks write into those views and adapters.
        initViews();
        setupClickListeners();
        setupRecyclers();
        setupEpisodeFilter();
        
        // These five requests start independently. Each updates only its own views, so the order
        // in which they finish does not matter.
        loadAnimeInfo();
        loadLikeCount();
        checkWatchlistStatus();
        checkLikeStatus();
        checkFavoriteStatus();
    }

    /**
     * Binds every view once. Later methods use most of these fields without null checks; only a
     * few, such as loader and searchEpisode, are guarded.
     */
    private void initViews() {
        btnBack = findViewById(R.id.btnBack);
        animePoster = findViewById(R.id.animePoster);
        animeTitle = findViewById(R.id.animeTitle);
        iconLike = findViewById(R.id.iconLike);
        animeYear = findViewById(R.id.animeYear);
        animeDuration = findViewById(R.id.animeDuration);
        animeType = findViewById(R.id.animeType);
        episodesSection = findViewById(R.id.episodesSection);
        animeDescription = findViewById(R.id.animeDescription);
        textRecommendations = findViewById(R.id.textRecommendations);
        textGenres = findViewById(R.id.textGenres);
        heroBackground = findViewById(R.id.heroBackground);
        btnPlayNow = findViewById(R.id.btnPlayNow);
        btnTrailer = findViewById(R.id.btnTrailer);
        btnAddToList = findViewById(R.id.btnAddToList);
        btnFavorite = findViewById(R.id.btnFavorite);
        btnLike = findViewById(R.id.btnLike);
        textLikeCount = findViewById(R.id.textLikeCount);
        btnShare = findViewById(R.id.btnShare);
        iconAddToList = findViewById(R.id.iconAddToList);
        iconFavorite = findViewById(R.id.iconFavorite);
        genresContainer = findViewById(R.id.genresContainer);
        episodesRecycler = findViewById(R.id.episodesRecycler);
        recommendationsRecycler = findViewById(R.id.recommendationsRecycler);
        infoContainer = findViewById(R.id.infoContainer);
        loader = findViewById(R.id.loader);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        mainContent = findViewById(R.id.mainContent);
        btnReadMore = findViewById(R.id.btnReadMore);

        searchEpisode = findViewById(R.id.searchEpisode);
        btnToggleView = findViewById(R.id.btnToggleView);
        btnPrevSeason = findViewById(R.id.btnPrevSeason);
        btnNextSeason = findViewById(R.id.btnNextSeason);
        textSeason = findViewById(R.id.textSeason);
        textEpisodeRange = findViewById(R.id.textEpisodeRange);
        btnPrevRange = findViewById(R.id.btnPrevRange);
        btnNextRange = findViewById(R.id.btnNextRange);
        btnRangeDropdown = findViewById(R.id.btnRangeDropdown);
        rangeSelector = findViewById(R.id.rangeSelector);

        textNoEpisodes = findViewById(R.id.textNoEpisodes);
        gridViewContainer = findViewById(R.id.gridViewContainer);
        listViewContainer = findViewById(R.id.listViewContainer);
        episodesRecyclerList = findViewById(R.id.episodesRecyclerList);

        // Only these three core views are checked. If any of them is missing, the activity is
        // finished.
        if (animePoster == null || animeTitle == null || btnBack == null) {
            Log.e(TAG, "View binding failed! Check XML IDs.");
            finish();
        }
    }

    /**
     * The season arrows and the range arrows call the same navigation methods, so both pairs page
     * through the 50-number ranges.
     */
    private void setupClickListeners() {
        btnBack.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        btnShare.setOnClickListener(v -> shareAnime());
        btnPlayNow.setOnClickListener(v -> playAnime());
        btnTrailer.setOnClickListener(v -> watchTrailer());
        btnAddToList.setOnClickListener(v -> toggleWatchlist());
        btnFavorite.setOnClickListener(v -> toggleFavorite());
        btnLike.setOnClickListener(v -> toggleLike());
        btnPrevSeason.setOnClickListener(v -> navigateToPrevRange());
        btnNextSeason.setOnClickListener(v -> navigateToNextRange());

        // Switches between four ellipsized lines and unlimited lines. The button text names the
        // action the next tap will take.
        btnReadMore.setOnClickListener(v -> {
            if (isExpanded) {
                animeDescription.setMaxLines(4);
                animeDescription.setEllipsize(TextUtils.TruncateAt.END);
                btnReadMore.setText("Read More");
            } else {
                animeDescription.setMaxLines(Integer.MAX_VALUE);
                animeDescription.setEllipsize(null);
                btnReadMore.setText("Read Less");
            }
            isExpanded = !isExpanded;
        });

        btnPrevRange.setOnClickListener(v -> navigateToPrevRange());
        btnNextRange.setOnClickListener(v -> navigateToNextRange());
        btnRangeDropdown.setOnClickListener(v -> showRangePopup());
        rangeSelector.setOnClickListener(v -> showRangePopup());
        btnToggleView.setOnClickListener(v -> toggleViewMode());
    }

    /**
     * Moves the single EpisodeAdapter between the grid and list recyclers. Both recyclers are
     * detached first so neither keeps holders of the old row type. Because getItemViewType reads
     * isListView, the newly attached recycler inflates the matching layout.
     */
    private void toggleViewMode() {
        isListView = !isListView;

        episodesRecycler.setAdapter(null);
        episodesRecyclerList.setAdapter(null);

        // The list scrolls on its own. The grid keeps nested scrolling off so it moves with the
        // enclosing NestedScrollView.
        if (isListView) {
            btnToggleView.setImageResource(R.drawable.ic_grid_view);
            listViewContainer.setVisibility(View.VISIBLE);
            gridViewContainer.setVisibility(View.GONE);
            episodesRecyclerList.setAdapter(episodeAdapter);
            episodesRecyclerList.setNestedScrollingEnabled(true);
        } else {
            btnToggleView.setImageResource(R.drawable.ic_list_view);
            gridViewContainer.setVisibility(View.VISIBLE);
            listViewContainer.setVisibility(View.GONE);
            episodesRecycler.setAdapter(episodeAdapter);
            episodesRecycler.setNestedScrollingEnabled(false);
        }

        if (episodeAdapter != null) {
            episodeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The grid starts as the active view with the adapter attached. The list recycler gets a
     * layout manager but no adapter until toggleViewMode moves it there. Recommendations scroll
     * horizontally.
     */
    private void setupRecyclers() {
        int spanCount = calculateGridColumns();
        episodeAdapter = new EpisodeAdapter();
        episodesRecycler.setLayoutManager(new GridLayoutManager(this, spanCount));
        episodesRecycler.setAdapter(episodeAdapter);

        episodesRecyclerList.setLayoutManager(new LinearLayoutManager(this));
        episodesRecyclerList.setAdapter(null);
        episodesRecyclerList.setNestedScrollingEnabled(true);

        recommendationAdapter = new RecommendationAdapter();
        recommendationsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recommendationsRecycler.setAdapter(recommendationAdapter);
    }

    /**
     * Reports offline when the connectivity service, the active network or its capabilities are
     * missing. It also reports offline when the network has none of the Wi-Fi, cellular or
     * Ethernet transports. Any exception counts as offline too, so callers redirect rather than
     * attempt requests.
     */
    private boolean isNetworkUnavailable() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm == null) return true;

            Network net = cm.getActiveNetwork();
            if (net == null) return true;

            NetworkCapabilities caps = cm.getNetworkCapabilities(net);
            if (caps == null) return true;

            return !(caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));

        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Requests the like count for this id and shows it as "Like • n"; a reply such as
     * {"data":{"like_count":12}} gives "Like • 12". A network failure, a null body, a missing
     * field or bad JSON resets the label to "0". toggleLike calls this again after every
     * successful toggle.
     */
    private void loadLikeCount() {
        String apiUrl = Config.MAIN_API + "/api/likes?action=count&content_id=" + animeId;
        Request request = new Request.Builder().url(apiUrl).build();
        OkHttpClient client = getHttpClient();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> textLikeCount.setText("0"));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    ResponseBody body = response.body();
                    if (body == null) {
                        runOnUiThread(() -> textLikeCount.setText("0"));
                        return;
                    }
                    String responseData = body.string();
                    JSONObject json = new JSONObject(responseData);
                    JSONObject data = json.getJSONObject("data");
                    int likeCount = data.getInt("like_count");

                    runOnUiThread(() -> {
                        textLikeCount.setText("Like • " + likeCount);
                    });
                } catch (Exception e) {
                    runOnUiThread(() -> textLikeCount.setText("0"));
                }
            }
        });
    }

    /**
     * Opens the offline screen in a cleared task, so back cannot return here. It passes this
     * class's simple name as SOURCE_ACTIVITY.
     */
    private void redirectToNoInternet() {
        Intent intent = new Intent(this, NoInternetActivity.class);
        intent.putExtra("SOURCE_ACTIVITY", getClass().getSimpleName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Fits one column per 48 dp of screen width, with at least four. A 411 dp wide screen gives
     * 411 / 48 = 8.56, truncated to 8; a 160 dp width gives 3, which is raised to 4.
     */
    private int calculateGridColumns() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float dpWidth = metrics.widthPixels / metrics.density;
        int columns = (int) (dpWidth / 48);
        return Math.max(4, columns);
    }

    /**
     * Refilters on every keystroke through onTextChanged. The other two TextWatcher callbacks have
     * no work to do.
     */
    private void setupEpisodeFilter() {
        if (searchEpisode != null) {
            searchEpisode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    filterEpisodes();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * Copies the selected season into episodeList, rebuilds the pages from it, resets to the first
     * page and filters. initializeRanges must run after episodeList is filled, because it reads
     * the list's first and last entries. Returns early when no season is known or the season has
     * no stored list.
     */
    private void loadCurrentSeason() {
        if (seasonNumbers.isEmpty() || currentSeasonIndex >= seasonNumbers.size()) return;

        int seasonNum = seasonNumbers.get(currentSeasonIndex);
        List<EpisodeItem> seasonEpisodes = episodesBySeason.get(seasonNum);

        if (seasonEpisodes == null) return;

        episodeList.clear();
        episodeList.addAll(seasonEpisodes);

        textSeason.setText("Page " + (currentRangeIndex + 1));
        updatePageNavigation();
        initializeRanges(seasonEpisodes.size());

        // Resets to the first page so an index left from earlier data cannot point past the new
        // page list.
        currentRangeIndex = 0;
        loadCurrentRange();

        filterEpisodes();

        if (episodeAdapter != null) {
            episodeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps both page arrows visible and dims them to 0.3 alpha at the ends. With a single page
     * both are dimmed; otherwise the previous arrow dims on page 0 and the next arrow on the last
     * page.
     */
    private void updatePageNavigation() {
        btnPrevSeason.setVisibility(View.VISIBLE);
        btnNextSeason.setVisibility(View.VISIBLE);

        if (rangeItems.size() <= 1) {

            btnPrevSeason.setAlpha(0.3f);
            btnNextSeason.setAlpha(0.3f);
        } else {
            btnPrevSeason.setAlpha(currentRangeIndex == 0 ? 0.3f : 1.0f);
            btnNextSeason.setAlpha(currentRangeIndex == rangeItems.size() - 1 ? 0.3f : 1.0f);
        }
    }

    /**
     * Splits episode numbers into pages of 50, starting at the first episode's number rather than
     * at 1. First 1 and last 120 yield 1–50, 51–100 and 101–120; first 3 and last 60 yield 3–52
     * and 53–60. Only the first and last entries are read, so ascending order is assumed, and a
     * descending list produces no pages.
     */
    private void initializeRanges(int totalEpisodes) {
        rangeItems.clear();

        if (episodeList.isEmpty()) return;

        int firstEpisode = episodeList.get(0).number;
        int lastEpisode = episodeList.get(episodeList.size() - 1).number;

        int start = firstEpisode;
        while (start <= lastEpisode) {
            // end is capped at lastEpisode, so the final page can hold fewer than 50 numbers.
            int end = Math.min(start + 49, lastEpisode);
            rangeItems.add(new RangeItem(start, end));
            start += 50;
        }

        currentRangeIndex = 0;
        updateRangeNavigation();
    }

    /**
     * Shows the current page's label, or the no-episodes string when there are no pages. It dims
     * the range arrows at the ends in the same way updatePageNavigation dims the page arrows.
     */
    private void updateRangeNavigation() {
        if (rangeItems.isEmpty()) {
            textEpisodeRange.setText(getString(R.string.no_episodes));
            btnPrevRange.setAlpha(0.3f);
            btnNextRange.setAlpha(0.3f);
            return;
        }

        RangeItem current = (!rangeItems.isEmpty() && currentRangeIndex < rangeItems.size())
                ? rangeItems.get(currentRangeIndex) : null;
        textEpisodeRange.setText(current != null ? current.display : "?");
        btnPrevRange.setAlpha(currentRangeIndex == 0 ? 0.3f : 1.0f);
        btnNextRange.setAlpha(currentRangeIndex == rangeItems.size() - 1 ? 0.3f : 1.0f);
    }

    /**
     * Moves one page back. The bounds check makes a tap on the first page do nothing.
     */
    private void navigateToPrevRange() {
        if (currentRangeIndex > 0) {
            currentRangeIndex--;
            loadCurrentRange();
        }
    }

    /**
     * Moves one page forward. A tap on the last page does nothing, and so does a tap when no pages
     * exist, since size() - 1 is then -1.
     */
    private void navigateToNextRange() {
        if (currentRangeIndex < rangeItems.size() - 1) {
            currentRangeIndex++;
            loadCurrentRange();
        }
    }

    /**
     * Refreshes everything that depends on currentRangeIndex: the page label, both arrow pairs and
     * the filtered list for the new page. Callers set the index before calling.
     */
    private void loadCurrentRange() {
        if (rangeItems.isEmpty()) return;

        textSeason.setText("Page " + (currentRangeIndex + 1));
        updatePageNavigation();

        updateRangeNavigation();
        filterEpisodes();

        if (episodeAdapter != null) {
            episodeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Works as a toggle: a tap while the popup is open dismisses it. Otherwise it inflates the
     * page list, sizes it to the selector and shows it 10 px below the selector.
     */
    private void showRangePopup() {
        if (rangeItems.isEmpty()) return;

        if (rangePopupWindow != null && rangePopupWindow.isShowing()) {
            rangePopupWindow.dismiss();
            rangePopupWindow = null;
            isRangePopupShowing = false;
            updateRangeDropdownIcon();
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_episode_ranges, rangeSelector, false);

        int width = rangeSelector.getWidth();
        // The width is 0 before the selector has been laid out, so wrap content is used in that
        // case.
        if (width == 0) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // The last argument makes the popup focusable, so it takes input and can be dismissed by
        // back or a touch outside it.
        rangePopupWindow = new PopupWindow(
                popupView,
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );

        rangePopupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Each dismissal, including a RangeAdapter tap or an outside touch, resets the flag, the
        // caret and the popup reference here.
        rangePopupWindow.setOnDismissListener(() -> {
            isRangePopupShowing = false;
            updateRangeDropdownIcon();
            rangePopupWindow = null;
        });

        RecyclerView recyclerView = popupView.findViewById(R.id.rangeRecycler);
        RangeAdapter adapter = new RangeAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        rangePopupWindow.showAsDropDown(rangeSelector, 0, 10);

        isRangePopupShowing = true;
        updateRangeDropdownIcon();
    }

    /**
     * The caret points up while the popup is open and down otherwise. The tint is the same in both
     * states.
     */
    private void updateRangeDropdownIcon() {
        if (btnRangeDropdown != null) {
            if (isRangePopupShowing) {
                btnRangeDropdown.setImageResource(R.drawable.ic_caret_up);
                btnRangeDropdown.setColorFilter(android.graphics.Color.parseColor("#B0B0B0"));
            } else {
                btnRangeDropdown.setImageResource(R.drawable.ic_caret_down);
                btnRangeDropdown.setColorFilter(android.graphics.Color.parseColor("#B0B0B0"));
            }
        }
    }

    /**
     * Hides the page behind the opaque overlay while info loads. hideLoading reverses this.
     */
    private void showLoading() {
        if (loadingOverlay != null) {
            loadingOverlay.setVisibility(View.VISIBLE);
            loadingOverlay.setAlpha(1f);
        }
        if (mainContent != null) {
            mainContent.setVisibility(View.GONE);
        }

        if (loader != null) {
            loader.start();
        }
    }

    /**
     * Fades the overlay out over 500 ms and sets it GONE only once the fade ends, while the
     * content fades in from 0 over 800 ms. Each exit of the info load, success or failure, ends
     * here.
     */
    private void hideLoading() {
        if (loader != null) {
            loader.stop();
        }
        if (loadingOverlay != null) {
            loadingOverlay.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .withEndAction(() -> loadingOverlay.setVisibility(View.GONE))
                    .start();
        }
        if (mainContent != null) {
            mainContent.setVisibility(View.VISIBLE);
            mainContent.setAlpha(0f);
            mainContent.animate()
                    .alpha(1f)
                    .setDuration(800)
                    .start();
        }
    }

    /**
     * Shows the overlay, then either redirects when offline or starts the primary request. The
     * fallback is chosen later, inside fetchAnimeInfo.
     */
    private void loadAnimeInfo() {
        showLoading();

        if (isNetworkUnavailable()) {
            redirectToNoInternet();
            return;
        }

        fetchAnimeInfo(API_BASE + animeId, true);
    }

    /**
     * Fetches info from url and parses it on the UI thread with the parser that matches isPrimary.
     * Only a transport failure of the primary request switches to the fallback, and that call
     * passes false, so the fallback is tried once. A non-2xx status is thrown inside onResponse,
     * caught below, and only hides the loader.
     */
    private void fetchAnimeInfo(String url, boolean isPrimary) {
        Request request = new Request.Builder().url(url).build();
        OkHttpClient client = getHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (isPrimary) {
                    runOnUiThread(() -> {
                        Log.e(TAG, "Primary API failed, trying fallback...");
                        String fallbackUrl = API_FALLBACK + animeId;
                        fetchAnimeInfo(fallbackUrl, false);
                    });
                } else {
                    runOnUiThread(() -> {
                        hideLoading();
                        Toast.makeText(AnimeInfoActivity.this, "Failed to load anime info. Check your connection.", Toast.LENGTH_LONG).show();
                    });
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    // Closing before the throw releases the connection, since the body will not be
                    // read.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("Unexpected code " + response);
                    }

                    ResponseBody body = response.body();
                    if (body == null) {
                        runOnUiThread(() -> hideLoading());
                        return;
                    }

                    // body.string() reads the whole body and closes it, so it can be called only
                    // once.
                    String responseData = body.string();

                    if (responseData != null && !responseData.isEmpty()) {
                        // Logs at most the first 200 characters of the reply.
                        String preview = responseData.substring(0, Math.min(200, responseData.length()));
                        Log.d(TAG, "Response received: " + preview + "...");
                    }

                    JSONObject json = new JSONObject(responseData);

                    // Parsing touches views, so it runs on the UI thread. Its errors are caught
                    // inside the posted block, because the surrounding catch has already finished
                    // by the time the block runs.
                    runOnUiThread(() -> {
                        try {
                            if (isPrimary) {
                                parsePrimaryApiResponse(json);
                            } else {
                                parseFallbackApiResponse(json);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Parse error: " + e.getMessage(), e);
                            hideLoading();
                        }
                    });

                } catch (Exception e) {
                    Log.e(TAG, "Response error: " + e.getMessage(), e);
                    runOnUiThread(() -> hideLoading());
                }
            }
        });
    }

    /**
     * Expects data.anime.info, with info.stats and anime.moreInfo. A status other than 200 throws,
     * and the caller's catch hides the loader. Missing data, anime or info objects hide the loader
     * and return. getJSONObject throws when moreInfo or stats is absent, which ends in the same
     * catch.
     */
    private void parsePrimaryApiResponse(JSONObject json) throws Exception {
        int apiStatus = json.getInt("status");
        if (apiStatus != 200) {
            throw new Exception("API returned error status");
        }

        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            hideLoading();
            return;
        }

        JSONObject animeObj = data.optJSONObject("anime");
        if (animeObj == null) {

            hideLoading();
            return;
        }

        JSONObject info = animeObj.optJSONObject("info");
        if (info == null) {
            hideLoading();
            return;
        }

        JSONObject moreInfo = animeObj.getJSONObject("moreInfo");
        JSONObject statsObj = info.getJSONObject("stats");

        if (moreInfo == null || statsObj == null) {
            hideLoading();
            return;
        }

        animeTitleText = info.optString("name", "Unknown");
        String description = info.optString("description", "");
        String type = statsObj.optString("type", "Unknown");

        // Derives the local content type from stats.type. Anything containing "movie", or digits
        // followed by h or m such as "1h 50m" or "24m", counts as a movie. OVA, ONA and special
        // are exact case-insensitive matches, and everything else defaults to series.
        if (type.equalsIgnoreCase("ova")) {
            contentType = "anime_ova";
        } else if (type.equalsIgnoreCase("ona")) {
            contentType = "anime_ona";
        } else if (type.equalsIgnoreCase("special")) {
            contentType = "anime_special";
        } else if (type.toLowerCase().contains("movie") ||
                type.toLowerCase().matches(".*\\d+\\s*h.*") ||
                type.toLowerCase().matches(".*\\d+\\s*m.*")) {
            contentType = "anime_movie";
        } else {
            contentType = "anime_series";
        }

        // The year is the first four-digit run in the aired text, so "Apr 3, 1998 to Apr 24, 1999"
        // gives "1998". With no match it stays empty and the year label is hidden.
        String aired = moreInfo.optString("aired", "");
        String year = "";

        if (!aired.isEmpty() && !aired.equalsIgnoreCase("null")) {
            Pattern p = Pattern.compile("\\d{4}");
            Matcher m = p.matcher(aired);
            if (m.find()) {
                year = m.group();
            }
        }

        // The stats duration wins; moreInfo.duration is used only when stats has none.
        String duration = statsObj.optString("duration", "");
        if (duration.isEmpty() || duration.equalsIgnoreCase("null")) {
            duration = moreInfo.optString("duration", "");
        }

        String poster = info.optString("poster", "");

        // The banner lookup is keyed by the URL-encoded title, not by the anime id.
        String bannerUrl = Config.MOVIE_BASE + "/movies/himovies/tmdb/banner?q=" + Uri.encode(animeTitleText);

        // Hides the episodes section early for movie types. The isSeries check further down sets
        // its final visibility.
        if (type.equalsIgnoreCase("movie") || type.matches("\\d+\\s*h.*")) {
            episodesSection.setVisibility(View.GONE);

        }

        // The banner request starts only when a poster exists, so an anime without a poster never
        // gets a hero image.
        currentPosterUrl = poster;
        if (!poster.isEmpty() && !poster.equalsIgnoreCase("null")) {
            try {

                Glide.with(this)
                        .load(currentPosterUrl)
                        .placeholder(R.drawable.placeholder_poster)
                        .error(R.drawable.placeholder_poster)
                        .into(animePoster);

                OkHttpClient client = getHttpClient();
                Request bannerRequest = new Request.Builder().url(bannerUrl).build();
                // The banner reply is handled asynchronously and may arrive after this method
                // returns. A failure, an empty banner field or bad JSON falls back to the poster;
                // a null body leaves the hero unset.
                client.newCall(bannerRequest).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        runOnUiThread(() -> {

                            currentBannerUrl = currentPosterUrl;
                            setupHeroBackground();
                        });
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) {

                        try {
                            if (response.body() == null) return;
                            String bannerBody = response.body().string();
                            JSONObject json = new JSONObject(bannerBody);
                            String bannerUrlFromApi = json.optString("banner", "");

                            runOnUiThread(() -> {

                                currentBannerUrl = bannerUrlFromApi.isEmpty() ? currentPosterUrl : bannerUrlFromApi;

                                setupHeroBackground();
                            });
                        } catch (Exception e) {

                            runOnUiThread(() -> {

                                currentBannerUrl = currentPosterUrl;
                                setupHeroBackground();
                            });
                        }
                    }
                });

            } catch (Exception e) {
                Log.e(TAG, "Error loading poster: " + e.getMessage());
                animePoster.setImageResource(R.drawable.placeholder_poster);
            }
        } else {
            animePoster.setImageResource(R.drawable.placeholder_poster);
        }

        if (!animeTitleText.isEmpty() && !animeTitleText.equalsIgnoreCase("null")) {
            animeTitle.setText(safeText(animeTitleText));
            animeTitle.setVisibility(View.VISIBLE);
        } else {
            animeTitle.setVisibility(View.GONE);

        }

        // The literal "No description available." is treated like a missing description and hides
        // the text.
        if (!description.isEmpty() && !description.equalsIgnoreCase("null") &&
                !description.equalsIgnoreCase("No description available.")) {
            animeDescription.setText(safeText(description));
            // Read More appears only for descriptions longer than 240 characters. The check is
            // posted to run after the new text has been applied.
            animeDescription.post(() -> {
                String fullText = animeDescription.getText().toString();
                if (fullText.length() > 240) {
                    btnReadMore.setVisibility(View.VISIBLE);
                } else {
                    btnReadMore.setVisibility(View.GONE);
                }
            });
            animeDescription.setVisibility(View.VISIBLE);
        } else {
            animeDescription.setVisibility(View.GONE);

        }

        if (!type.isEmpty() && !type.equalsIgnoreCase("null")) {
            String displayType = formatType(type);
            animeType.setText(safeText(displayType));
            animeType.setVisibility(View.VISIBLE);
        } else {
            animeType.setVisibility(View.GONE);

        }

        if (!year.isEmpty() && !year.equalsIgnoreCase("null")) {
            animeYear.setText(safeText(year));
            animeYear.setVisibility(View.VISIBLE);
        } else {
            animeYear.setVisibility(View.GONE);

        }
        if (!duration.isEmpty() && !duration.equalsIgnoreCase("null") && !duration.equalsIgnoreCase("N/A")) {
            animeDuration.setText(safeText(duration));
            animeDuration.setVisibility(View.VISIBLE);
        } else {
            animeDuration.setVisibility(View.GONE);

        }

        // Builds the genre row from separate TextViews joined by ", " separators, so the
        // FlexboxLayout can wrap them. Blank and "null" entries are skipped, and the heading shows
        // only if at least one genre was added.
        JSONArray genres = moreInfo.optJSONArray("genres");
        boolean hasGenres = false;
        if (genres != null && genres.length() > 0) {
            genresContainer.removeAllViews();
            for (int i = 0; i < genres.length(); i++) {
                String genre = genres.optString(i, "").trim();
                if (genre.isEmpty() || genre.equalsIgnoreCase("null")) continue;

                if (i > 0) {
                    TextView separator = new TextView(this);
                    separator.setText(", ");
                    separator.setTextColor(android.graphics.Color.parseColor("#CCCCCC"));
                    separator.setTextSize(14);
                    separator.setTypeface(getResources().getFont(R.font.poppins_regular));
                    genresContainer.addView(separator);
                }

                TextView genreView = new TextView(this);
                genreView.setText(genre);
                genreView.setTextColor(android.graphics.Color.parseColor("#CCCCCC"));
                genreView.setTextSize(14);
                genreView.setTypeface(getResources().getFont(R.font.poppins_regular));
                genresContainer.addView(genreView);
                hasGenres = true;
            }
        }
        textGenres.setVisibility(hasGenres ? View.VISIBLE : View.GONE);
        genresContainer.setVisibility(hasGenres ? View.VISIBLE : View.GONE);

        String japanese = moreInfo.optString("japanese", "");
        String synonyms = moreInfo.optString("synonyms", "");
        String premiered = moreInfo.optString("premiered", "");
        String status = moreInfo.optString("status", "");
        String malscore = moreInfo.optString("malscore", "");
        String studios = moreInfo.optString("studios", "");

        // textJapanese is filled here and again below; the later block decides its final text.
        TextView textJapanese = findViewById(R.id.textJapanese);
        if (textJapanese != null && !japanese.isEmpty()) {
            textJapanese.setText(japanese);
            textJapanese.setVisibility(View.VISIBLE);
        }

        TextView textSynonyms = findViewById(R.id.textSynonyms);
        TextView textType = findViewById(R.id.textType);
        TextView textEpisodes = findViewById(R.id.textEpisodes);
        TextView textDuration = findViewById(R.id.textDuration);
        TextView textRating = findViewById(R.id.textRating);
        TextView textQuality = findViewById(R.id.textQuality);
        TextView textAired = findViewById(R.id.textAired);
        TextView textPremiered = findViewById(R.id.textPremiered);
        TextView textStatus = findViewById(R.id.textStatus);
        TextView textStudios = findViewById(R.id.textStudios);
        TextView textProducers = findViewById(R.id.textProducers);
        TextView textMalScore = findViewById(R.id.textMalScore);

        if (japanese != null && !japanese.isEmpty() && !japanese.equalsIgnoreCase("null")) {
            textJapanese.setText(japanese);
        } else {
            textJapanese.setText("N/A");
        }
        textJapanese.setVisibility(View.VISIBLE);

        if (synonyms != null && !synonyms.isEmpty() && !synonyms.equalsIgnoreCase("null")) {
            textSynonyms.setText(synonyms);
        } else {
            textSynonyms.setText("N/A");
        }
        textSynonyms.setVisibility(View.VISIBLE);

        if (!type.isEmpty() && !type.equalsIgnoreCase("null")) {
            String displayType = formatType(type);
            textType.setText(displayType);
        } else {
            textType.setText("N/A");
        }
        textType.setVisibility(View.VISIBLE);

        // Episode counts of sub 12 and dub 10 give "12 (Sub) / 10 (Dub)"; dub alone gives "10
        // (Dub)"; zero or missing counts give "N/A".
        JSONObject episodes = statsObj.optJSONObject("episodes");
        if (episodes != null) {
            int subCount = episodes.optInt("sub", 0);
            int dubCount = episodes.optInt("dub", 0);

            if (subCount > 0 || dubCount > 0) {
                String display = "";
                if (subCount > 0) {
                    display = subCount + " (Sub)";
                }
                if (dubCount > 0) {
                    if (!display.isEmpty()) display += " / ";
                    display += dubCount + " (Dub)";
                }
                textEpisodes.setText(display);
            } else {
                textEpisodes.setText("N/A");
            }
        } else {
            textEpisodes.setText("N/A");
        }
        textEpisodes.setVisibility(View.VISIBLE);

        if (duration != null && !duration.isEmpty() && !duration.equalsIgnoreCase("null")) {
            textDuration.setText(duration);
        } else {
            textDuration.setText("N/A");
        }
        textDuration.setVisibility(View.VISIBLE);

        String rating = statsObj.optString("rating", "");
        if (rating != null && !rating.isEmpty() && !rating.equalsIgnoreCase("null")) {
            textRating.setText(rating);
        } else {
            textRating.setText("N/A");
        }
        textRating.setVisibility(View.VISIBLE);

        String qualityStat = statsObj.optString("quality", "");
        if (qualityStat != null && !qualityStat.isEmpty() && !qualityStat.equalsIgnoreCase("null")) {
            textQuality.setText(qualityStat);
        } else {
            textQuality.setText("N/A");
        }
        textQuality.setVisibility(View.VISIBLE);

        if (aired != null && !aired.isEmpty() && !aired.equalsIgnoreCase("null")) {
            textAired.setText(aired);
        } else {
            textAired.setText("N/A");
        }
        textAired.setVisibility(View.VISIBLE);

        if (premiered != null && !premiered.isEmpty() && !premiered.equalsIgnoreCase("null")) {
            textPremiered.setText(premiered);
        } else {
            textPremiered.setText("N/A");
        }
        textPremiered.setVisibility(View.VISIBLE);

        if (status != null && !status.isEmpty() && !status.equalsIgnoreCase("null")) {
            textStatus.setText(status);
        } else {
            textStatus.setText("N/A");
        }
        textStatus.setVisibility(View.VISIBLE);

        if (studios != null && !studios.isEmpty() && !studios.equalsIgnoreCase("null")) {
            textStudios.setText(studios);
        } else {
            textStudios.setText("N/A");
        }
        textStudios.setVisibility(View.VISIBLE);

        // Producers are joined with ", " in array order.
        JSONArray producers = moreInfo.optJSONArray("producers");
        if (producers != null && producers.length() > 0) {
            StringBuilder producersStr = new StringBuilder();
            for (int i = 0; i < producers.length(); i++) {
                if (i > 0) producersStr.append(", ");
                producersStr.append(producers.optString(i, ""));
            }
            textProducers.setText(producersStr.toString());
        } else {
            textProducers.setText("N/A");
        }
        textProducers.setVisibility(View.VISIBLE);

        if (malscore != null && !malscore.isEmpty() && !malscore.equalsIgnoreCase("null")) {
            textMalScore.setText(malscore);
        } else {
            textMalScore.setText("N/A");
        }
        textMalScore.setVisibility(View.VISIBLE);

        // The info container is shown only after every row has its text.
        infoContainer.setVisibility(View.VISIBLE);

        // Episodes load only for the exact series-like types with a positive sub or dub count.
        // Movies and unrecognised types keep the section hidden.
        boolean isSeries = type.equalsIgnoreCase("series") || type.equalsIgnoreCase("tv") ||
                type.equalsIgnoreCase("ova") || type.equalsIgnoreCase("ona") ||
                type.equalsIgnoreCase("special");

        JSONObject episodesForSeason = statsObj.optJSONObject("episodes");

        if (isSeries && episodesForSeason != null) {
            int subCount = episodesForSeason.optInt("sub", 0);
            int dubCount = episodesForSeason.optInt("dub", 0);

            if (subCount > 0 || dubCount > 0) {
                episodesSection.setVisibility(View.VISIBLE);
                loadEpisodes();
            } else {
                episodesSection.setVisibility(View.GONE);

            }
        } else {
            episodesSection.setVisibility(View.GONE);

        }

        // Recommendations come from three arrays, added in order: most popular, then related, then
        // recommended. Entries without an id or a real title are dropped, and a missing type
        // defaults to "TV SERIES" or "SPECIAL" depending on the source array.
        JSONArray mostPopularAnimes = data.optJSONArray("mostPopularAnimes");
        JSONArray relatedAnimes = data.optJSONArray("relatedAnimes");
        JSONArray recommendedAnimes = data.optJSONArray("recommendedAnimes");

        recommendationList.clear();

        if (mostPopularAnimes != null && mostPopularAnimes.length() > 0) {

            for (int i = 0; i < mostPopularAnimes.length(); i++) {
                JSONObject item = mostPopularAnimes.getJSONObject(i);
                RecommendationItem recItem = new RecommendationItem();
                recItem.id = item.optString("id", "");
                recItem.title = item.optString("name", "");
                recItem.image = item.optString("poster", "");
                recItem.type = item.optString("type", "TV SERIES");

                if (!recItem.id.isEmpty() && !recItem.title.isEmpty() && !recItem.title.equalsIgnoreCase("null")) {
                    recommendationList.add(recItem);
                }
            }
        }

        if (relatedAnimes != null && relatedAnimes.length() > 0) {

            for (int i = 0; i < relatedAnimes.length(); i++) {
                JSONObject item = relatedAnimes.getJSONObject(i);
                RecommendationItem recItem = new RecommendationItem();
                recItem.id = item.optString("id", "");
                recItem.title = item.optString("name", "");
                recItem.image = item.optString("poster", "");
                recItem.type = item.optString("type", "SPECIAL");

                if (!recItem.id.isEmpty() && !recItem.title.isEmpty() && !recItem.title.equalsIgnoreCase("null")) {
                    recommendationList.add(recItem);
                }
            }
        }

        if (recommendedAnimes != null && recommendedAnimes.length() > 0) {

            for (int i = 0; i < recommendedAnimes.length(); i++) {
                JSONObject recItemObj = recommendedAnimes.optJSONObject(i);
                if (recItemObj == null) continue;

                RecommendationItem recItem = new RecommendationItem();
                recItem.id = recItemObj.optString("id", "");
                recItem.title = recItemObj.optString("name", "");
                recItem.image = recItemObj.optString("poster", "");
                recItem.type = recItemObj.optString("type", "TV SERIES");

                if (!recItem.id.isEmpty() && !recItem.title.isEmpty() && !recItem.title.equalsIgnoreCase("null")) {
                    recommendationList.add(recItem);
                }
            }
        }

        // The heading and the row are hidden together when no entry survived the checks.
        boolean hasRecommendations = !recommendationList.isEmpty();
        textRecommendations.setVisibility(hasRecommendations ? View.VISIBLE : View.GONE);
        recommendationsRecycler.setVisibility(hasRecommendations ? View.VISIBLE : View.GONE);
        if (hasRecommendations) {
            recommendationAdapter.notifyDataSetChanged();
        }

        // Separator visibility depends on the final visibility of the year, duration and type
        // views, so it runs after all three are set and just before the overlay fades.
        updateSeparatorsVisibility();
        hideLoading();
    }

    /**
     * Maps raw types to display labels. "tv" or "series" give "TV Series"; "movie", or a string
     * starting with digits then h such as "2h 5m", gives "Movie". OVA, ONA and special get fixed
     * casing, and anything else is upper-cased, so "Music" becomes "MUSIC". playAnime later
     * searches this label for "movie".
     */
    private String formatType(String type) {
        if (type == null) return "?";
        type = type.trim();
        if (type.equalsIgnoreCase("series") || type.equalsIgnoreCase("tv")) {
            return "TV Series";
        } else if (type.equalsIgnoreCase("movie") || type.matches("\\d+\\s*h.*")) {
            return "Movie";
        } else if (type.equalsIgnoreCase("ova")) {
            return "OVA";
        } else if (type.equalsIgnoreCase("ona")) {
            return "ONA";
        } else if (type.equalsIgnoreCase("special")) {
            return "Special";
        }
        return type.toUpperCase();
    }

    /**
     * Treats every TextView in the year's parent row, other than the year, duration and type
     * views, as a separator. A separator is shown only once a visible non-separator child has come
     * before it. For a row of year, separator, duration, separator, type with year GONE, the first
     * separator is hidden and the second is shown.
     */
    private void updateSeparatorsVisibility() {

        // The cast requires the year view's parent to be a LinearLayout.
        LinearLayout container = (LinearLayout) animeYear.getParent();
        if (container == null) return;

        int childCount = container.getChildCount();
        // Becomes true once any visible non-separator child has been seen
        boolean previousVisible = false;

        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);

            boolean isSeparator = child instanceof TextView &&
                    child.getId() != animeYear.getId() &&
                    child.getId() != animeDuration.getId() &&
                    child.getId() != animeType.getId();

            if (isSeparator) {
                if (previousVisible) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);
                }
            } else if (child.getVisibility() == View.VISIBLE) {
                previousVisible = true;
            }
        }
    }

    /**
     * Parses the fallback reply, which has the same data.anime.info and moreInfo shape as the
     * primary one. Unlike the primary, its status is optional, and missing data or anime keys
     * throw so the caller's catch hides the loader. The rest repeats the primary parsing, apart
     * from the type label and the recommendations.
     */
    private void parseFallbackApiResponse(JSONObject json) throws Exception {

        if (json.has("status") && json.getInt("status") != 200) {
            throw new Exception("Fallback API returned error status");
        }

        if (!json.has("data")) {
            throw new Exception("Invalid fallback API response structure");
        }

        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            hideLoading();
            return;
        }

        if (!data.has("anime")) {
            throw new Exception("No anime data in fallback response");
        }

        JSONObject animeObj = data.optJSONObject("anime");
        if (animeObj == null) {
            hideLoading();
            return;
        }

        JSONObject info = animeObj.optJSONObject("info");
        if (info == null) {
            hideLoading();
            return;
        }

        JSONObject moreInfo = animeObj.getJSONObject("moreInfo");
        JSONObject statsObj = info.getJSONObject("stats");

        if (moreInfo == null || statsObj == null) {
            hideLoading();
            return;
        }

        animeTitleText = info.optString("name", "Unknown");
        String description = info.optString("description", "");
        String type = statsObj.optString("type", "Unknown");

        if (type.equalsIgnoreCase("ova")) {
            contentType = "anime_ova";
        } else if (type.equalsIgnoreCase("ona")) {
            contentType = "anime_ona";
        } else if (type.equalsIgnoreCase("special")) {
            contentType = "anime_special";
        } else if (type.toLowerCase().contains("movie") ||
                type.toLowerCase().matches(".*\\d+\\s*h.*") ||
                type.toLowerCase().matches(".*\\d+\\s*m.*")) {
            contentType = "anime_movie";
        } else {
            contentType = "anime_series";
        }

        String aired = moreInfo.optString("aired", "");
        String year = "";

        if (!aired.isEmpty() && !aired.equalsIgnoreCase("null")) {
            Pattern p = Pattern.compile("\\d{4}");
            Matcher m = p.matcher(aired);
            if (m.find()) {
                year = m.group();
            }
        }

        String duration = statsObj.optString("duration", "");
        if (duration.isEmpty() || duration.equalsIgnoreCase("null")) {
            duration = moreInfo.optString("duration", "");
        }

        String poster = info.optString("poster", "");

        String bannerUrl = Config.MOVIE_BASE + "/movies/himovies/tmdb/banner?q=" + Uri.encode(animeTitleText);

        if (type.equalsIgnoreCase("movie") || type.matches("\\d+\\s*h.*")) {
            episodesSection.setVisibility(View.GONE);

        }

        currentPosterUrl = poster;
        if (!poster.isEmpty() && !poster.equalsIgnoreCase("null")) {
            try {

                Glide.with(this)
                        .load(currentPosterUrl)
                        .placeholder(R.drawable.placeholder_poster)
                        .error(R.drawable.placeholder_poster)
                        .into(animePoster);

                OkHttpClient client = getHttpClient();
                Request bannerRequest = new Request.Builder().url(bannerUrl).build();
                client.newCall(bannerRequest).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        runOnUiThread(() -> {

                            currentBannerUrl = currentPosterUrl;
                            setupHeroBackground();
                        });
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) {

                        try {
                            if (response.body() == null) return;
                            String bannerBody = response.body().string();
                            JSONObject json = new JSONObject(bannerBody);
                            String bannerUrlFromApi = json.optString("banner", "");

                            runOnUiThread(() -> {

                                currentBannerUrl = bannerUrlFromApi.isEmpty() ? currentPosterUrl : bannerUrlFromApi;

                                setupHeroBackground();
                            });
                        } catch (Exception e) {

                            runOnUiThread(() -> {

                                currentBannerUrl = currentPosterUrl;
                                setupHeroBackground();
                            });
                        }
                    }
                });

            } catch (Exception e) {
                Log.e(TAG, "Error loading poster: " + e.getMessage());
                animePoster.setImageResource(R.drawable.placeholder_poster);
            }
        } else {
            animePoster.setImageResource(R.drawable.placeholder_poster);
        }

        if (!animeTitleText.isEmpty() && !animeTitleText.equalsIgnoreCase("null")) {
            animeTitle.setText(safeText(animeTitleText));
            animeTitle.setVisibility(View.VISIBLE);
        } else {
            animeTitle.setVisibility(View.GONE);

        }

        if (!description.isEmpty() && !description.equalsIgnoreCase("null") &&
                !description.equalsIgnoreCase("No description available.")) {
            animeDescription.setText(safeText(description));
            animeDescription.post(() -> {
                String fullText = animeDescription.getText().toString();
                if (fullText.length() > 240) {
                    btnReadMore.setVisibility(View.VISIBLE);
                } else {
                    btnReadMore.setVisibility(View.GONE);
                }
            });
            animeDescription.setVisibility(View.VISIBLE);
        } else {
            animeDescription.setVisibility(View.GONE);

        }

        // Here the series, tv and movie labels come from string resources; other types go through
        // formatType.
        if (!type.isEmpty() && !type.equalsIgnoreCase("null")) {
            if (type.equalsIgnoreCase("series") || type.equalsIgnoreCase("tv")) {
                animeType.setText(getString(R.string.tv_series));
            } else if (type.equalsIgnoreCase("movie")) {
                animeType.setText(getString(R.string.movie));
            } else {
                String displayType = formatType(type);
                animeType.setText(displayType);
            }
            animeType.setVisibility(View.VISIBLE);
        } else {
            animeType.setVisibility(View.GONE);

        }
        if (!year.isEmpty() && !year.equalsIgnoreCase("null")) {
            animeYear.setText(safeText(year));
            animeYear.setVisibility(View.VISIBLE);
        } else {
            animeYear.setVisibility(View.GONE);

        }
        if (!duration.isEmpty() && !duration.equalsIgnoreCase("null") && !duration.equalsIgnoreCase("N/A")) {
            animeDuration.setText(safeText(duration));
            animeDuration.setVisibility(View.VISIBLE);
        } else {
            animeDuration.setVisibility(View.GONE);

        }

        JSONArray genres = moreInfo.optJSONArray("genres");
        boolean hasGenres = false;
        if (genres != null && genres.length() > 0) {
            genresContainer.removeAllViews();
            for (int i = 0; i < genres.length(); i++) {
                String genre = genres.optString(i, "").trim();
                if (genre.isEmpty() || genre.equalsIgnoreCase("null")) continue;

                if (i > 0) {
                    TextView separator = new TextView(this);
                    separator.setText(", ");
                    separator.setTextColor(android.graphics.Color.parseColor("#CCCCCC"));
                    separator.setTextSize(14);
                    separator.setTypeface(getResources().getFont(R.font.poppins_regular));
                    genresContainer.addView(separator);
                }

                TextView genreView = new TextView(this);
                genreView.setText(genre);
                genreView.setTextColor(android.graphics.Color.parseColor("#CCCCCC"));
                genreView.setTextSize(14);
                genreView.setTypeface(getResources().getFont(R.font.poppins_regular));
                genresContainer.addView(genreView);
                hasGenres = true;
            }
        }
        textGenres.setVisibility(hasGenres ? View.VISIBLE : View.GONE);
        genresContainer.setVisibility(hasGenres ? View.VISIBLE : View.GONE);

        String japanese = moreInfo.optString("japanese", "");
        String synonyms = moreInfo.optString("synonyms", "");
        String premiered = moreInfo.optString("premiered", "");
        String status = moreInfo.optString("status", "");
        String malscore = moreInfo.optString("malscore", "");
        String studios = moreInfo.optString("studios", "");

        TextView textJapanese = findViewById(R.id.textJapanese);
        if (textJapanese != null && !japanese.isEmpty()) {
            textJapanese.setText(japanese);
            textJapanese.setVisibility(View.VISIBLE);
        }

        TextView textSynonyms = findViewById(R.id.textSynonyms);
        TextView textType = findViewById(R.id.textType);
        TextView textEpisodes = findViewById(R.id.textEpisodes);
        TextView textDuration = findViewById(R.id.textDuration);
        TextView textRating = findViewById(R.id.textRating);
        TextView textQuality = findViewById(R.id.textQuality);
        TextView textAired = findViewById(R.id.textAired);
        TextView textPremiered = findViewById(R.id.textPremiered);
        TextView textStatus = findViewById(R.id.textStatus);
        TextView textStudios = findViewById(R.id.textStudios);
        TextView textProducers = findViewById(R.id.textProducers);
        TextView textMalScore = findViewById(R.id.textMalScore);

        if (japanese != null && !japanese.isEmpty() && !japanese.equalsIgnoreCase("null")) {
            textJapanese.setText(japanese);
        } else {
            textJapanese.setText("N/A");
        }
        textJapanese.setVisibility(View.VISIBLE);

        if (synonyms != null && !synonyms.isEmpty() && !synonyms.equalsIgnoreCase("null")) {
            textSynonyms.setText(synonyms);
        } else {
            textSynonyms.setText("N/A");
        }
        textSynonyms.setVisibility(View.VISIBLE);

        if (!type.isEmpty() && !type.equalsIgnoreCase("null")) {
            String displayType = formatType(type);
            textType.setText(displayType);
        } else {
            textType.setText("N/A");
        }
        textType.setVisibility(View.VISIBLE);

        JSONObject episodes = statsObj.optJSONObject("episodes");
        if (episodes != null) {
            int subCount = episodes.optInt("sub", 0);
            int dubCount = episodes.optInt("dub", 0);

            if (subCount > 0 || dubCount > 0) {
                String display = "";
                if (subCount > 0) {
                    display = subCount + " (Sub)";
                }
                if (dubCount > 0) {
                    if (!display.isEmpty()) display += " / ";
                    display += dubCount + " (Dub)";
                }
                textEpisodes.setText(display);
            } else {
                textEpisodes.setText("N/A");
            }
        } else {
            textEpisodes.setText("N/A");
        }
        textEpisodes.setVisibility(View.VISIBLE);

        if (duration != null && !duration.isEmpty() && !duration.equalsIgnoreCase("null")) {
            textDuration.setText(duration);
        } else {
            textDuration.setText("N/A");
        }
        textDuration.setVisibility(View.VISIBLE);

        String rating = statsObj.optString("rating", "");
        if (rating != null && !rating.isEmpty() && !rating.equalsIgnoreCase("null")) {
            textRating.setText(rating);
        } else {
            textRating.setText("N/A");
        }
        textRating.setVisibility(View.VISIBLE);

        String qualityStat = statsObj.optString("quality", "");
        if (qualityStat != null && !qualityStat.isEmpty() && !qualityStat.equalsIgnoreCase("null")) {
            textQuality.setText(qualityStat);
        } else {
            textQuality.setText("N/A");
        }
        textQuality.setVisibility(View.VISIBLE);

        if (aired != null && !aired.isEmpty() && !aired.equalsIgnoreCase("null")) {
            textAired.setText(aired);
        } else {
            textAired.setText("N/A");
        }
        textAired.setVisibility(View.VISIBLE);

        if (premiered != null && !premiered.isEmpty() && !premiered.equalsIgnoreCase("null")) {
            textPremiered.setText(premiered);
        } else {
            textPremiered.setText("N/A");
        }
        textPremiered.setVisibility(View.VISIBLE);

        if (status != null && !status.isEmpty() && !status.equalsIgnoreCase("null")) {
            textStatus.setText(status);
        } else {
            textStatus.setText("N/A");
        }
        textStatus.setVisibility(View.VISIBLE);

        if (studios != null && !studios.isEmpty() && !studios.equalsIgnoreCase("null")) {
            textStudios.setText(studios);
        } else {
            textStudios.setText("N/A");
        }
        textStudios.setVisibility(View.VISIBLE);

        JSONArray producers = moreInfo.optJSONArray("producers");
        if (producers != null && producers.length() > 0) {
            StringBuilder producersStr = new StringBuilder();
            for (int i = 0; i < producers.length(); i++) {
                if (i > 0) producersStr.append(", ");
                producersStr.append(producers.optString(i, ""));
            }
            textProducers.setText(producersStr.toString());
        } else {
            textProducers.setText("N/A");
        }
        textProducers.setVisibility(View.VISIBLE);

        if (malscore != null && !malscore.isEmpty() && !malscore.equalsIgnoreCase("null")) {
            textMalScore.setText(malscore);
        } else {
            textMalScore.setText("N/A");

        }
        textMalScore.setVisibility(View.VISIBLE);

        infoContainer.setVisibility(View.VISIBLE);

        boolean isSeries = type.equalsIgnoreCase("series") || type.equalsIgnoreCase("tv") ||
                type.equalsIgnoreCase("ova") || type.equalsIgnoreCase("ona") ||
                type.equalsIgnoreCase("special");

        JSONObject episodesForSeason = statsObj.optJSONObject("episodes");

        if (isSeries && episodesForSeason != null) {
            int subCount = episodesForSeason.optInt("sub", 0);
            int dubCount = episodesForSeason.optInt("dub", 0);

            if (subCount > 0 || dubCount > 0) {
                episodesSection.setVisibility(View.VISIBLE);
                loadEpisodes();
            } else {
                episodesSection.setVisibility(View.GONE);

            }
        } else {
            episodesSection.setVisibility(View.GONE);

        }

        // Only recommendedAnimes is read, capped at its first 10 entries.
        JSONArray recommendedAnimes = data.optJSONArray("recommendedAnimes");

        recommendationList.clear();
        if (recommendedAnimes != null && recommendedAnimes.length() > 0) {

            for (int i = 0; i < Math.min(recommendedAnimes.length(), 10); i++) {
                JSONObject item = recommendedAnimes.optJSONObject(i);
                if (item == null) continue;

                RecommendationItem recItem = new RecommendationItem();
                recItem.id = item.optString("id", "");
                recItem.title = item.optString("name", "");
                recItem.image = item.optString("poster", "");
                recItem.type = item.optString("type", "TV SERIES");

                if (!recItem.id.isEmpty() && !recItem.title.isEmpty() && !recItem.title.equalsIgnoreCase("null")) {
                    recommendationList.add(recItem);

                }
            }
        }

        boolean hasRecommendations = !recommendationList.isEmpty();
        textRecommendations.setVisibility(hasRecommendations ? View.VISIBLE : View.GONE);
        recommendationsRecycler.setVisibility(hasRecommendations ? View.VISIBLE : View.GONE);
        if (hasRecommendations) {
            recommendationAdapter.notifyDataSetChanged();

        }

        updateSeparatorsVisibility();
        hideLoading();
    }

    /**
     * Requests the episode list for this id and passes data.episodes to prepareEpisodesFromApi on
     * the UI thread. A network failure, a parse error or an empty array hides the episodes
     * section.
     */
    private void loadEpisodes() {
        String episodesUrl = String.format(EPISODES_API, animeId);
        Request request = new Request.Builder().url(episodesUrl).build();

        OkHttpClient client = getHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> {
                    episodesSection.setVisibility(View.GONE);
                    Log.e(TAG, "Failed to load episodes: " + e.getMessage());
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("Unexpected code " + response);
                    }

                    ResponseBody body = response.body();
                    if (body == null) return;

                    String responseData = body.string();
                    JSONObject json = new JSONObject(responseData);

                    int status = json.getInt("status");
                    if (status != 200) return;

                    JSONObject data = json.optJSONObject("data");
                    if (data == null) {
                        runOnUiThread(() -> hideLoading());
                        return;
                    }

                    // getJSONArray throws when episodes is absent; the throw lands in the catch,
                    // which hides the section.
                    JSONArray episodes = data.getJSONArray("episodes");
                    if (episodes == null || episodes.length() == 0) {
                        runOnUiThread(() -> episodesSection.setVisibility(View.GONE));
                        return;
                    }

                    runOnUiThread(() -> {
                        prepareEpisodesFromApi(episodes);
                    });

                } catch (Exception e) {
                    Log.e(TAG, "Error parsing episodes: " + e.getMessage());
                    runOnUiThread(() -> episodesSection.setVisibility(View.GONE));
                }
            }
        });
    }

    /**
     * Rebuilds all episode state from the JSON array and puts every episode in season 1.
     * Non-object elements and per-episode errors are logged and skipped. An entry is kept if it
     * has an episodeId or a title. Once at least one episode survives, loadCurrentSeason builds
     * the pages and the first filtered list.
     */
    private void prepareEpisodesFromApi(JSONArray episodes) {

        // Cleared first so a repeated load does not append to earlier results.
        episodesBySeason.clear();
        seasonNumbers.clear();
        episodeList.clear();

        if (episodes == null || episodes.length() == 0) {
            episodesSection.setVisibility(View.GONE);
            Log.d(TAG, "No episodes array or empty episodes");
            return;
        }

        try {

            int seasonNum = 1;
            seasonNumbers.add(seasonNum);

            List<EpisodeItem> tempSeasonList = new ArrayList<>();

            for (int i = 0; i < episodes.length(); i++) {
                try {
                    Object element = episodes.get(i);
                    if (!(element instanceof JSONObject)) {
                        Log.e(TAG, "Episode element at index " + i + " is not a JSONObject: " + element);
                        continue;
                    }
                    JSONObject ep = (JSONObject) element;

                    EpisodeItem item = new EpisodeItem();
                    item.id = ep.optString("episodeId", "");
                    item.title = ep.optString("title", "");
                    // A missing number falls back to the position plus one, so a third entry
                    // without a number becomes episode 3.
                    item.number = ep.optInt("number", i + 1);
                    item.season = seasonNum;
                    item.image = "";

                    if (!item.id.isEmpty() || (item.title != null && !item.title.isEmpty())) {
                        tempSeasonList.add(item);
                        episodeList.add(item);
                    }

                    // episodeBaseUrl gates playEpisode. It is set the first time an element parses
                    // as an object.
                    if (episodeBaseUrl.isEmpty()) {
                        episodeBaseUrl = Config.MAIN_ANIME_BASE;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error parsing episode at index " + i + ": " + e.getMessage());
                }
            }

            if (!tempSeasonList.isEmpty()) {
                episodesBySeason.put(seasonNum, tempSeasonList);

                episodesSection.setVisibility(View.VISIBLE);
                loadCurrentSeason();
            } else {
                episodesSection.setVisibility(View.GONE);
                Log.e(TAG, "No valid episodes found in the response");
            }

        } catch (Exception e) {
            Log.e(TAG, "Error processing episodes: " + e.getMessage());
            episodesSection.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the banner, or the poster when no banner URL is set, into the hero image. It then sets
     * the content's top margin to 100 dp, which is 275 px at a density of 2.75.
     */
    private void setupHeroBackground() {
        if (heroBackground == null) return;

        FrameLayout heroFrame = findViewById(R.id.heroFrame);
        LinearLayout contentLayout = findViewById(R.id.contentLayout);

        try {

            heroBackground.setVisibility(View.VISIBLE);

            String bannerUrl = currentBannerUrl != null && !currentBannerUrl.isEmpty()
                    ? currentBannerUrl : currentPosterUrl;

            Glide.with(this)
                    .load(bannerUrl)
                    .placeholder(R.drawable.placeholder_poster)
                    .error(R.drawable.placeholder_poster)
                    .into(heroBackground);

            if (contentLayout != null) {
                // The cast requires contentLayout's parent to be a LinearLayout. A failure lands
                // in the catch, which shows the placeholder instead.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                params.topMargin = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
                contentLayout.setLayoutParams(params);
                contentLayout.requestLayout();
            }

            if (heroFrame != null) {
                heroFrame.requestLayout();
            }
            heroBackground.requestLayout();

        } catch (Exception e) {
            Log.e(TAG, "Error loading hero image: " + e.getMessage(), e);
            heroBackground.setVisibility(View.VISIBLE);
            heroBackground.setImageResource(R.drawable.placeholder_poster);
        }
    }

    /**
     * Rebuilds filteredEpisodeList for the current season and page. A purely numeric query naming
     * an episode on another page first moves currentRangeIndex there, so typing "73" jumps to
     * 51–100. An episode must then be on the current page and match the query. Finally the empty
     * message or the active container is shown and the adapter refreshed.
     */
    private void filterEpisodes() {
        filteredEpisodeList.clear();
        String query = "";
        if (searchEpisode != null && searchEpisode.getText() != null) {
            query = searchEpisode.getText().toString().toLowerCase().trim();
        }

        if (seasonNumbers.isEmpty()) {

            showNoEpisodesMessage("No episodes available");
            return;
        }

        int currentSeasonNum = seasonNumbers.get(currentSeasonIndex);
        List<EpisodeItem> seasonEpisodes = episodesBySeason.get(currentSeasonNum);
        if (seasonEpisodes == null) {
            showNoEpisodesMessage("No episodes available");
            return;
        }

        boolean isNumericSearch = false;
        int searchNumber = -1;
        try {
            // Integer.parseInt accepts only an optional sign and digits, so "ep 5" is handled as a
            // text search.
            searchNumber = Integer.parseInt(query);
            isNumericSearch = true;
        } catch (NumberFormatException ignored) {
        }

        if (isNumericSearch && !rangeItems.isEmpty()) {
            EpisodeItem foundEpisode = null;
            for (EpisodeItem ep : seasonEpisodes) {
                if (ep.number == searchNumber) {
                    foundEpisode = ep;
                    break;
                }
            }

            if (foundEpisode != null) {
                RangeItem currentRange = (!rangeItems.isEmpty() && currentRangeIndex < rangeItems.size())
                        ? rangeItems.get(currentRangeIndex) : null;
                boolean inCurrentRange = (currentRange != null &&
                        foundEpisode.number >= currentRange.start &&
                        foundEpisode.number <= currentRange.end);

                if (!inCurrentRange) {

                    for (int i = 0; i < rangeItems.size(); i++) {
                        RangeItem range = rangeItems.get(i);
                        if (foundEpisode.number >= range.start && foundEpisode.number <= range.end) {
                            currentRangeIndex = i;
                            // The page loop below reads the updated index, so the list switches
                            // page within this same call.
                            updateRangeNavigation();

                            break;
                        }
                    }
                }
            }
        }

        RangeItem currentRange = rangeItems.isEmpty() ? null : rangeItems.get(currentRangeIndex);

        for (EpisodeItem ep : seasonEpisodes) {
            boolean inRange = true;
            if (currentRange != null) {
                inRange = ep.number >= currentRange.start && ep.number <= currentRange.end;
            }

            boolean matchesSearch = true;
            if (!query.isEmpty()) {
                matchesSearch = matchesSearch(ep, query);
            }

            if (inRange && matchesSearch) {
                filteredEpisodeList.add(ep);
            }
        }

        // Searches all pages, but only when a non-empty query matched nothing on the current page.
        if (!query.isEmpty() && filteredEpisodeList.isEmpty() && !seasonEpisodes.isEmpty()) {
            for (EpisodeItem ep : seasonEpisodes) {
                if (matchesSearch(ep, query)) {
                    filteredEpisodeList.add(ep);
                }
            }
        }

        if (filteredEpisodeList.isEmpty()) {
            if (!query.isEmpty()) {
                showNoEpisodesMessage("No episodes found for \"" + query + "\"");
            } else {
                showNoEpisodesMessage("No episodes available");
            }
        } else {
            hideNoEpisodesMessage();
        }

        if (episodeAdapter != null) {
            episodeAdapter.notifyDataSetChanged();
        }
        updateContainers();
    }

    /**
     * Shows exactly one of the no-episodes text, the grid or the list, based on whether
     * filteredEpisodeList is empty and on isListView.
     */
    private void updateContainers() {
        if (filteredEpisodeList.isEmpty()) {
            textNoEpisodes.setVisibility(View.VISIBLE);
            gridViewContainer.setVisibility(View.GONE);
            listViewContainer.setVisibility(View.GONE);
        } else {
            textNoEpisodes.setVisibility(View.GONE);
            if (isListView) {
                listViewContainer.setVisibility(View.VISIBLE);
                gridViewContainer.setVisibility(View.GONE);

                episodesRecyclerList.setNestedScrollingEnabled(true);
            } else {
                gridViewContainer.setVisibility(View.VISIBLE);
                listViewContainer.setVisibility(View.GONE);

                episodesRecycler.setNestedScrollingEnabled(false);
            }
        }
    }

    /**
     * Sets the message and hides both containers; the adapter keeps showing the empty filtered
     * list.
     */
    private void showNoEpisodesMessage(String message) {
        textNoEpisodes.setText(message);
        textNoEpisodes.setVisibility(View.VISIBLE);
        gridViewContainer.setVisibility(View.GONE);
        listViewContainer.setVisibility(View.GONE);
    }

    private void hideNoEpisodesMessage() {
        textNoEpisodes.setVisibility(View.GONE);
        updateContainers();
    }

    /**
     * A digits-only query must equal the episode number exactly. Otherwise the title and the query
     * are split on whitespace and punctuation, and every query word must match some title word
     * through textMatch. For the title "The Final Battle", "final batle" matches: "final" equals a
     * title word, and "batle" is one edit away from "battle". Untitled episodes never match a text
     * query.
     */
    private boolean matchesSearch(EpisodeItem episode, String query) {
        if (query == null || query.trim().isEmpty()) return true;
        query = query.trim().toLowerCase();

        if (query.matches("\\d+")) {
            int epNum = Integer.parseInt(query);
            return episode.number == epNum;
        }

        if (episode.title == null || episode.title.isEmpty()) return false;

        String[] titleWords = episode.title.toLowerCase().split("[\\s\\p{Punct}]+");
        String[] queryWords = query.split("[\\s\\p{Punct}]+");

        for (String qWord : queryWords) {
            boolean found = false;
            for (String tWord : titleWords) {
                if (textMatch(tWord, qWord)) {
                    found = true;
                    break;
                }
            }

            if (!found) return false;
        }

        return true;
    }

    /**
     * Accepts a substring match in either direction, so "bat" matches "battle", and a one-letter
     * title word such as "a" matches any query word containing it. Failing that, it allows an edit
     * distance scaled to the query word's length: 1 for up to 4 characters, 2 for up to 7, 3
     * beyond. "gaurd" against "guard" has distance 2, within the limit of 2 for five letters.
     */
    private boolean textMatch(String word, String query) {

        if (word.contains(query) || query.contains(word)) {
            return true;
        }

        int maxDistance;
        if (query.length() <= 4) {
            maxDistance = 1;
        } else if (query.length() <= 7) {
            maxDistance = 2;
        } else {
            maxDistance = 3;
        }

        int distance = levenshteinDistance(word, query);
        return distance <= maxDistance;
    }

    /**
     * Edit distance computed with two rows: costs holds the previous row and nextCosts the current
     * one, swapped after each character of s1, so memory grows only with the length of s2. Each
     * cell takes the cheapest of an insertion, a deletion or a substitution, where a substitution
     * is free when the characters match. "kitten" to "sitting" gives 3.
     */
    private int levenshteinDistance(String s1, String s2) {
        int[] costs = new int[s2.length() + 1];
        int[] nextCosts = new int[s2.length() + 1];

        for (int j = 0; j <= s2.length(); j++) {
            costs[j] = j;
        }

        for (int i = 1; i <= s1.length(); i++) {
            nextCosts[0] = i;

            for (int j = 1; j <= s2.length(); j++) {
                int cost = (s1.charAt(i - 1) == s2.charAt(j - 1)) ? 0 : 1;
                nextCosts[j] = Math.min(
                        Math.min(nextCosts[j - 1] + 1,
                                costs[j] + 1),
                        costs[j - 1] + cost);
            }

            // After the swap, costs holds the row just finished, which is why the result is read
            // from costs.
            int[] temp = costs;
            costs = nextCosts;
            nextCosts = temp;
        }

        return costs[s2.length()];
    }

    /**
     * Asks the watchlist manager whether this anime is saved. On error it falls back to the id set
     * stored under "watchlist" in the "app_prefs" preferences.
     */
    private void checkWatchlistStatus() {
        watchlistManager.checkInWatchlist(animeId, new WatchlistManager.WatchlistCheckCallback() {
            @Override
            public void onCheckComplete(boolean inWatchlist, WatchlistManager.WatchlistItem item) {
                runOnUiThread(() -> {
                    isInWatchlist = inWatchlist;
                    updateWatchlistIcon();
                });
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "Watchlist check error: " + error);
                SharedPreferences prefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
                Set<String> localSet = prefs.getStringSet("watchlist", new HashSet<>());
                isInWatchlist = localSet.contains(animeId);
                runOnUiThread(() -> updateWatchlistIcon());
            }
        });
    }

    /**
     * On error, the manager's isLikedWithFallback supplies the locally known state.
     */
    private void checkLikeStatus() {
        likeManager.checkIfLiked(animeId, new LikeManager.LikeCheckCallback() {
            @Override
            public void onCheckComplete(boolean isLiked, String likedAt) {
                runOnUiThread(() -> updateLikeIcon(isLiked));
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "Like check error: " + error);
                boolean localLiked = likeManager.isLikedWithFallback(animeId);
                runOnUiThread(() -> updateLikeIcon(localLiked));
            }
        });
    }

    /**
     * Unlike the other two checks, an error here has no local fallback and shows the unfavourited
     * icon.
     */
    private void checkFavoriteStatus() {
        favoriteManager.checkIfFavorited(animeId, new FavoriteManager.FavoriteCheckCallback() {
            @Override
            public void onCheckComplete(boolean isFavorited, FavoriteManager.FavoriteItem item) {
                runOnUiThread(() -> updateFavoriteIcon(isFavorited));
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "Favorite check error: " + error);
                runOnUiThread(() -> updateFavoriteIcon(false));
            }
        });
    }

    /**
     * Filled, tinted icons mark the active state; outline icons tinted white mark the inactive
     * one. The like and favourite icons below follow the same pattern.
     */
    private void updateWatchlistIcon() {
        if (isInWatchlist) {
            iconAddToList.setImageResource(R.drawable.ic_bookmark_filled);
            iconAddToList.setColorFilter(android.graphics.Color.parseColor("#A6D928"));
        } else {
            iconAddToList.setImageResource(R.drawable.ic_bookmark);
            iconAddToList.setColorFilter(android.graphics.Color.parseColor("#FFFFFF"));
        }
    }

    private void updateLikeIcon(boolean isLiked) {
        if (isLiked) {
            iconLike.setImageResource(R.drawable.ic_rate_filled);
            iconLike.setColorFilter(android.graphics.Color.parseColor("#13a64b"));
        } else {
            iconLike.setImageResource(R.drawable.ic_rate);
            iconLike.setColorFilter(android.graphics.Color.parseColor("#FFFFFF"));
        }
    }

    private void updateFavoriteIcon(boolean isFavorited) {
        if (isFavorited) {
            iconFavorite.setImageResource(R.drawable.ic_favorite_filled);
            iconFavorite.setColorFilter(android.graphics.Color.parseColor("#FF5252"));
        } else {
            iconFavorite.setImageResource(R.drawable.ic_favorite);
            iconFavorite.setColorFilter(android.graphics.Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Copies the installed APK from getPackageCodePath into cache/share_apk in 1 KiB chunks,
     * replacing any earlier copy, and shares it through FileProvider with a caption naming the
     * anime. The authority is the package name plus ".provider", which has to match the app's
     * declared provider. Any failure, including a copy error or a URI error, falls back to a
     * plain-text share.
     */
    private void shareAnime() {
        try {

            String apkPath = getPackageCodePath();
            File apkFile = new File(apkPath);

            File sharedDir = new File(getCacheDir(), "share_apk");
            if (!sharedDir.exists()) {
                if (!sharedDir.mkdirs()) {
                    Log.e("FileUtils", "Failed to create directory: " + sharedDir.getAbsolutePath());
                }
            }

            String fileName = "Stream India.apk";
            File sharedFile = new File(sharedDir, fileName);

            try (InputStream in = new FileInputStream(apkFile);
                 OutputStream out = new FileOutputStream(sharedFile)) {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }

            Uri apkUri = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".provider",
                    sharedFile
            );

            String animeText = "Stream India.apk - Watch \"" + animeTitleText + "\"";

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/vnd.android.package-archive");
            shareIntent.putExtra(Intent.EXTRA_STREAM, apkUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, animeText);
            // Grants the chosen app temporary read access to the content URI; without it, the
            // receiver could not open the file.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share Stream India APK"));

        } catch (Exception e) {
            Log.e(TAG, "Error sharing APK: " + e.getMessage());

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT,
                    "Stream India.apk\n" +
                            "Watch: " + animeTitleText);
            startActivity(Intent.createChooser(intent, "Share"));
        }
    }

    /**
     * Movies, detected by "movie" in the displayed type label, go to fetchAndPlayMovie. Other
     * types scroll the page to 16 dp above the episodes section when that section is visible;
     * otherwise a toast reports that no video is available.
     */
    private void playAnime() {
        String typeText = animeType.getText().toString().toLowerCase();
        if (typeText.contains("movie")) {
            fetchAndPlayMovie();
        } else {

            if (episodesSection != null && episodesSection.getVisibility() == View.VISIBLE) {

                // Waits 100 ms, then animates the scroll over 600 ms with deceleration and fades
                // the section in from 0 over 300 ms.
                mainContent.postDelayed(() -> {

                    int targetY = episodesSection.getTop() -
                            (int)(16 * getResources().getDisplayMetrics().density);

                    ValueAnimator animator = ValueAnimator.ofInt(
                            mainContent.getScrollY(),
                            targetY
                    );
                    animator.setDuration(600L);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.addUpdateListener(animation -> {
                        int value = (int) animation.getAnimatedValue();
                        mainContent.scrollTo(0, value);
                    });
                    animator.start();

                    episodesSection.setAlpha(0f);
                    episodesSection.animate()
                            .alpha(1f)
                            .setDuration(300)
                            .start();

                }, 100);
            } else {
                Toast.makeText(this,"No video available",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the episode list and plays its first entry, always with the type "anime_movie". Any
     * failure, including an empty list or a missing field, shows "No video available".
     */
    private void fetchAndPlayMovie() {
        String episodesUrl = String.format(EPISODES_API, animeId);
        Request request = new Request.Builder().url(episodesUrl).build();
        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> Toast.makeText(AnimeInfoActivity.this, "Failed to load video", Toast.LENGTH_SHORT).show());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body = response.body().string();
                    JSONObject json = new JSONObject(body);
                    JSONArray episodes = json.getJSONObject("data").getJSONArray("episodes");
                    if (episodes.length() == 0) throw new Exception("No episodes");
                    String firstEpId = episodes.getJSONObject(0).getString("episodeId");

                    runOnUiThread(() -> {
                        Intent intent = new Intent(AnimeInfoActivity.this, PlayerActivity.class);
                        intent.putExtra("type", "anime_movie");
                        intent.putExtra("episodeId", firstEpId);
                        intent.putExtra("contentId", animeId);
                        intent.putExtra("title", animeTitleText);
                        intent.putExtra("poster", currentPosterUrl);
                        intent.putExtra("banner", currentBannerUrl);
                        startActivity(intent);
                    });
                } catch (Exception e) {
                    runOnUiThread(() -> Toast.makeText(AnimeInfoActivity.this, "No video available", Toast.LENGTH_SHORT).show());
                }
            }
        });
    }

    /**
     * Opens a search for the title followed by "trailer", aimed at the YouTube app. If that app
     * cannot take the intent, the package is cleared so any handler, such as a browser, can open
     * the same URL.
     */
    private void watchTrailer() {
        String query = animeTitleText + " trailer";
        String youtubeUrl = "https://www.youtube.com/results?search_query=" +
                Uri.encode(query);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeUrl));

        intent.setPackage("com.google.android.youtube");

        try {
            startActivity(intent);
        } catch (Exception e) {

            intent.setPackage(null);
            startActivity(intent);
        }
    }

    /**
     * On success the local flag is flipped rather than read from the reply, and the toast reports
     * the new value.
     */
    private void toggleWatchlist() {
        watchlistManager.toggleWatchlist(
                animeId,
                animeTitleText,
                currentPosterUrl,
                getDbContentType(contentType),
                new WatchlistManager.WatchlistCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        runOnUiThread(() -> {
                            isInWatchlist = !isInWatchlist;
                            updateWatchlistIcon();
                            String msg = isInWatchlist ? "Added to Watchlist" : "Removed from Watchlist";
                            Toast.makeText(AnimeInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                        });
                    }

                    @Override
                    public void onError(String error) {
                        runOnUiThread(() -> {
                            Toast.makeText(AnimeInfoActivity.this, error, Toast.LENGTH_SHORT).show();
                        });
                    }
                }
        );
    }

    /**
     * Takes the new state from the reply's "favorited" field, which defaults to true when absent.
     */
    private void toggleFavorite() {
        favoriteManager.toggleFavorite(
                animeId,
                animeTitleText,
                currentPosterUrl,
                getDbContentType(contentType),
                new FavoriteManager.FavoriteCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        runOnUiThread(() -> {
                            boolean isFav = data.optBoolean("favorited", true);
                            updateFavoriteIcon(isFav);
                        });
                    }

                    @Override
                    public void onError(String error) {
                        runOnUiThread(() -> {
                            Toast.makeText(AnimeInfoActivity.this, error, Toast.LENGTH_SHORT).show();
                        });
                    }
                }
        );
    }

    /**
     * Maps a local or raw type to the managers' label. The movie tests come first, then substring
     * checks, so "anime_ova" gives "OVA" and "TV" or "anime_series" give "SERIES"; null gives
     * "MOVIE". It is applied both to contentType and to recommendation types, where "2h 3m" also
     * gives "MOVIE".
     */
    private String getDbContentType(String localType) {
        if (localType == null) return "MOVIE";

        String type = localType.toLowerCase().trim();

        if (type.contains("movie") || type.matches(".*\\d+\\s*h.*") || type.matches(".*\\d+\\s*m.*")) {
            return "MOVIE";
        }
        if (type.contains("ova")) {
            return "OVA";
        }
        if (type.contains("ona")) {
            return "ONA";
        }
        if (type.contains("special")) {
            return "SPECIAL";
        }

        return "SERIES";
    }

    /**
     * The icon follows the reply's "liked" field, which defaults to true, and the count is
     * reloaded so the label matches the server.
     */
    private void toggleLike() {
        likeManager.toggleLike(
                animeId,
                getDbContentType(contentType),
                new LikeManager.LikeCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        runOnUiThread(() -> {
                            boolean isLiked = data.optBoolean("liked", true);
                            updateLikeIcon(isLiked);
                            loadLikeCount();
                        });
                    }

                    @Override
                    public void onError(String error) {
                        runOnUiThread(() -> {
                            Toast.makeText(AnimeInfoActivity.this, error, Toast.LENGTH_SHORT).show();
                        });
                    }
                }
        );
    }

    /**
     * Marks the tapped episode as active so its row is highlighted, then launches the player with
     * the anime and episode extras. totalSeasonEpisodes is the full season size from episodeList,
     * not the filtered count.
     */
    private void playEpisode(EpisodeItem episode) {
        if (episode == null || episode.id == null) return;
        activeEpisodeId = episode.id;
        if (episodeAdapter != null) episodeAdapter.notifyDataSetChanged();

        // episodeBaseUrl is set only after episodes are parsed, so a tap before that shows a
        // toast.
        if (episodeBaseUrl == null || episodeBaseUrl.isEmpty()) {
            Toast.makeText(this, "Invalid episode domain", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(AnimeInfoActivity.this, PlayerActivity.class);
        intent.putExtra("type", contentType);
        intent.putExtra("contentId", animeId);
        intent.putExtra("title", animeTitleText);
        intent.putExtra("poster", currentPosterUrl);
        intent.putExtra("banner", currentBannerUrl);
        intent.putExtra("episodeId", episode.id);
        intent.putExtra("episodeNumber", episode.number);
        intent.putExtra("totalSeasonEpisodes",episodeList.size());
        startActivity(intent);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each touch or key interaction on this screen is reported to App.touch.
        App.touch();
    }

    /**
     * Rechecks connectivity on every return to the screen, so a network lost while away sends the
     * user to the offline screen.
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
     * Clears Glide's requests for the two header images, so pending loads are not delivered to the
     * views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            Glide.with(this).clear(animePoster);
            Glide.with(this).clear(heroBackground);
        } catch (Exception e) {
            Log.e(TAG, "Error clearing Glide cache: " + e.getMessage());
        }
    }

    /**
     * Holder for one parsed episode. The parser sets image to an empty string, and toString
     * renders forms such as "S1E5: title".
     */
    static class EpisodeItem {
        String id, title, image;
        int number, season;

        @Override
        public String toString() {
            return "S" + season + "E" + number + ": " + title;
        }
    }

    /**
     * Binds filteredEpisodeList to whichever recycler currently holds it. The row type comes from
     * isListView, so toggleViewMode must reattach the adapter for the layout change to take
     * effect.
     */
    class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_GRID = 1;
        private static final int TYPE_LIST = 2;

        @Override
        public int getItemViewType(int position) {
            return isListView ? TYPE_LIST : TYPE_GRID;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_LIST) {
                View view = inflater.inflate(R.layout.item_episode, parent, false);
                return new ListViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.item_episode_grid, parent, false);
                return new GridViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Guards against positions outside the filtered list, which filterEpisodes replaces in
            // place.
            if (position < 0 || position >= filteredEpisodeList.size()) {
                Log.e(TAG, "Invalid position in EpisodeAdapter: " + position);
                return;
            }

            try {
                EpisodeItem episode = filteredEpisodeList.get(position);

                if (holder instanceof GridViewHolder) {
                    GridViewHolder gridHolder = (GridViewHolder) holder;

                    String number = String.valueOf(episode.number);
                    gridHolder.episodeNumberGrid.setText(number);

                    // The highlight compares against activeEpisodeId; playEpisode sets it and
                    // refreshes the adapter.
                    if (episode.id != null && episode.id.equals(activeEpisodeId)) {
                        gridHolder.episodeNumberGrid.setTextColor(android.graphics.Color.parseColor("#A6D928"));
                    } else {
                        gridHolder.episodeNumberGrid.setTextColor(android.graphics.Color.WHITE);
                    }

                    // Episodes kept for their title but lacking an id stay listed, and a tap on
                    // one only shows a toast.
                    gridHolder.itemView.setOnClickListener(v -> {
                        if (episode.id != null && !episode.id.isEmpty()) {
                            playEpisode(episode);
                        } else {
                            Toast.makeText(AnimeInfoActivity.this, "Episode not available", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (holder instanceof ListViewHolder) {
                    ListViewHolder listHolder = (ListViewHolder) holder;

                    String number = String.valueOf(episode.number);
                    listHolder.episodeNumberList.setText(number);

                    if (episode.title != null && !episode.title.isEmpty()) {
                        listHolder.episodeTitleList.setText(episode.title);
                        listHolder.episodeTitleList.setVisibility(View.VISIBLE);
                    } else {
                        listHolder.episodeTitleList.setText("Episode " + episode.number);
                        listHolder.episodeTitleList.setVisibility(View.VISIBLE);
                    }

                    // The info line combines the episode's season with the duration text currently
                    // shown in the header, read at bind time.
                    String infoText = listHolder.itemView.getContext()
                            .getString(R.string.episode_info, episode.season, animeDuration.getText());
                    listHolder.episodeInfoList.setText(infoText);

                    if (episode.id != null && episode.id.equals(activeEpisodeId)) {
                        listHolder.episodeTitleList.setTextColor(android.graphics.Color.parseColor("#A6D928"));
                        listHolder.episodeNumberList.setTextColor(android.graphics.Color.parseColor("#A6D928"));
                    } else {
                        listHolder.episodeTitleList.setTextColor(android.graphics.Color.WHITE);
                        listHolder.episodeNumberList.setTextColor(android.graphics.Color.WHITE);
                    }

                    listHolder.itemView.setOnClickListener(v -> {
                        if (episode.id != null && !episode.id.isEmpty()) {
                            playEpisode(episode);
                        } else {
                            Toast.makeText(AnimeInfoActivity.this, "Episode not available", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                Log.e(TAG, "Error in onBindViewHolder: " + e.getMessage(), e);
            }
        }

        @Override
        public int getItemCount() {
            return filteredEpisodeList.size();
        }

        static class GridViewHolder extends RecyclerView.ViewHolder {
            TextView episodeNumberGrid;

            GridViewHolder(View itemView) {
                super(itemView);
                episodeNumberGrid = itemView.findViewById(R.id.episodeNumberGrid);
            }
        }

        static class ListViewHolder extends RecyclerView.ViewHolder {
            TextView episodeNumberList, episodeTitleList, episodeInfoList;

            ListViewHolder(View itemView) {
                super(itemView);
                episodeNumberList = itemView.findViewById(R.id.episodeNumber);
                episodeTitleList = itemView.findViewById(R.id.episodeTitle);
                episodeInfoList = itemView.findViewById(R.id.episodeInfo);
            }
        }
    }

    /**
     * Lists every page in the popup and highlights the one at currentRangeIndex. A tap sets the
     * index from the holder's current position, reloads the page and dismisses the popup, whose
     * dismiss listener resets the caret.
     */
    class RangeAdapter extends RecyclerView.Adapter<RangeAdapter.VH> {

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_episode_range, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            RangeItem item = rangeItems.get(position);
            holder.textRange.setText(item.display);

            if (position == currentRangeIndex) {
                holder.textRange.setBackgroundResource(R.drawable.bg_range_item_active);
                holder.textRange.setTextColor(android.graphics.Color.BLACK);
            } else {
                // A recycled row may still carry the active background.
                holder.textRange.setBackground(null);
                holder.textRange.setTextColor(android.graphics.Color.parseColor("#B0B0B0"));
            }

            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    currentRangeIndex = pos;
                    loadCurrentRange();
                    if (rangePopupWindow != null) {
                        rangePopupWindow.dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return rangeItems.size();
        }

        static class VH extends RecyclerView.ViewHolder {
            TextView textRange;

            VH(@NonNull View itemView) {
                super(itemView);
                textRange = itemView.findViewById(R.id.textRange);
            }
        }
    }

    /**
     * Inclusive episode-number bounds with a zero-padded label: 1 and 50 give "001–050", and 101
     * and 120 give "101–120". Locale.US keeps the digits ASCII.
     */
    static class RangeItem {
        int start, end;
        String display;

        RangeItem(int start, int end) {
            this.start = start;
            this.end = end;
            this.display = String.format(Locale.US, "%03d–%03d", start, end);
        }
    }

    /**
     * Fields default to empty strings, so the adapter's checks never meet null for items built in
     * this class.
     */
    static class RecommendationItem {
        String id = "";
        String title = "";
        String image = "";
        String type = "";
    }

    /**
     * Horizontal row of recommendation cards. Each card can open its anime or toggle that anime's
     * watchlist entry.
     */
    class RecommendationAdapter extends RecyclerView.Adapter<RecommendationAdapter.VH> {
        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_recommendation, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            if (position < 0 || position >= recommendationList.size()) {
                Log.e(TAG, "Invalid position in RecommendationAdapter: " + position);
                return;
            }

            try {
                RecommendationItem item = recommendationList.get(position);

                if (item.title != null && !item.title.isEmpty() && !item.title.equalsIgnoreCase("null")) {
                    holder.recommendationTitle.setText(item.title);
                    holder.recommendationTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.recommendationTitle.setVisibility(View.GONE);

                }

                if (item.type != null && !item.type.isEmpty() && !item.type.equalsIgnoreCase("null")) {
                    holder.recommendationType.setText(item.type);
                    holder.recommendationType.setVisibility(View.VISIBLE);
                } else {
                    holder.recommendationType.setVisibility(View.GONE);

                }

                if (item.image != null && !item.image.isEmpty() && !item.image.equalsIgnoreCase("null")) {
                    Glide.with(holder.recommendationImage.getContext())
                            .load(item.image)
                            .placeholder(R.drawable.placeholder_poster)
                            .error(R.drawable.placeholder_poster)
                            .into(holder.recommendationImage);
                } else {
                    holder.recommendationImage.setImageResource(R.drawable.placeholder_poster);
                }

                // Opening a recommendation starts a new detail screen for that id and finishes
                // this one, so browsing does not stack detail screens.
                holder.itemView.setOnClickListener(v -> {
                    if (item.id != null && !item.id.isEmpty()) {
                        Intent intent = new Intent(AnimeInfoActivity.this, AnimeInfoActivity.class);
                        intent.putExtra("animeId", item.id);
                        startActivity(intent);
                        finish();
                    }
                });

                // Quick add toggles the recommendation's own watchlist entry. Its icon follows the
                // reply's "inWatchlist" field, which defaults to false.
                holder.btnQuickAdd.setOnClickListener(v -> {
                    if (item.id != null && !item.id.isEmpty()) {
                        watchlistManager.toggleWatchlist(
                                item.id,
                                item.title != null ? item.title : "Unknown",
                                item.image != null ? item.image : "",
                                // The recommendation's own type, not the type of the anime shown.
                                getDbContentType(item.type),
                                new WatchlistManager.WatchlistCallback() {
                                    @Override
                                    public void onSuccess(JSONObject data) {
                                        runOnUiThread(() -> {
                                            boolean added = data.optBoolean("inWatchlist", false);
                                            if (added) {
                                                holder.btnQuickAdd.setImageResource(R.drawable.ic_check);
                                                Toast.makeText(AnimeInfoActivity.this, "Added to Watchlist", Toast.LENGTH_SHORT).show();
                                            } else {
                                                holder.btnQuickAdd.setImageResource(R.drawable.ic_add);
                                                Toast.makeText(AnimeInfoActivity.this, "Removed from Watchlist", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(String error) {
                                        runOnUiThread(() -> {
                                            Toast.makeText(AnimeInfoActivity.this, error, Toast.LENGTH_SHORT).show();
                                        });
                                    }
                                }
                        );
                    }
                });

                // Each bind queries the watchlist state for its item, so scrolling issues one
                // check per bound row.
                if (item.id != null && !item.id.isEmpty()) {
                    watchlistManager.checkInWatchlist(item.id, new WatchlistManager.WatchlistCheckCallback() {
                        @Override
                        public void onCheckComplete(boolean inWatchlist, WatchlistManager.WatchlistItem watchlistItem) {
                            runOnUiThread(() -> {
                                // A late reply for a row since recycled to another item is dropped.
                                if (holder.getBindingAdapterPosition() != position) return;
                                if (inWatchlist) {
                                    holder.btnQuickAdd.setImageResource(R.drawable.ic_check);
                                } else {
                                    holder.btnQuickAdd.setImageResource(R.drawable.ic_add);
                                }
                            });
                        }

                        @Override
                        public void onError(String error) {
                            runOnUiThread(() -> {
                                if (holder.getBindingAdapterPosition() != position) return;
                                // On error the locally stored "watchlist" set decides the icon, as
                                // in checkWatchlistStatus. The set is copied before it is read.
                                SharedPreferences prefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
                                Set<String> localSet = new HashSet<>(prefs.getStringSet("watchlist", new HashSet<>()));
                                if (localSet.contains(item.id)) {
                                    holder.btnQuickAdd.setImageResource(R.drawable.ic_check);
                                } else {
                                    holder.btnQuickAdd.setImageResource(R.drawable.ic_add);
                                }
                            });
                        }
                    });
                }
            } catch (Exception e) {
                Log.e(TAG, "Error in recommendation onBindViewHolder: " + e.getMessage(), e);
            }
        }

        @Override
        public int getItemCount() {
            return recommendationList.size();
        }

        static class VH extends RecyclerView.ViewHolder {
            ImageView recommendationImage, btnQuickAdd;
            TextView recommendationTitle, recommendationType;

            VH(@NonNull View itemView) {
                super(itemView);
                recommendationImage = itemView.findViewById(R.id.recommendationImage);
                btnQuickAdd = itemView.findViewById(R.id.btnQuickAdd);
                recommendationTitle = itemView.findViewById(R.id.recommendationTitle);
                recommendationType = itemView.findViewById(R.id.recommendationType);
            }
        }
    }
}
