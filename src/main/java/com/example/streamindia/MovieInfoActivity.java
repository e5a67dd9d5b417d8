/*
 * Shows one movie or series fetched from MOVIE_BASE by movieId. onCreate checks the id and derives
 * type, then starts the info request, the like count and the watchlist, like and favorite checks
 * without waiting on each other. Replies arrive on background threads, and every view change goes
 * through runOnUiThread. For a series, showInfo hands the episodes to prepareEpisodes, which
 * groups them by season; loadCurrentSeason then copies one season into episodeList, which the
 * single EpisodeAdapter reads. The season arrows change only currentSeasonIndex, and the view
 * toggle changes only isListView, before rebinding.
 */
package com.example.streamindia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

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
 * Details page of a movie or TV series from MOVIE_BASE. A movie plays its single episode from
 * Play Now; a series lists the episodes of one season at a time, switched with the season arrows,
 * and plays the tapped episode. Like, favorite and add-to-list use movieId as the content id, so
 * the lists open this page again.
 */
public class MovieInfoActivity extends AppCompatActivity {
    /**
     * Log tag for every Log.e call in this class.
     */
    private static final String TAG = "MovieInfoActivity";

    private ImageView btnBack;
    private ImageView moviePoster;
    private ImageView heroBackground;
    private TextView movieTitle;
    private TextView movieYear;
    private TextView movieDuration;
    private TextView movieType;
    private TextView movieRating;
    private ImageView ratingStar;
    private TextView movieDescription;
    private TextView btnReadMore;
    private TextView textGenres, textCast, textCountry, textProduction, textEpisodes;
    private View genresContainer, castContainer;
    private View btnPlayNow, btnAddToList, btnTrailer, btnLike, btnFavorite, btnShare;
    private ImageView iconAddToList, iconFavorite, iconLike;
    private TextView textLikeCount;

    private LinearLayout episodesSection;
    private ImageView btnToggleView, btnPrevSeason, btnNextSeason;
    private TextView textSeason, textNoEpisodes;
    private LinearLayout gridViewContainer;
    private FrameLayout listViewContainer;
    private RecyclerView episodesRecycler, episodesRecyclerList;
    private TextView textRecommendations;
    private RecyclerView recommendationsRecycler;

    private BubbleLoader loader;
    private View loadingOverlay;
    private NestedScrollView mainContent;

    /**
     * Taken from the intent extra. It is URL-encoded in the info request but appended as is in the
     * like-count URL, and is passed unchanged to the managers and the player.
     */
    private String movieId;
    /** "movie" or "tv". */
    private String type;
    /**
     * These start as "", so Play Now, share or toggles used before the info arrives send empty
     * titles and images.
     */
    private String titleText = "";
    private String currentPosterUrl = "";
    private String currentBannerUrl = "";
    /**
     * Set only for movies, from the first episode. While it is "", Play Now shows "No video
     * available".
     */
    private String movieEpisodeId = "";
    /**
     * Id of the episode last played from this page. The adapter highlights it, and the highlight
     * survives season switches.
     */
    private String activeEpisodeId = "";
    private boolean isExpanded = false;
    /**
     * Read by both updateContainers and EpisodeAdapter.getItemViewType, so it must change before
     * the adapter is reattached.
     */
    private boolean isListView = false;
    /**
     * Flipped locally after each successful toggle, not re-read from the backend.
     */
    private boolean isInWatchlist = false;

    /** Episodes by season number, in season order. */
    private final Map<Integer, List<EpisodeItem>> episodesBySeason = new TreeMap<>();
    /**
     * The keys of episodesBySeason in ascending order. currentSeasonIndex is a position in this
     * list, not a season number; with seasons 1, 2 and 4, index 2 means season 4.
     */
    private final List<Integer> seasonNumbers = new ArrayList<>();
    private int currentSeasonIndex = 0;
    /** The episodes of the shown season. */
    private final List<EpisodeItem> episodeList = new ArrayList<>();
    /**
     * Filled by showInfo and read by RecommendationAdapter.
     */
    private final List<RecommendationItem> recommendationList = new ArrayList<>();

    private EpisodeAdapter episodeAdapter;
    private RecommendationAdapter recommendationAdapter;

    private WatchlistManager watchlistManager;
    private LikeManager likeManager;
    private FavoriteManager favoriteManager;

    /**
     * Static, so one client and its cache outlive individual pages. It is created lazily without
     * locking; every shown caller runs on the main thread.
     */
    private static OkHttpClient httpClient;

