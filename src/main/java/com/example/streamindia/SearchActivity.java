/*
 * Runs a search screen with three tabs: sports rows copied from SearchCache, trending movies and
 * popular anime fetched with OkHttp, and one debounced query that searches all three sources at
 * once. Every source feeds the shared allData and filteredData lists; filteredData is handed to
 * the adapter, and each change is followed by notifyDataSetChanged on the main thread. Network
 * callbacks parse JSON on OkHttp threads and post their rows back with runOnUiThread, where
 * lastQuery and currentTab decide whether a late reply still applies. pendingSearchRequests counts
 * the three answers to a query so that the last one hides the loader and updates the empty state.
 * Only the sports tab offers a status and sport filter, which is rerun over allData.
 */
package com.example.streamindia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    /**
     * The query whose results are on screen. startGlobalSearch sets it before any request starts,
     * and each network reply compares its own query with it by equals and drops itself when they
     * differ.
     */
    private String lastQuery = "";
    /**
     * Answers still expected for lastQuery. startGlobalSearch sets it to 3, and sports, anime and
     * movies each take one off, or endFailedSearch takes one off for a failed source. The answer
     * that brings it to zero or below hides the loader.
     */
    private int pendingSearchRequests = 0;



    /**
     * Delayed search posted on searchHandler for the latest text, kept so the next keystroke can
     * remove it before it runs.
     */
    private Runnable searchRunnable;

    /**
     * setActiveTab is its only writer, and movie and anime replies compare against it to decide
     * whether to show their rows.
     */
    private String currentTab = "sports"; // sports | movies | anime

    /**
     * Trending movies and popular anime from each tab's latest load, reused by later tab switches
     * and empty-query searches without a request. Searches and onResume never clear them; only a
     * new load of the same tab replaces the contents.
     */
    private final List<MovieItem> movieCache = new ArrayList<MovieItem>();
    private final List<AnimeItem> animeCache = new ArrayList<AnimeItem>();
    /**
     * Ids of movie and anime search rows already added for the current query. Both sources share
     * it, so an id seen in one reply is skipped in the other. startGlobalSearch empties it for
     * each new query, and sports rows are never recorded here.
     */
    private final List<String> addedIds = new ArrayList<String>();


    /**
     * The framework calls this for each key, touch or trackball event sent to the activity, before
     * the event is dispatched.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        App.touch(); // User interaction reset karega
    }

    private MaterialCardView sportsCard;
    private MaterialCardView movieCard;
    private MaterialCardView animeCard;
    private EditText etSearch;
    private ImageView btnClear, btnFilter;
    private RecyclerView resultsRecycler;
    private LinearLayoutManager sportsLayout;
    private GridLayoutManager movieLayout;

    private View emptyContainer;

    private BubbleLoader bubbleLoader;
    private SearchAdapter searchAdapter;

    /**
     * Main-looper handler for the search debounce. removeCallbacks only finds runnables that were
     * posted on this same handler.
     */
    private final Handler searchHandler = new Handler(Looper.getMainLooper());



    /**
     * Set in onDestroy and read by OkHttp callbacks and delayed runnables so they don't fill the
     * lists after the activity is gone.
     */
    private boolean isActivityDestroyed = false;

    /**
     * Every row of the current tab or query before filtering; applyFilters rebuilds filteredData
     * from it. It holds LiveMatch, UpcomingMatch, MovieItem, AnimeItem or MediaSearchItem objects,
     * hence the Object type. Both lists are changed only on the main thread.
     */
    private final List<Object> allData = new ArrayList<>();
    /**
     * Filter choices from the dialog: status is all, live or upcoming, and sport is all, cricket
     * or football. They persist across tab switches and new queries, but only applyFilters and the
     * dialog read them.
     */
    private String currentFilterStatus = "all";
    private String currentFilterSport = "all";
    /**
     * Rows the adapter shows, handed to SearchAdapter in initViews. The field is final, so the
     * list is only cleared and refilled in place, and every change to it must be followed by
     * notifyDataSetChanged.
     */
    private final List<Object> filteredData = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        App.checkAndRestartApp(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        getWindow().setStatusBarColor(Color.parseColor("#0e0e0e"));
        getWindow().setNavigationBarColor(Color.parseColor("#0e0e0e"));



        // initViews must find the views before setActiveTab strokes the cards and toggles
        // btnFilter. The text listener is attached last, after the first sports load has been
        // queued.
        initViews();
        setActiveTab("sports");
        loadSports();
        loadDataFromCache();

        setupSearch();

    }

    @Override
    protected void onResume() {
        super.onResume();

        App.checkAndRestartApp(this);

        // Internet check (no reliance on callback)
        if (isNetworkUnavailable()) {
            // redirectToNoInternet finishes this activity, and the return keeps the cache reload
            // below from running on it.
            redirectToNoInternet();
            return;
        }

        String query = etSearch.getText().toString().trim();

        // Sports tab + empty search -> cache refresh
        if (currentTab.equals("sports") && query.isEmpty()) {
            // On return, only the plain sports list is refreshed from SearchCache; typed results
            // and the movie or anime lists stay as they were.
            loadDataFromCache();
        }
    }



    private void initViews() {

        sportsCard = findViewById(R.id.sports_card);
        movieCard = findViewById(R.id.movie_card);
        animeCard = findViewById(R.id.anime_card);

        etSearch = findViewById(R.id.etSearch);
        btnClear = findViewById(R.id.btnClear);
        btnFilter = findViewById(R.id.btnFilter);
        resultsRecycler = findViewById(R.id.resultsRecycler);
        emptyContainer = findViewById(R.id.emptyContainer);
        bubbleLoader = findViewById(R.id.bubbleLoader);


        // Clearing the text fires the TextWatcher, which posts a search for the empty query and so
        // restores the current tab's default list.
        btnClear.setOnClickListener(v -> {
            etSearch.setText("");
            btnClear.setVisibility(View.GONE);
        });

        btnFilter.setOnClickListener(v -> {
            showFilterDialog();
        });


        // Sports rows use a vertical list, while movies and anime share one grid.
        sportsLayout = new LinearLayoutManager(this);
        float density = getResources().getDisplayMetrics().density;
        int cardWidthDp = 160;
        int cardWidthPx = (int) (cardWidthDp * density);
        int screenWidthPx = getResources().getDisplayMetrics().widthPixels;
        // Columns are the screen width divided by a 160 dp card, with a minimum of two. At density
        // 2.75 a card is (int)(160 × 2.75) = 440 px, so a 1080 px screen gets 1080 / 440 = 2
        // columns. A 1440 px screen at density 3.0 gets 1440 / 480 = 3, and a 600 px screen at
        // density 2.0 would give 1 but is raised to 2.
        int spanCount = Math.max(2, screenWidthPx / cardWidthPx);
        movieLayout = new GridLayoutManager(this, spanCount);

        // Sports is the first tab, so the list starts linear.
        resultsRecycler.setLayoutManager(sportsLayout);


        searchAdapter = new SearchAdapter(filteredData);

        resultsRecycler.setAdapter(searchAdapter);

        // Each tab button marks its tab, swaps the layout manager and shows that tab's default
        // rows. A typed query stays in the box, but its results are replaced.
        sportsCard.setOnClickListener(v -> {
            setActiveTab("sports");
            resultsRecycler.setLayoutManager(sportsLayout);
            loadSports();
        });

        movieCard.setOnClickListener(v -> {
            setActiveTab("movies");
            resultsRecycler.setLayoutManager(movieLayout);
            showLoader();

            // A tab's first visit fetches from the network. Later visits reuse the cached list
            // after a 250 ms pause that keeps the loader on screen before hideLoader fades it out.
            if (movieCache.isEmpty()) {
                loadMovies();
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    allData.clear();
                    filteredData.clear();
                    allData.addAll(movieCache);
                    filteredData.addAll(movieCache);
                    searchAdapter.notifyDataSetChanged();
                    hideLoader();

                }, 250);

            }
        });

        animeCard.setOnClickListener(v -> {
            setActiveTab("anime");
            resultsRecycler.setLayoutManager(movieLayout);
            showLoader();

            // Same cache-or-fetch rule as the movies tab, using animeCache and loadAnime.
            if (animeCache.isEmpty()) {
                loadAnime();
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    allData.clear();
                    filteredData.clear();
                    allData.addAll(animeCache);
                    filteredData.addAll(animeCache);
                    searchAdapter.notifyDataSetChanged();
                    hideLoader();
                }, 250);
            }
        });



    }


    /**
     * Sports rows come only from SearchCache, so this tab makes no request of its own.
     */
    private void loadSports() {
        loadDataFromCache();
    }

    /**
     * Fetches the trending list, turns each result into a MovieItem and hands the rows to the UI
     * thread. A transport error, an error status, a missing results array and an unreadable body
     * each hide the loader instead of leaving it spinning.
     */
    private void loadMovies() {

        showLoader();

        String url = Config.MOVIE_BASE + "/movies/himovies/trending";

        // A new client is built for each call, so this request shares no connection pool with the
        // other requests here.
        OkHttpClient client = new OkHttpClient();

        client.newCall(
                        new Request.Builder().url(url).build()
                )
                .enqueue(new Callback() {

                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        runOnUiThread(() -> hideLoader());
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                        // An error status closes the response without reading the body and only
                        // ends the loading.
                        if (!response.isSuccessful()) {
                            Log.e("MOVIE_API","Response failed: "+response.code());
                            response.close();
                            runOnUiThread(() -> hideLoader());

                            return;
                        }

                        // string() reads the whole body and closes the response.
                        String res = response.body().string();

                        try {

                            JSONObject root = new JSONObject(res);
                            // optJSONArray returns null instead of throwing when results is
                            // missing or not an array, and that case ends the loading with no
                            // rows.
                            JSONArray results = root.optJSONArray("results");

                            if (results == null) {
                                runOnUiThread(() -> hideLoader());
                                return;
                            }

                            // Rows are collected here and put into the lists on the UI thread,
                            // where the adapter reads them.
                            List<MovieItem> items = new ArrayList<>();

                            for (int i = 0; i < results.length(); i++) {

                                JSONObject obj = results.getJSONObject(i);

                                MovieItem item = new MovieItem();
                                item.title = obj.optString("title");
                                item.image = obj.optString("image");
                                item.type = obj.optString("type");
                                item.id = obj.optString("id");

                                // An entry typed Movie, in any case, keeps its release date and
                                // duration. Any other type shows its season and latest episode
                                // instead: season 2 and latestEpisode 8 give year "Season 2" and
                                // duration "EP 8". A missing field leaves just "Season " or "EP ".
                                if (obj.optString("type").equalsIgnoreCase("Movie")) {

                                    item.year = obj.optString(
                                            "releaseDate",
                                            ""
                                    );

                                    item.duration = obj.optString(
                                            "duration",
                                            ""
                                    );

                                } else {

                                    item.year =
                                            "Season " + obj.optString(
                                                    "season",
                                                    ""
                                            );

                                    item.duration =
                                            "EP " + obj.optString(
                                                    "latestEpisode",
                                                    ""
                                            );
                                }

                                items.add(item);

                            }

                            // This check runs on the OkHttp thread before posting. A reply that
                            // arrives once the activity is finishing or destroyed drops its rows,
                            // and the cache is left unchanged as well.
                            if (!isActivityDestroyed &&
                                    !isFinishing()) {

                                runOnUiThread(() -> {

                                    // The cache is replaced rather than appended to, so a repeated
                                    // load leaves one copy of each row.
                                    movieCache.clear();
                                    movieCache.addAll(items);

                                    // A reply that lands after the user left the movies tab
                                    // only fills the cache.
                                    if (!currentTab.equals("movies")) return;

                                    allData.clear();
                                    filteredData.clear();
                                    allData.addAll(items);
                                    filteredData.addAll(items);

                                    hideLoader();
                                    searchAdapter.notifyDataSetChanged();
                                    updateEmptyState();

                                });

                            }


                        } catch (Exception e) {

                            e.printStackTrace();
                            // A reply that can't be read still ends the loading.
                            runOnUiThread(() -> hideLoader());

                        }
                    }
                });
    }

    /**
     * Fetches the most-popular category and builds an AnimeItem for each entry. Each item gets an
     * extra line made from its episode count and age rating. Its threading and failure handling
     * follow loadMovies.
     */
    private void loadAnime() {


        showLoader();

        String url =
                Config.MAIN_ANIME_BASE +
                        "/api/v2/hianime/category/most-popular";

        OkHttpClient client = new OkHttpClient();

        client.newCall(
                        new Request.Builder().url(url).build()
                )
                .enqueue(new Callback() {

                    @Override
                    public void onFailure(
                            @NonNull Call call,
                            @NonNull IOException e
                    ) {
                        runOnUiThread(() -> hideLoader());
                    }

                    @Override
                    public void onResponse(
                            @NonNull Call call,
                            @NonNull Response response
                    ) throws IOException {

                        if (!response.isSuccessful()) {
                            Log.e("MOVIE_API","Response failed: "+response.code());

                            response.close();
                            runOnUiThread(() -> hideLoader());
                            return;
                        }

                        String res = response.body().string();

                        try {

                            JSONObject root = new JSONObject(res);

                            // The body carries its own status field. Anything other than 200,
                            // including a missing field that optInt reads as 0, ends the loading
                            // with no rows.
                            if (root.optInt("status") != 200) {
                                runOnUiThread(() -> hideLoader());
                                return;
                            }

                            // getJSONObject and getJSONArray throw when data or animes is missing;
                            // the catch below then only hides the loader.
                            JSONObject data = root.getJSONObject("data");
                            JSONArray animes = data.getJSONArray("animes");

                            // Rows are collected here and put into the lists on the UI thread,
                            // where the adapter reads them.
                            List<AnimeItem> items = new ArrayList<>();

                            for (int i = 0; i < animes.length(); i++) {

                                JSONObject obj = animes.getJSONObject(i);

                                AnimeItem item = new AnimeItem();

                                item.id = obj.optString("id");
                                item.title = obj.optString("name");
                                item.image = obj.optString("poster");
                                item.type = obj.optString("type");

                                int subEp = 0;
                                int dubEp = 0;

                                // The subbed count wins over the dubbed count. Sub 12 and dub 10
                                // give "EPS 12", sub 0 and dub 10 give "EPS 10", and both 0 or no
                                // episodes object give no episode text.
                                JSONObject ep = obj.optJSONObject("episodes");
                                if (ep != null) {
                                    subEp = ep.optInt("sub", 0);
                                    dubEp = ep.optInt("dub", 0);
                                }

                                String epsText = "";

                                if (subEp > 0) {
                                    epsText = "EPS " + subEp;
                                } else if (dubEp > 0) {
                                    epsText = "EPS " + dubEp;
                                }

                                // org.json's optString turns a JSON null into the text "null",
                                // which the next check treats as no rating.
                                String age = obj.optString("rating", "");

                                if (age == null || age.equals("") || age.equals("null")) {
                                    age = ""; // not shown
                                } else {

                                    // The upper-cased, trimmed form is used only for the
                                    // comparison. "r+" and "18+" both become "18+", while any
                                    // other rating, e.g. "PG-13", is kept exactly as received.
                                    String normalized = age.toUpperCase().trim();

                                    if (normalized.equals("18+") || normalized.startsWith("R")) {
                                        age = "18+";
                                    }
                                }


                                // The two parts are joined with a bullet: 12 subbed episodes and
                                // rating R give "EPS 12 • 18+". Either part alone is used as is,
                                // and neither gives an empty string.
                                if (!epsText.isEmpty() && !age.isEmpty()) {
                                    item.extra = epsText + " \u2022 " + age;
                                } else if (!epsText.isEmpty()) {
                                    item.extra = epsText;
                                } else if (!age.isEmpty()) {
                                    item.extra = age;
                                } else {
                                    item.extra = "";
                                }

                                items.add(item);

                            }

                            if (!isActivityDestroyed &&
                                    !isFinishing()) {

                                runOnUiThread(() -> {

                                    animeCache.clear();
                                    animeCache.addAll(items);

                                    // A reply that lands after the user left the anime tab only
                                    // fills the cache.
                                    if (!currentTab.equals("anime")) return;

                                    allData.clear();
                                    filteredData.clear();
                                    allData.addAll(items);
                                    filteredData.addAll(items);

                                    hideLoader();
                                    searchAdapter.notifyDataSetChanged();
                                    updateEmptyState();

                                });

                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            // A reply that can't be read still ends the loading.
                            runOnUiThread(() -> hideLoader());
                        }
                    }
                });
    }

    /**
     * Records the tab and repaints the three card strokes, resetting all of them to inactive first
     * so only the chosen card is highlighted. The filter button shows only on sports, whose match
     * rows are the only ones applyFilters can match on status or sport. This method leaves the
     * lists and the layout manager to its callers.
     */
    private void setActiveTab(String tab) {

        currentTab = tab;

        int activeColor = Color.parseColor("#A6D928");
        int inactiveColor = Color.parseColor("#666666");

        sportsCard.setStrokeColor(inactiveColor);
        movieCard.setStrokeColor(inactiveColor);
        animeCard.setStrokeColor(inactiveColor);

        if (tab.equals("sports")) {

            sportsCard.setStrokeColor(activeColor);
            btnFilter.setVisibility(View.VISIBLE);

        } else if (tab.equals("movies")) {

            movieCard.setStrokeColor(activeColor);
            btnFilter.setVisibility(View.GONE);

        } else if (tab.equals("anime")) {

            animeCard.setStrokeColor(activeColor);
            btnFilter.setVisibility(View.GONE);
        }
    }

    /**
     * Posts to the UI thread so OkHttp callbacks can call it. It hides both the list and the empty
     * placeholder while the loader runs. hideLoader later shows the list again but leaves the
     * placeholder to updateEmptyState.
     */
    private void showLoader() {
        runOnUiThread(() -> {
            if (bubbleLoader != null) {
                bubbleLoader.setVisibility(View.VISIBLE);
                bubbleLoader.start();
            }

            if (resultsRecycler != null) resultsRecycler.setVisibility(View.GONE);
            if (emptyContainer != null) emptyContainer.setVisibility(View.GONE);
        });
    }

    /**
     * Returns true when there is no connectivity service, no active network, no capabilities for
     * it, or no Wi-Fi, cellular or Ethernet transport, and also when the lookup throws. Only the
     * transport is checked, so a connected network counts as online whether or not it reaches the
     * internet.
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

            return !(
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            );
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Starts NoInternetActivity in a fresh task, passing this class's simple name,
     * "SearchActivity", in the SOURCE_ACTIVITY extra, and then finishes this activity.
     */
    private void redirectToNoInternet() {

        Intent intent = new Intent(this, NoInternetActivity.class);
        intent.putExtra("SOURCE_ACTIVITY", getClass().getSimpleName());

        // Clear stack + bring NoInternet on top
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK
        );

        startActivity(intent);
        finish();
    }


    /**
     * Fades the loader out over 500 ms, and only then stops and hides it. Meanwhile the list is
     * made visible at alpha 0 and fades in over 800 ms, so the two fades overlap.
     */
    private void hideLoader() {
        runOnUiThread(() -> {
            if (bubbleLoader != null) {
                bubbleLoader.animate()
                        .alpha(0f)
                        .setDuration(500)
                        .withEndAction(() -> {
                            if (bubbleLoader != null) {
                                bubbleLoader.stop();
                                bubbleLoader.setVisibility(View.GONE);
                                // Restoring alpha to 1 lets the next showLoader show the loader
                                // fully opaque.
                                bubbleLoader.setAlpha(1f);
                            }
                        })
                        .start();
            }

            if (resultsRecycler != null) {
                resultsRecycler.setVisibility(View.VISIBLE);
                resultsRecycler.setAlpha(0f);
                resultsRecycler.animate()
                        .alpha(1f)
                        .setDuration(800)
                        .start();
            }
        });
    }

    /**
     * Opens the filter dialog with its radio groups preset from currentFilterStatus and
     * currentFilterSport. Apply reads the groups back and Clear All resets both choices to all;
     * either one reruns applyFilters, while Cancel changes nothing.
     */
    private void showFilterDialog() {

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_search_filter, null);

        RadioGroup radioGroupStatus = dialogView.findViewById(R.id.radioStatus);

        RadioGroup radioGroupSport = dialogView.findViewById(R.id.radioSport);

        // Restore status
        switch (currentFilterStatus) {
            case "live":

                radioGroupStatus.check(R.id.radioLive);
                break;

            case "upcoming":

                radioGroupStatus.check(R.id.radioUpcoming);
                break;

            // Any stored value other than live or upcoming checks All.
            default:

                radioGroupStatus.check(R.id.radioAll);
                break;
        }

        // Restore sport
        switch (currentFilterSport) {
            case "cricket":

                radioGroupSport.check(R.id.radioCricket);
                break;

            case "football":

                radioGroupSport.check(R.id.radioFootball);
                break;

            default:

                radioGroupSport.check(R.id.radioAllSports);
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(dialogView)
                .setPositiveButton("Apply", (dialog, which) -> {

                    // Status
                    int selectedStatusId =
                            radioGroupStatus.getCheckedRadioButtonId();

                    // Anything other than Live or Upcoming, including no checked button (-1), is
                    // saved as all; the sport group below follows the same rule.
                    if (selectedStatusId == R.id.radioLive) {
                        currentFilterStatus = "live";

                    } else if (selectedStatusId == R.id.radioUpcoming) {
                        currentFilterStatus = "upcoming";

                    } else {
                        currentFilterStatus = "all";
                    }

                    // Sport
                    int selectedSportId =
                            radioGroupSport.getCheckedRadioButtonId();

                    if (selectedSportId == R.id.radioCricket) {
                        currentFilterSport = "cricket";

                    } else if (selectedSportId == R.id.radioFootball) {
                        currentFilterSport = "football";

                    } else {
                        currentFilterSport = "all";
                    }

                    applyFilters();
                })
                .setNegativeButton("Cancel", null)
                .setNeutralButton("Clear All", (dialog, which) -> {
                    currentFilterStatus = "all";
                    currentFilterSport = "all";
                    applyFilters();
                });

        AlertDialog dialog = builder.create();
        dialog.show();

        // Dark background behind the dialog buttons
        View buttonBar = (View) dialog.getButton(AlertDialog.BUTTON_POSITIVE).getParent();

        if (buttonBar != null) {

            buttonBar.setBackgroundColor(Color.parseColor("#1E1E1E"));
        }
    }

    /**
     * Rebuilds filteredData from allData, keeping a row only when its status, sport and query
     * checks all pass, then refreshes the empty state and the adapter.
     */
    private void applyFilters() {
        String query = etSearch.getText().toString().trim();

        // Pehle completely clear kar lo taaki purana data na dikhe
        filteredData.clear();

        for (Object item : allData) {

            // Status passes for every row on all. Otherwise it passes only for LiveMatch rows on
            // live, or for UpcomingMatch rows on upcoming.
            boolean statusMatch =
                    currentFilterStatus.equals("all") ||

                            (currentFilterStatus.equals("live") && item instanceof LiveMatch) ||

                            (currentFilterStatus.equals("upcoming") && item instanceof UpcomingMatch);

            // With a sport chosen, only match rows can pass, and the comparison ignores case:
            // cricket keeps a match whose sport is Cricket. Movie, anime and search rows stay
            // false.
            boolean sportMatch = currentFilterSport.equals("all");

            if (!sportMatch) {

                if (item instanceof LiveMatch) {

                    sportMatch = ((LiveMatch) item).sport
                            .equalsIgnoreCase(currentFilterSport);

                } else if (item instanceof UpcomingMatch) {

                    sportMatch = ((UpcomingMatch) item).sport
                            .equalsIgnoreCase(currentFilterSport);
                }
            }

            // A non-empty query must appear, lower-cased, in one of the match's text fields; query
            // "ind" keeps a live match whose team1Name is India. Rows of any other type keep
            // queryMatch true, so only the status and sport checks can drop them.
            boolean queryMatch = true;

            if (!query.isEmpty()) {

                String lowerQuery =
                        query.toLowerCase(Locale.getDefault()).trim();

                if (item instanceof LiveMatch) {

                    LiveMatch match = (LiveMatch) item;

                    queryMatch =
                            match.title.toLowerCase().contains(lowerQuery) ||
                                    match.sport.toLowerCase().contains(lowerQuery) ||
                                    match.eventName.toLowerCase().contains(lowerQuery) ||
                                    match.team1Name.toLowerCase().contains(lowerQuery) ||
                                    match.team2Name.toLowerCase().contains(lowerQuery);

                } else if (item instanceof UpcomingMatch) {

                    UpcomingMatch match = (UpcomingMatch) item;

                    queryMatch =
                            match.matchName.toLowerCase().contains(lowerQuery) ||
                                    match.eventName.toLowerCase().contains(lowerQuery) ||
                                    match.sport.toLowerCase().contains(lowerQuery) ||
                                    match.team1Name.toLowerCase().contains(lowerQuery) ||
                                    match.team2Name.toLowerCase().contains(lowerQuery);
                }
            }

            // Sab conditions match hone par hi add kare
            if (statusMatch && sportMatch && queryMatch) {
                filteredData.add(item);
            }
        }

        updateEmptyState();
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the sports lists from SearchCache: all live matches first, then every upcoming event's
     * matches in event order, with filteredData a full copy. When offline, it stops the loader and
     * goes to the no-internet screen instead.
     */
    private void loadDataFromCache() {

        // Always enforce internet
        if (isNetworkUnavailable()) {
            runOnUiThread(() -> {
                if (bubbleLoader != null) {
                    bubbleLoader.stop();
                    bubbleLoader.setVisibility(View.GONE);
                }
                redirectToNoInternet();
            });
            return;
        }

        showLoader();

        // The copy waits 300 ms behind the loader and is skipped if the activity is finishing or
        // destroyed by then.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {

            if (isActivityDestroyed || isFinishing()) return;

            allData.clear();
            filteredData.clear();

            // Each shared list is copied while holding its own monitor, so a writer that
            // synchronizes on the same list can't change it mid-copy.
            synchronized (SearchCache.liveMatches) {
                allData.addAll(SearchCache.liveMatches);
            }

            synchronized (SearchCache.upcomingEvents) {
                for (UpcomingEvent event : SearchCache.upcomingEvents) {
                    allData.addAll(event.matches);
                }
            }

            // Filter choices are not applied here, so a freshly loaded sports list shows every row
            // until the dialog reruns applyFilters.
            filteredData.addAll(allData);

            updateEmptyState();
            searchAdapter.notifyDataSetChanged();

            hideLoader();

            Log.d("SearchActivity",
                    "Loaded " + allData.size() + " items from cache");

        }, 300);
    }

    /**
     * Debounces typing. Each change shows or hides the clear button, cancels the pending search
     * and posts a new one 400 ms later, so only text that rests for 400 ms is searched. Typing
     * "ipl" quickly runs one search for "ipl", not three.
     */
    private void setupSearch() {

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                btnClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);

                if (searchRunnable != null) {
                    searchHandler.removeCallbacks(searchRunnable);
                }

                // The text is copied to a String now, because the CharSequence passed in can
                // change before the runnable runs.
                String query = s.toString(); // current text
                searchRunnable = () -> startGlobalSearch(query.trim());
                searchHandler.postDelayed(searchRunnable, 400); // 400ms delay
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * An empty query restores the current tab's default list. Any other query starts the sports,
     * anime and movie searches together, all writing into freshly cleared lists.
     */
    private void startGlobalSearch(String query) {

        showLoader();

        // Stored before any request so that replies to older queries, compared against it, drop
        // themselves.
        lastQuery = query;





        filteredData.clear();
        allData.clear();
        // addedIds is cleared with the lists so ids from the previous query don't block rows of
        // this one.
        addedIds.clear();

        // Search results always use the linear layout, whatever the tab; the empty-query branches
        // below set the tab's own layout back.
        resultsRecycler.setLayoutManager(sportsLayout);




        // An empty query, e.g. after the clear button, brings back the tab's default rows. Sports
        // reloads from SearchCache, while movies and anime reuse their cache at once or fetch it
        // if it is empty.
        if (query.isEmpty()) {

            if (currentTab.equals("sports")) {
                resultsRecycler.setLayoutManager(sportsLayout);
                loadDataFromCache();
                return;
            }


            if (currentTab.equals("movies")) {

                resultsRecycler.setLayoutManager(movieLayout);

                if (movieCache.isEmpty()) {
                    loadMovies();
                } else {
                    allData.addAll(movieCache);
                    filteredData.addAll(movieCache);
                    searchAdapter.notifyDataSetChanged();
                    hideLoader();
                }
                return;
            }

            if (currentTab.equals("anime")) {

                resultsRecycler.setLayoutManager(movieLayout);

                if (animeCache.isEmpty()) {
                    loadAnime();
                } else {
                    allData.addAll(animeCache);
                    filteredData.addAll(animeCache);
                    searchAdapter.notifyDataSetChanged();
                    hideLoader();
                }
            }

            return;
        }



        // Set before the three calls because searchSports answers right away. It runs on the UI
        // thread, so its runOnUiThread block executes at once and the count drops to 2 before
        // either response can be handled.
        pendingSearchRequests = 3;

        // Whatever order the replies arrive in, the list ends as anime suggestions at the top,
        // then sports matches, then movies. Anime rows are inserted at index 0, while sports and
        // movie rows are appended.
        searchAnime(query);
        searchSports(query);
        searchMovies(query);



    }

    /**
     * Matches the lower-cased query against each live match's title and each upcoming match's
     * matchName, appending hits to both lists. It runs on the UI thread with the query just stored
     * in lastQuery, so unlike the network searches it needs no check for an older query.
     */
    private void searchSports(String query) {

        String lowerQuery = query.toLowerCase();

        // Live
        synchronized (SearchCache.liveMatches) {
            for (LiveMatch liveMatch : SearchCache.liveMatches) {
                if (liveMatch.title.toLowerCase().contains(lowerQuery)) {
                    allData.add(liveMatch);
                    filteredData.add(liveMatch);
                }
            }
        }

        // Upcoming
        synchronized (SearchCache.upcomingEvents) {
            for (UpcomingEvent event : SearchCache.upcomingEvents) {
                for (UpcomingMatch match : event.matches) {
                    if (match.matchName.toLowerCase().contains(lowerQuery)) {
                        allData.add(match);
                        filteredData.add(match);
                    }
                }
            }
        }

        // This counts as one of the three answers. Because it comes first, the loader stays up for
        // the network searches, and updateEmptyState is left to whichever of them answers last.
        runOnUiThread(() -> {
            pendingSearchRequests--;

            if (pendingSearchRequests <= 0) {
                hideLoader();
            }

            searchAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Queries the movie search endpoint with the URL-encoded text and appends each result as a
     * MediaSearchItem marked with source movie and its release date as subtitle. Transport errors
     * and bodies that don't parse as expected are counted through endFailedSearch.
     */
    private void searchMovies(String query) {

        // Uri.encode escapes spaces and reserved characters, so "spider man" becomes
        // "spider%20man" in the path.
        String url = Config.MOVIE_BASE + "/movies/himovies/" + Uri.encode(query);

        OkHttpClient client = new OkHttpClient();

        client.newCall(
                new Request.Builder().url(url).build()
        ).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                endFailedSearch(query);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Any reply body is parsed; one without a results array throws into the catch and
                // counts as a failed answer.
                String res = response.body().string();

                try {

                    JSONObject root = new JSONObject(res);
                    JSONArray arr = root.getJSONArray("results");

                    // Rows are collected here and added on the UI thread, where the adapter reads
                    // the list.
                    List<MediaSearchItem> items = new ArrayList<>();

                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject obj = arr.getJSONObject(i);

                        MediaSearchItem item = new MediaSearchItem();

                        // getString requires each of these fields; an entry that lacks one throws
                        // into the catch below, so the reply adds no rows.
                        item.id = obj.getString("id");
                        item.title = obj.getString("title");
                        item.image = obj.getString("image");
                        item.type = obj.getString("type");

                        item.subtitle =
                                obj.optString("releaseDate", "");

                        item.source = "movie";

                        items.add(item);
                    }

                    runOnUiThread(() -> {

                        // The reply of an older query adds nothing to the newer query's results.
                        if (!query.equals(lastQuery)) return;

                        // A row whose id is already in addedIds is skipped, whether that id came
                        // from an earlier anime reply or appeared earlier in this reply.
                        for (MediaSearchItem item : items) {
                            // dedupe
                            if (!addedIds.contains(item.id)) {
                                addedIds.add(item.id);
                                allData.add(item);
                                filteredData.add(item);
                            }
                        }

                        // Only a reply for the current query reaches this count, so an old reply
                        // can't end a newer search early.
                        pendingSearchRequests--;

                        if (pendingSearchRequests <= 0) {
                            hideLoader();
                            updateEmptyState();
                        }

                        searchAdapter.notifyDataSetChanged();

                    });


                } catch (Exception e) {
                    e.printStackTrace();
                    endFailedSearch(query);
                }
            }
        });
    }


    /**
     * Asks the anime suggestion endpoint for the query and turns each suggestion into a
     * MediaSearchItem marked with source anime. The reply needs a status field of 200 and a
     * data.suggestions array; any other outcome is counted through endFailedSearch.
     */
    private void searchAnime(String query) {

        String url =
                Config.MAIN_ANIME_BASE +
                        "/api/v2/hianime/search/suggestion?q=" +
                        Uri.encode(query);

        OkHttpClient client = new OkHttpClient();

        client.newCall(
                new Request.Builder().url(url).build()
        ).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                endFailedSearch(query);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (!response.isSuccessful()) {
                    Log.e("MOVIE_API","Response failed: "+response.code());

                    response.close();
                    endFailedSearch(query);
                    return;
                }

                String res = response.body().string();

                try {

                    JSONObject root = new JSONObject(res);

                    if (root.optInt("status") != 200) {
                        endFailedSearch(query);
                        return;
                    }

                    JSONObject data = root.getJSONObject("data");
                    JSONArray arr = data.getJSONArray("suggestions");

                    // Rows are collected here and added on the UI thread, where the adapter reads
                    // the list.
                    List<MediaSearchItem> items = new ArrayList<>();

                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject obj = arr.getJSONObject(i);

                        MediaSearchItem item = new MediaSearchItem();

                        item.id = obj.optString("id");
                        item.title = obj.optString("name");
                        item.image = obj.optString("poster");

                        JSONArray moreInfo = obj.optJSONArray("moreInfo");

                        String releaseDate = "";
                        String type = "";
                        String duration = "";

                        // moreInfo is read by position as release date, type and duration, and
                        // only when it has at least three entries. A shorter or missing array
                        // leaves all three empty, so the row gets an empty type and subtitle.
                        if (moreInfo != null && moreInfo.length() >= 3) {

                            releaseDate = moreInfo.optString(0);
                            type = moreInfo.optString(1);
                            duration = moreInfo.optString(2);
                        }

                        item.type = type;

                        // Subtitle: release date and duration joined by a bullet
                        if (!releaseDate.isEmpty() && !duration.isEmpty()) {
                            item.subtitle = releaseDate + " \u2022 " + duration;
                        } else if (!releaseDate.isEmpty()) {
                            item.subtitle = releaseDate;
                        } else if (!duration.isEmpty()) {
                            item.subtitle = duration;
                        } else {
                            item.subtitle = "";
                        }

                        item.source = "anime";

                        items.add(item);
                    }

                    runOnUiThread(() -> {

                        if (!query.equals(lastQuery)) return;

                        // Each kept row is inserted at index 0, so suggestions land above all
                        // other results but in reverse reply order: suggestions A, B, C show as C,
                        // B, A.
                        for (MediaSearchItem item : items) {
                            // dedupe
                            if (!addedIds.contains(item.id)) {
                                addedIds.add(item.id);
                                allData.add(0, item);
                                filteredData.add(0, item); // anime results first
                            }
                        }

                        pendingSearchRequests--;

                        if (pendingSearchRequests <= 0) {
                            hideLoader();
                            updateEmptyState();
                        }

                        searchAdapter.notifyDataSetChanged();

                    });


                } catch (Exception e) {
                    e.printStackTrace();
                    endFailedSearch(query);
                }
            }
        });
    }

    /**
     * Counts one search of query as answered when its request fails or its reply can't be used, so
     * the last of the three to answer still hides the loader and shows the empty state. An answer
     * to an older query leaves the newer query's count alone.
     */
    private void endFailedSearch(String query) {
        runOnUiThread(() -> {
            if (!query.equals(lastQuery)) return;

            pendingSearchRequests--;

            if (pendingSearchRequests <= 0) {
                hideLoader();
                updateEmptyState();
            }
        });
    }

    /**
     * The placeholder works in two modes. With a typed query it shows "No results found" when
     * filteredData is empty. With no query it shows the search prompt only when allData is empty,
     * so filters that hide every row leave the container hidden.
     */
    private void updateEmptyState() {

        if (emptyContainer == null) return;

        String query = etSearch.getText().toString().trim();

        if (!query.isEmpty()) {

            // The placeholder text is set on every show because the empty-query branch writes
            // different text into the same views.
            if (filteredData.isEmpty()) {

                emptyContainer.setVisibility(View.VISIBLE);

                TextView title = emptyContainer.findViewById(R.id.txt_empty_title);
                TextView subtitle = emptyContainer.findViewById(R.id.txt_empty_subtitle);

                if (title != null) title.setText("No results found");
                if (subtitle != null) subtitle.setText("Try different keywords");

            } else {
                emptyContainer.setVisibility(View.GONE);
            }

            return;
        }

        if (allData.isEmpty()) {

            emptyContainer.setVisibility(View.VISIBLE);

            TextView title = emptyContainer.findViewById(R.id.txt_empty_title);
            TextView subtitle = emptyContainer.findViewById(R.id.txt_empty_subtitle);

            if (title != null) title.setText("Search your matches");
            if (subtitle != null) subtitle.setText("Find live matches, teams, or players");

        } else {

            emptyContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy, so callbacks and delayed runnables that check it
        // from now on skip their list updates.
        isActivityDestroyed = true;
        super.onDestroy();
    }
}