    /**
     * One client for all instances, with a disk cache as the anime page has.
     */
    private OkHttpClient getHttpClient() {
        // The cache holds up to 30 MiB (31,457,280 bytes) under the app cache directory.
        // retryOnConnectionFailure lets OkHttp retry a request once a connection fails.
        if (httpClient == null) {
            File cacheDir = new File(getCacheDir(), "movie_info_http_cache");
            httpClient = new OkHttpClient.Builder()
                    .cache(new Cache(cacheDir, 30L * 1024L * 1024L))
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return httpClient;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App.checkAndRestartApp(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_info);

        // Every request is built from the id; the offline screen reopens this page without one.
        movieId = getIntent().getStringExtra("movieId");
        // The check runs before any view is bound; onDestroy relies on moviePoster still being
        // null in this case.
        if (movieId == null || movieId.isEmpty()) {
            Toast.makeText(this, "Movie not found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The watchlist opens this page with the id alone; its prefix tells the kind.
        type = getIntent().getStringExtra("type");
        if (type == null || type.isEmpty()) {
            // The prefix check ignores case, so "tv/123" and "TV/123" give "tv", and anything
            // else, such as "movie/9", gives "movie".
            type = movieId.toLowerCase().startsWith("tv/") ? "tv" : "movie";
        }

        watchlistManager = WatchlistManager.getInstance(this);
        likeManager = LikeManager.getInstance(this);
        favoriteManager = FavoriteManager.getInstance(this);

        getWindow().setStatusBarColor(Color.parseColor("#0e0e0e"));
        getWindow().setNavigationBarColor(Color.parseColor("#0e0e0e"));

        // Views must be found before the listeners and adapters refer to them, and the adapters
        // must exist before any reply reaches showInfo.
        initViews();
        setupClickListeners();
        setupRecyclers();

        // Five independent requests; any of them may finish first.
        loadMovieInfo();
        loadLikeCount();
        checkWatchlistStatus();
        checkLikeStatus();
        checkFavoriteStatus();
    }

    private void initViews() {
        btnBack = findViewById(R.id.btnBack);
        moviePoster = findViewById(R.id.moviePoster);
        heroBackground = findViewById(R.id.heroBackground);
        movieTitle = findViewById(R.id.movieTitle);
        movieYear = findViewById(R.id.movieYear);
        movieDuration = findViewById(R.id.movieDuration);
        movieType = findViewById(R.id.movieType);
        movieRating = findViewById(R.id.movieRating);
        ratingStar = findViewById(R.id.ratingStar);
        movieDescription = findViewById(R.id.movieDescription);
        btnReadMore = findViewById(R.id.btnReadMore);
        textGenres = findViewById(R.id.textGenres);
        textCast = findViewById(R.id.textCast);
        textCountry = findViewById(R.id.textCountry);
        textProduction = findViewById(R.id.textProduction);
        textEpisodes = findViewById(R.id.textEpisodes);
        genresContainer = findViewById(R.id.genresContainer);
        castContainer = findViewById(R.id.castContainer);
        btnPlayNow = findViewById(R.id.btnPlayNow);
        btnAddToList = findViewById(R.id.btnAddToList);
        btnTrailer = findViewById(R.id.btnTrailer);
        btnLike = findViewById(R.id.btnLike);
        btnFavorite = findViewById(R.id.btnFavorite);
        btnShare = findViewById(R.id.btnShare);
        iconAddToList = findViewById(R.id.iconAddToList);
        iconFavorite = findViewById(R.id.iconFavorite);
        iconLike = findViewById(R.id.iconLike);
        textLikeCount = findViewById(R.id.textLikeCount);

        episodesSection = findViewById(R.id.episodesSection);
        btnToggleView = findViewById(R.id.btnToggleView);
        btnPrevSeason = findViewById(R.id.btnPrevSeason);
        btnNextSeason = findViewById(R.id.btnNextSeason);
        textSeason = findViewById(R.id.textSeason);
        textNoEpisodes = findViewById(R.id.textNoEpisodes);
        gridViewContainer = findViewById(R.id.gridViewContainer);
        listViewContainer = findViewById(R.id.listViewContainer);
        episodesRecycler = findViewById(R.id.episodesRecycler);
        episodesRecyclerList = findViewById(R.id.episodesRecyclerList);
        textRecommendations = findViewById(R.id.textRecommendations);
        recommendationsRecycler = findViewById(R.id.recommendationsRecycler);

        loader = findViewById(R.id.loader);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        mainContent = findViewById(R.id.mainContent);

        // Genres and cast are shown as text lines; the chip rows stay empty.
        genresContainer.setVisibility(View.GONE);
        castContainer.setVisibility(View.GONE);

        // Seasons hold few episodes, so the episode ranges and the number search are not used.
        findViewById(R.id.btnPrevRange).setVisibility(View.GONE);
        findViewById(R.id.rangeSelector).setVisibility(View.GONE);
        findViewById(R.id.btnNextRange).setVisibility(View.GONE);
        findViewById(R.id.searchEpisode).setVisibility(View.GONE);

        // Nothing shows until the info has arrived and says whether this is a series.
        episodesSection.setVisibility(View.GONE);
    }

    private void setupClickListeners() {
        // Goes through the dispatcher, so registered back callbacks still apply.
        btnBack.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        btnShare.setOnClickListener(v -> shareMovie());
        btnPlayNow.setOnClickListener(v -> playNow());
        btnTrailer.setOnClickListener(v -> watchTrailer());
        btnAddToList.setOnClickListener(v -> toggleWatchlist());
        btnFavorite.setOnClickListener(v -> toggleFavorite());
        btnLike.setOnClickListener(v -> toggleLike());
        btnPrevSeason.setOnClickListener(v -> switchSeason(-1));
        btnNextSeason.setOnClickListener(v -> switchSeason(1));
        btnToggleView.setOnClickListener(v -> toggleViewMode());

        // Collapsed shows 4 lines with an ellipsis, and expanded removes both limits.
        btnReadMore.setOnClickListener(v -> {
            if (isExpanded) {
                movieDescription.setMaxLines(4);
                movieDescription.setEllipsize(TextUtils.TruncateAt.END);
                btnReadMore.setText("Read More");
            } else {
                movieDescription.setMaxLines(Integer.MAX_VALUE);
                movieDescription.setEllipsize(null);
                btnReadMore.setText("Read Less");
            }
            isExpanded = !isExpanded;
        });
    }

    /**
     * The grid starts attached and the list without an adapter, matching isListView=false.
     */
    private void setupRecyclers() {
        episodeAdapter = new EpisodeAdapter();
        // The column count is computed once here and is not recomputed unless the activity is
        // recreated.
        episodesRecycler.setLayoutManager(new GridLayoutManager(this, calculateGridColumns()));
        episodesRecycler.setAdapter(episodeAdapter);
        episodesRecycler.setNestedScrollingEnabled(false);

        episodesRecyclerList.setLayoutManager(new LinearLayoutManager(this));
        episodesRecyclerList.setAdapter(null);

        recommendationAdapter = new RecommendationAdapter();
        recommendationsRecycler.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recommendationsRecycler.setAdapter(recommendationAdapter);
    }

    /**
     * One grid column per 48dp of screen width, with at least 4, as on the anime page.
     */
    private int calculateGridColumns() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts pixels to dp. A 1080 px screen at density 2.625 is about 411 dp, giving 411 /
        // 48 = 8 columns, while a 180 dp width gives 3, raised to the minimum 4.
        float dpWidth = metrics.widthPixels / metrics.density;
        return Math.max(4, (int) (dpWidth / 48));
    }

    /**
     * Switches between grid and list. Only the visible recycler holds the adapter, and
     * getItemViewType reads isListView, so the flag flips before reattaching.
     */
    private void toggleViewMode() {
        isListView = !isListView;

        // Both recyclers drop the adapter first, so it is never attached to two at once. Attaching
        // it again makes the recycler bind fresh rows of the new view type.
        episodesRecycler.setAdapter(null);
        episodesRecyclerList.setAdapter(null);

        if (isListView) {
            btnToggleView.setImageResource(R.drawable.ic_grid_view);
            episodesRecyclerList.setAdapter(episodeAdapter);
        } else {
            btnToggleView.setImageResource(R.drawable.ic_list_view);
            episodesRecycler.setAdapter(episodeAdapter);
        }
        // Swaps which container is visible to match the new flag.
        updateContainers();
    }

    private boolean isNetworkUnavailable() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm == null) return true;

            Network net = cm.getActiveNetwork();
            if (net == null) return true;

            NetworkCapabilities caps = cm.getNetworkCapabilities(net);
            if (caps == null) return true;

            // Online only with Wi-Fi, cellular or Ethernet transport; any exception while asking
            // counts as offline.
            return !(caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));

        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Clears the task, so back from the offline screen cannot return here.
     */
    private void redirectToNoInternet() {
        Intent intent = new Intent(this, NoInternetActivity.class);
        // SOURCE_ACTIVITY carries "MovieInfoActivity"; movieId is not passed along.
        intent.putExtra("SOURCE_ACTIVITY", getClass().getSimpleName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void showLoading() {
        loadingOverlay.setVisibility(View.VISIBLE);
        // Alpha is reset because hideLoading fades the overlay to 0.
        loadingOverlay.setAlpha(1f);
        mainContent.setVisibility(View.GONE);
        loader.start();
    }

    /**
     * The overlay fades out over 500 ms and becomes GONE only when the fade ends. Meanwhile the
     * content is shown at alpha 0 and fades in over 800 ms.
     */
    private void hideLoading() {
        loader.stop();
        loadingOverlay.animate()
                .alpha(0f)
                .setDuration(500)
                .withEndAction(() -> loadingOverlay.setVisibility(View.GONE))
                .start();
        mainContent.setVisibility(View.VISIBLE);
        mainContent.setAlpha(0f);
        mainContent.animate()
                .alpha(1f)
                .setDuration(800)
                .start();
    }

    private void loadMovieInfo() {
        // Shown before the network check; if the check fails, the redirect finishes the page
        // anyway.
        showLoading();

        if (isNetworkUnavailable()) {
            redirectToNoInternet();
            return;
        }

        // Uri.encode percent-encodes the id, so the slash in "tv/123" is sent as %2F.
        String url = Config.MOVIE_BASE + "/movies/himovies/info?id=" + Uri.encode(movieId);
        getHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // The overlay is removed even on failure, leaving the empty page with a toast.
                runOnUiThread(() -> {
                    hideLoading();
                    Toast.makeText(MovieInfoActivity.this, "Failed to load details. Check your connection.", Toast.LENGTH_LONG).show();
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    ResponseBody body = response.body();
                    // A non-2xx status or missing body is thrown so it reaches the same catch as a
                    // JSON syntax error.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("Unexpected code " + response.code());
                    }
                    JSONObject json = new JSONObject(body.string());

                    // Parsed here, shown on the main thread.
                    runOnUiThread(() -> {
                        try {
                            showInfo(json);
                        } catch (Exception e) {
                            Log.e(TAG, "Parse error: " + e.getMessage(), e);
                        }
                        hideLoading();
                    });
                } catch (Exception e) {
                    Log.e(TAG, "Response error: " + e.getMessage(), e);
                    runOnUiThread(() -> {
                        hideLoading();
                        Toast.makeText(MovieInfoActivity.this, "Failed to load details", Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });
    }

    /** A value worth showing: not empty and not the literal "null". */
    private static boolean present(String value) {
        // Whitespace-only or "NULL" in any case count as missing: " " and "NULL" give false,
        // "2021" gives true.
        return value != null && !value.trim().isEmpty() && !value.equalsIgnoreCase("null");
    }

    /** Shows the text, or hides the view when there is none. */
    private static void showText(TextView view, String text) {
        if (present(text)) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /** "a, b, c" from a JSON array of strings; "" for none. */
    private static String joinArray(JSONArray array) {
        // Blank and "null" entries are skipped, and non-string entries are converted with
        // optString. For example, ["Drama", " ", "null", "Action"] becomes "Drama, Action".
        StringBuilder sb = new StringBuilder();
        if (array == null) return "";
        for (int i = 0; i < array.length(); i++) {
            String s = array.optString(i, "").trim();
            if (!present(s)) continue;
            if (sb.length() > 0) sb.append(", ");
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Fills every section from one info reply and may run before the status checks finish. For
     * movies, the only throwing call is getJSONObject(0), when the first episode entry is not an
     * object.
     */
    private void showInfo(JSONObject json) throws Exception {
        titleText = json.optString("title", "");
        currentPosterUrl = json.optString("image", "");
        String cover = json.optString("cover", "");
        // The hero falls back to the poster when the title has no cover.
        currentBannerUrl = present(cover) ? cover : currentPosterUrl;

        showText(movieTitle, titleText);

        // Glide shows placeholder_poster while loading and the same drawable when loading fails.
        Glide.with(this)
                .load(currentPosterUrl)
                .placeholder(R.drawable.placeholder_poster)
                .error(R.drawable.placeholder_poster)
                .into(moviePoster);
        Glide.with(this)
                .load(currentBannerUrl)
                .placeholder(R.drawable.placeholder_poster)
                .error(R.drawable.placeholder_poster)
                .into(heroBackground);

        String description = json.optString("description", "");
        showText(movieDescription, description);
        // "Read More" appears only when the description is longer than 240 characters, as on
        // the anime page.
        btnReadMore.setVisibility(present(description) && description.length() > 240 ? View.VISIBLE : View.GONE);

        showText(movieYear, json.optString("releaseDate", ""));
        showText(movieDuration, json.optString("duration", ""));
        // The label follows the type set in onCreate, not a field of the reply.
        showText(movieType, "tv".equals(type) ? "TV Series" : "Movie");
        String rating = json.optString("rating", "");
        showText(movieRating, rating);
        // The star is shown and hidden together with the rating text.
        ratingStar.setVisibility(present(rating) ? View.VISIBLE : View.GONE);
        // Must run after the three showText calls above, because it reads their visibility.
        updateSeparatorsVisibility();

        String genres = joinArray(json.optJSONArray("genres"));
        // The prefix is added only when there is text; passing "" makes showText hide the line.
        showText(textGenres, present(genres) ? "Genres: " + genres : "");
        String cast = joinArray(json.optJSONArray("casts"));
        showText(textCast, present(cast) ? "Cast: " + cast : "");
        String country = json.optString("country", "");
        showText(textCountry, present(country) ? "Country: " + country : "");
        String production = json.optString("production", "");
        showText(textProduction, present(production) ? "Production: " + production : "");

        JSONArray episodes = json.optJSONArray("episodes");
        if ("tv".equals(type)) {
            prepareEpisodes(episodes);
        } else {
            // A movie is played through its single episode; it lists no episodes.
            episodesSection.setVisibility(View.GONE);
            textEpisodes.setVisibility(View.GONE);
            // Only the first episode is used. An empty or missing array leaves movieEpisodeId "",
            // so Play Now shows a toast.
            if (episodes != null && episodes.length() > 0) {
                movieEpisodeId = episodes.getJSONObject(0).optString("id", "");
            }
        }

        // Cleared first, so a second reply would replace the list rather than append to it.
        recommendationList.clear();
        JSONArray recs = json.optJSONArray("recommendations");
        if (recs != null) {
            for (int i = 0; i < recs.length(); i++) {
                JSONObject r = recs.optJSONObject(i);
                if (r == null) continue;
                RecommendationItem item = new RecommendationItem();
                item.id = r.optString("id", "");
                item.title = r.optString("title", "");
                item.image = r.optString("image", "");
                item.type = r.optString("type", "");
                // Entries without an id or title are dropped; an empty type is kept and hidden on
                // the card.
                if (present(item.id) && present(item.title)) {
                    recommendationList.add(item);
                }
            }
        }
        boolean hasRecommendations = !recommendationList.isEmpty();
        textRecommendations.setVisibility(hasRecommendations ? View.VISIBLE : View.GONE);
        recommendationsRecycler.setVisibility(hasRecommendations ? View.VISIBLE : View.GONE);
        recommendationAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a separator in the year/duration/type row only after a visible item has come before
     * it, as the anime page does.
     */
    private void updateSeparatorsVisibility() {
        // Walks the row that holds movieYear. Any TextView in it other than year, duration and
        // type is treated as a separator, and a separator shows once any earlier item is visible.
        // With the year hidden and duration and type shown, the first separator is hidden and the
        // row reads as duration • type.
        LinearLayout container = (LinearLayout) movieYear.getParent();
        if (container == null) return;

        boolean previousVisible = false;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            boolean isSeparator = child instanceof TextView &&
                    child.getId() != movieYear.getId() &&
                    child.getId() != movieDuration.getId() &&
                    child.getId() != movieType.getId();

            if (isSeparator) {
                child.setVisibility(previousVisible ? View.VISIBLE : View.GONE);
            } else if (child.getVisibility() == View.VISIBLE) {
                previousVisible = true;
            }
        }
    }

    /**
     * Groups the series' episodes by season and shows the first season.
     */
    private void prepareEpisodes(JSONArray episodes) {
        // Both are cleared, so a repeated call rebuilds rather than merges.
        episodesBySeason.clear();
        seasonNumbers.clear();

        if (episodes != null) {
            for (int i = 0; i < episodes.length(); i++) {
                JSONObject ep = episodes.optJSONObject(i);
                if (ep == null) continue;
                EpisodeItem item = new EpisodeItem();
                item.id = ep.optString("id", "");
                item.title = ep.optString("title", "");
                // A missing number falls back to the entry's position in the whole array plus one,
                // so the third entry becomes 3. A missing season falls back to 1.
                item.number = ep.optInt("number", i + 1);
                item.season = ep.optInt("season", 1);
                // Entries without an id are skipped after the defaults are applied, so they take
                // no part in the counts.
                if (item.id.isEmpty()) continue;

                // The TreeMap keeps seasons sorted whatever their order in the reply; episodes
                // within a season keep the reply's order.
                List<EpisodeItem> season = episodesBySeason.get(item.season);
                if (season == null) {
                    season = new ArrayList<>();
                    episodesBySeason.put(item.season, season);
                }
                season.add(item);
            }
        }
        seasonNumbers.addAll(episodesBySeason.keySet());

        int total = 0;
        for (List<EpisodeItem> season : episodesBySeason.values()) total += season.size();
        // Seasons of 10 and 8 episodes give "Episodes: 18 (2 seasons)". With no episodes, the line
        // is hidden.
        showText(textEpisodes, total > 0
                ? "Episodes: " + total + " (" + seasonNumbers.size() + (seasonNumbers.size() == 1 ? " season)" : " seasons)")
                : "");

        // The section is shown even with no episodes; updateContainers then shows the no-episodes
        // text.
        episodesSection.setVisibility(View.VISIBLE);
        currentSeasonIndex = 0;
        loadCurrentSeason();
    }

    /** Moves one season back (-1) or forward (+1); nothing happens past either end. */
    private void switchSeason(int step) {
        // With three seasons, index 2 plus 1 gives 3, which is out of range and ignored. With no
        // seasons, every step is ignored.
        int next = currentSeasonIndex + step;
        if (next < 0 || next >= seasonNumbers.size()) return;
        currentSeasonIndex = next;
        loadCurrentSeason();
    }

    /**
     * Fills episodeList with the shown season and dims the season arrows at either end.
     */
    private void loadCurrentSeason() {
        episodeList.clear();
        // With no seasons, episodeList stays empty and textSeason keeps whatever text it already
        // had.
        if (!seasonNumbers.isEmpty()) {
            int seasonNum = seasonNumbers.get(currentSeasonIndex);
            // Never null, because seasonNumbers was filled from this map's keys.
            episodeList.addAll(episodesBySeason.get(seasonNum));
            textSeason.setText("Season " + seasonNum);
        }

        // Arrows at an end are only dimmed and still take taps, which switchSeason ignores. With
        // no seasons, both are dimmed.
        btnPrevSeason.setAlpha(currentSeasonIndex == 0 ? 0.3f : 1.0f);
        btnNextSeason.setAlpha(currentSeasonIndex >= seasonNumbers.size() - 1 ? 0.3f : 1.0f);

        // Rebinds first, then picks the container, so an empty season shows the no-episodes text.
        episodeAdapter.notifyDataSetChanged();
        updateContainers();
    }

    /**
     * Shows the no-episodes text or exactly one of the grid and list containers.
     */
    private void updateContainers() {
        if (episodeList.isEmpty()) {
            textNoEpisodes.setVisibility(View.VISIBLE);
            gridViewContainer.setVisibility(View.GONE);
            listViewContainer.setVisibility(View.GONE);
        } else {
            textNoEpisodes.setVisibility(View.GONE);
            gridViewContainer.setVisibility(isListView ? View.GONE : View.VISIBLE);
            listViewContainer.setVisibility(isListView ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A movie plays its episode; a series plays the first episode of the shown season.
     */
    private void playNow() {
        // For a series this plays the first episode of the season on screen, not of season 1.
        if ("tv".equals(type)) {
            if (episodeList.isEmpty()) {
                Toast.makeText(this, "No video available", Toast.LENGTH_SHORT).show();
                return;
            }
            playEpisode(episodeList.get(0));
            return;
        }

        if (movieEpisodeId.isEmpty()) {
            Toast.makeText(this, "No video available", Toast.LENGTH_SHORT).show();
            return;
        }

        // Movies get no season, episode or count extras.
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("type", "show_movie");
        intent.putExtra("contentId", movieId);
        intent.putExtra("episodeId", movieEpisodeId);
        intent.putExtra("title", titleText);
        intent.putExtra("poster", currentPosterUrl);
        intent.putExtra("banner", currentBannerUrl);
        startActivity(intent);
    }

    /**
     * Marks the episode as active and opens the player on it. The player's auto-next stays within
     * the season, so it gets the season's episode count.
     */
    private void playEpisode(EpisodeItem episode) {
        // The highlight moves to this episode before the player opens.
        activeEpisodeId = episode.id;
        episodeAdapter.notifyDataSetChanged();

        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("type", "show_tv");
        intent.putExtra("contentId", movieId);
        intent.putExtra("episodeId", episode.id);
        intent.putExtra("title", titleText);
        intent.putExtra("poster", currentPosterUrl);
        intent.putExtra("banner", currentBannerUrl);
        // The number may be the positional fallback from prepareEpisodes.
        intent.putExtra("seasonNumber", episode.season);
        intent.putExtra("episodeNumber", episode.number);
        // The size of the season on screen, which is always the tapped episode's season because
        // episodes come only from episodeList.
        intent.putExtra("totalSeasonEpisodes", episodeList.size());
        startActivity(intent);
    }

    /**
     * Shows "Like • N" when data.like_count parses, and "0" otherwise, as on the anime page.
     */
    private void loadLikeCount() {
        // movieId is appended without encoding.
        String apiUrl = Config.MAIN_API + "/api/likes?action=count&content_id=" + movieId;
        getHttpClient().newCall(new Request.Builder().url(apiUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> textLikeCount.setText("0"));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    ResponseBody body = response.body();
                    // A missing body shows "0" without the "Like •" prefix.
                    if (body == null) {
                        runOnUiThread(() -> textLikeCount.setText("0"));
                        return;
                    }
                    // getJSONObject and getInt throw when data or like_count is missing, and the
                    // body is parsed whatever the HTTP status. Any such failure ends in the catch.
                    int likeCount = new JSONObject(body.string())
                            .getJSONObject("data").getInt("like_count");
                    runOnUiThread(() -> textLikeCount.setText("Like • " + likeCount));
                } catch (Exception e) {
                    runOnUiThread(() -> textLikeCount.setText("0"));
                }
            }
        });
    }

    /** The content type the like, favorite and watchlist backends keep. */
    private String getDbContentType() {
        // "tv" gives "SERIES"; everything else gives "MOVIE".
        return "tv".equals(type) ? "SERIES" : "MOVIE";
    }

    /**
     * The backend result wins. On error, the locally stored "watchlist" id set decides the icon.
     */
    private void checkWatchlistStatus() {
        // Each callback moves to the main thread before touching icons.
        watchlistManager.checkInWatchlist(movieId, new WatchlistManager.WatchlistCheckCallback() {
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
                // The fallback reads the "watchlist" set in "app_prefs". The empty default means
                // an id never stored reads as not in the list.
                SharedPreferences prefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
                Set<String> localSet = prefs.getStringSet("watchlist", new HashSet<>());
                isInWatchlist = localSet.contains(movieId);
                runOnUiThread(() -> updateWatchlistIcon());
            }
        });
    }

    private void checkLikeStatus() {
        likeManager.checkIfLiked(movieId, new LikeManager.LikeCheckCallback() {
            @Override
            public void onCheckComplete(boolean isLiked, String likedAt) {
                runOnUiThread(() -> updateLikeIcon(isLiked));
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "Like check error: " + error);
                // On error, LikeManager's own fallback answer decides the icon.
                boolean localLiked = likeManager.isLikedWithFallback(movieId);
                runOnUiThread(() -> updateLikeIcon(localLiked));
            }
        });
    }

    private void checkFavoriteStatus() {
        favoriteManager.checkIfFavorited(movieId, new FavoriteManager.FavoriteCheckCallback() {
            @Override
            public void onCheckComplete(boolean isFavorited, FavoriteManager.FavoriteItem item) {
                runOnUiThread(() -> updateFavoriteIcon(isFavorited));
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "Favorite check error: " + error);
                // No local fallback exists for favorites, so an error shows the empty icon.
                runOnUiThread(() -> updateFavoriteIcon(false));
            }
        });
    }

    private void updateWatchlistIcon() {
        if (isInWatchlist) {
            iconAddToList.setImageResource(R.drawable.ic_bookmark_filled);
            iconAddToList.setColorFilter(Color.parseColor("#A6D928"));
        } else {
            iconAddToList.setImageResource(R.drawable.ic_bookmark);
            iconAddToList.setColorFilter(Color.parseColor("#FFFFFF"));
        }
    }

    private void updateLikeIcon(boolean isLiked) {
        if (isLiked) {
            iconLike.setImageResource(R.drawable.ic_rate_filled);
            iconLike.setColorFilter(Color.parseColor("#13a64b"));
        } else {
            iconLike.setImageResource(R.drawable.ic_rate);
            iconLike.setColorFilter(Color.parseColor("#FFFFFF"));
        }
    }

    private void updateFavoriteIcon(boolean isFavorited) {
        if (isFavorited) {
            iconFavorite.setImageResource(R.drawable.ic_favorite_filled);
            iconFavorite.setColorFilter(Color.parseColor("#FF5252"));
        } else {
            iconFavorite.setImageResource(R.drawable.ic_favorite);
            iconFavorite.setColorFilter(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Flips the local flag on success, as the anime page does.
     */
    private void toggleWatchlist() {
        watchlistManager.toggleWatchlist(movieId, titleText, currentPosterUrl, getDbContentType(),
                new WatchlistManager.WatchlistCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        runOnUiThread(() -> {
                            // The response data is not read; this relies on isInWatchlist already
                            // matching the backend.
                            isInWatchlist = !isInWatchlist;
                            updateWatchlistIcon();
                            String msg = isInWatchlist ? "Added to Watchlist" : "Removed from Watchlist";
                            Toast.makeText(MovieInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                        });
                    }

                    @Override
                    public void onError(String error) {
                        // The manager's error text is shown as is.
                        runOnUiThread(() -> Toast.makeText(MovieInfoActivity.this, error, Toast.LENGTH_SHORT).show());
                    }
                });
    }

    private void toggleFavorite() {
        favoriteManager.toggleFavorite(movieId, titleText, currentPosterUrl, getDbContentType(),
                new FavoriteManager.FavoriteCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // A missing "favorited" key is read as favorited.
                        runOnUiThread(() -> updateFavoriteIcon(data.optBoolean("favorited", true)));
                    }

                    @Override
                    public void onError(String error) {
                        runOnUiThread(() -> Toast.makeText(MovieInfoActivity.this, error, Toast.LENGTH_SHORT).show());
                    }
                });
    }

    private void toggleLike() {
        likeManager.toggleLike(movieId, getDbContentType(), new LikeManager.LikeCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                runOnUiThread(() -> {
                    // A missing "liked" key is read as liked; the count is fetched again.
                    updateLikeIcon(data.optBoolean("liked", true));
                    loadLikeCount();
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> Toast.makeText(MovieInfoActivity.this, error, Toast.LENGTH_SHORT).show());
            }
        });
    }

    /**
     * Shares the installed APK through the FileProvider, as the anime page does; any failure falls
     * back to a plain-text share of the title.
     */
    private void shareMovie() {
        try {
            // getPackageCodePath is the path of the installed APK. It is copied under the cache on
            // every share, overwriting the previous copy, in 1 KiB chunks.
            File apkFile = new File(getPackageCodePath());

            File sharedDir = new File(getCacheDir(), "share_apk");
            // A failed mkdirs is only logged. Opening the output then throws, and the catch shares
            // plain text instead.
            if (!sharedDir.exists() && !sharedDir.mkdirs()) {
                Log.e(TAG, "Failed to create directory: " + sharedDir.getAbsolutePath());
            }
            File sharedFile = new File(sharedDir, "Stream India.apk");

            try (InputStream in = new FileInputStream(apkFile);
                 OutputStream out = new FileOutputStream(sharedFile)) {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }

            // getUriForFile throws IllegalArgumentException when no provider with this authority
            // covers the file, which also leads to the text fallback.
            Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", sharedFile);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/vnd.android.package-archive");
            shareIntent.putExtra(Intent.EXTRA_STREAM, apkUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Stream India.apk - Watch \"" + titleText + "\"");
            // Lets the receiving app read the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share Stream India APK"));

        } catch (Exception e) {
            Log.e(TAG, "Error sharing APK: " + e.getMessage());

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "Stream India.apk\nWatch: " + titleText);
            startActivity(Intent.createChooser(intent, "Share"));
        }
    }

    /**
     * Opens a YouTube search for "<title> trailer", in the YouTube app when it is installed.
     */
    private void watchTrailer() {
        // Uri.encode turns "Dune trailer" into "Dune%20trailer".
        String youtubeUrl = "https://www.youtube.com/results?search_query=" +
                Uri.encode(titleText + " trailer");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeUrl));
        // When the YouTube app is missing, startActivity throws ActivityNotFoundException. The
        // catch clears the package and retries, so any app that handles the URL can open it.
        intent.setPackage("com.google.android.youtube");

        try {
            startActivity(intent);
        } catch (Exception e) {
            intent.setPackage(null);
            startActivity(intent);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        App.touch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.checkAndRestartApp(this);
        // Checked again on each return to the page, so coming back while offline redirects.
        if (isNetworkUnavailable()) {
            redirectToNoInternet();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A page closed for a missing id never bound its views.
        if (moviePoster == null) return;
        try {
            // Cancels pending Glide loads into the two hero images.
            Glide.with(this).clear(moviePoster);
            Glide.with(this).clear(heroBackground);
        } catch (Exception e) {
            Log.e(TAG, "Error clearing Glide cache: " + e.getMessage());
        }
    }

    /** One episode of a series, or the single episode of a movie. */
    static class EpisodeItem {
        /**
         * The id is never empty once stored, because prepareEpisodes skips entries without one.
         */
        String id, title;
        int number, season;
    }

    /**
     * One adapter serves both layouts; the view type follows isListView.
     */
    class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_GRID = 1;
        private static final int TYPE_LIST = 2;

        @Override
        public int getItemViewType(int position) {
            // The type comes from the activity flag, not the position, so all rows bound together
            // share one layout.
            return isListView ? TYPE_LIST : TYPE_GRID;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_LIST) {
                return new ListViewHolder(inflater.inflate(R.layout.item_episode, parent, false));
            }
            return new GridViewHolder(inflater.inflate(R.layout.item_episode_grid, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            EpisodeItem episode = episodeList.get(position);
            // The last tapped episode is highlighted; recycled rows are reset to white.
            int color = episode.id.equals(activeEpisodeId) ? Color.parseColor("#A6D928") : Color.WHITE;

            if (holder instanceof GridViewHolder) {
                GridViewHolder h = (GridViewHolder) holder;
                h.episodeNumberGrid.setText(String.valueOf(episode.number));
                h.episodeNumberGrid.setTextColor(color);
            } else {
                ListViewHolder h = (ListViewHolder) holder;
                h.episodeNumberList.setText(String.valueOf(episode.number));
                // Untitled episodes read as "Episode N".
                h.episodeTitleList.setText(present(episode.title) ? episode.title : "Episode " + episode.number);
                // Formats the episode_info string with the season and the title's duration text,
                // which is the same for every episode.
                h.episodeInfoList.setText(getString(R.string.episode_info, episode.season, movieDuration.getText()));
                h.episodeNumberList.setTextColor(color);
                h.episodeTitleList.setTextColor(color);
            }

            // Set again on each bind, so a recycled row plays the episode it now shows.
            holder.itemView.setOnClickListener(v -> playEpisode(episode));
        }

        @Override
        public int getItemCount() {
            return episodeList.size();
        }

        class GridViewHolder extends RecyclerView.ViewHolder {
            TextView episodeNumberGrid;

            GridViewHolder(View itemView) {
                super(itemView);
                episodeNumberGrid = itemView.findViewById(R.id.episodeNumberGrid);
            }
        }

        class ListViewHolder extends RecyclerView.ViewHolder {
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
     * Defaults of "" keep every field non-null even before showInfo assigns it.
     */
    static class RecommendationItem {
        String id = "";
        String title = "";
        String image = "";
        String type = "";
    }

    /**
     * Horizontal list of related titles. A tap opens that title's page and finishes this one, so
     * chains of recommendations do not stack pages.
     */
    class RecommendationAdapter extends RecyclerView.Adapter<RecommendationAdapter.VH> {
        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(getLayoutInflater().inflate(R.layout.item_recommendation, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            RecommendationItem item = recommendationList.get(position);
            holder.recommendationTitle.setText(item.title);
            // Hidden when the item has no type.
            showText(holder.recommendationType, item.type);
            Glide.with(holder.recommendationImage.getContext())
                    .load(item.image)
                    .placeholder(R.drawable.placeholder_poster)
                    .error(R.drawable.placeholder_poster)
                    .into(holder.recommendationImage);
            // Adding from the card is an anime-page feature; here the card only opens the title.
            holder.btnQuickAdd.setVisibility(View.GONE);

            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(MovieInfoActivity.this, MovieInfoActivity.class);
                intent.putExtra("movieId", item.id);
                // Only a type of "movie", in any case, opens as a movie; any other or empty type
                // opens as "tv".
                intent.putExtra("type", "movie".equalsIgnoreCase(item.type) ? "movie" : "tv");
                startActivity(intent);
                finish();
            });
        }

        @Override
        public int getItemCount() {
            return recommendationList.size();
        }

        class VH extends RecyclerView.ViewHolder {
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
