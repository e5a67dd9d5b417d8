/*
 * Shows one upcoming match passed in the launching intent under the key "match". It displays the
 * team names, league, formatted start time, team logos and a live countdown, then loads a list of
 * other matches below them. onCreate binds views, fills the header, starts the countdown and swipe
 * refresh, shows the loader and asks MoreMatchesManager for matches. The callback stores them in
 * allMatches, and applyFilters narrows that list by the status and sport strings picked in the
 * filter dialog before handing it back to the manager to render. isActivityDestroyed, set in
 * onDestroy, is checked by callbacks and timer ticks so late results leave the views alone, and
 * network checks before fetching, on refresh and on resume send the user to NoInternetActivity.
 */
package com.example.streamindia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UpcomingMatchDetailActivity extends AppCompatActivity {

    /**
     * Read from the intent in onCreate; when it is missing, onCreate leaves for home before any
     * setup, which is why later methods still guard against null.
     */
    private UpcomingMatch currentMatch;
    private TextView mainMatchTitle, mainTeam1Name, mainTeam2Name, mainLeague, mainTime;
    private TextView countdownText;
    private ImageView mainTeam1Logo, mainTeam2Logo;
    private ImageView backBtn, filterBtn;
    private LinearLayout otherMatchesContainer;

    private SwipeRefreshLayout swipeRefresh;
    private androidx.core.widget.NestedScrollView scrollView;
    private BubbleLoader bubbleLoader;

    private CountDownTimer countDownTimer;
    private MoreMatchesManager matchesManager;

    /**
     * Holds "all", "live" or "upcoming" and is changed only by the filter dialog; the sport field
     * below holds "all", "cricket" or "football" and is compared to MatchItem.sport without regard
     * to case.
     */
    private String currentFilterStatus = "all";
    private String currentFilterSport = "all";
    /**
     * The last list delivered by the manager, replaced on each successful load and cleared by
     * refreshAllData before refetching; while it is empty applyFilters returns without redrawing
     * the container.
     */
    private List<MatchItem> allMatches = new ArrayList<>();

    /**
     * Set to true only in onDestroy; network callbacks, timer ticks and the loader helpers check
     * it before touching views.
     */
    private boolean isActivityDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App.checkAndRestartApp(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_match_detail);
        getWindow().setStatusBarColor(Color.parseColor("#0e0e0e"));
        getWindow().setNavigationBarColor(Color.parseColor("#0e0e0e"));

        // If no match arrives, none of the setup below runs and the activity finishes on its way
        // to MainActivity.
        currentMatch = getIntent().getParcelableExtra("match");
        if (currentMatch == null) {
            navigateToHome();
            return;
        }

        matchesManager = MoreMatchesManager.getInstance();

        // initViews must come first because every later step null-checks the fields it fills;
        // showLoader hides the scroll view until a fetch callback calls hideLoader.
        initViews();
        setupMainMatch();
        setupClickListeners();
        startCountdown(currentMatch.startTime);
        setupSwipeRefresh();
        setupScrollListener();
        showLoader();
        fetchMoreMatches();
    }

    /**
     * Returns true when there is no connectivity service, no active network, no capabilities, or
     * an active network with none of the Wi-Fi, cellular or Ethernet transports, and also on any
     * exception. Only the transport is checked, so a Wi-Fi link without working internet still
     * counts as available.
     */
    private boolean isNetworkUnavailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return true;

            Network active = cm.getActiveNetwork();
            if (active == null) return true;

            NetworkCapabilities caps = cm.getNetworkCapabilities(active);
            if (caps == null) return true;

            return !((caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                    );
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Passes this class's simple name as SOURCE_ACTIVITY; the NEW_TASK and CLEAR_TASK flags start
     * NoInternetActivity in a fresh task with the existing back stack cleared, and finish() closes
     * this screen as well.
     */
    private void redirectToNoInternet() {
        Intent intent = new Intent(this, NoInternetActivity.class);
        intent.putExtra("SOURCE_ACTIVITY", getClass().getSimpleName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * findViewById returns null rather than throwing for a missing id, so a missing view shows up
     * as a null field that later methods skip; the catch sends the user home on any other failure.
     */
    private void initViews() {
        try {
            mainMatchTitle = findViewById(R.id.mainMatchTitle);
            mainTeam1Name = findViewById(R.id.mainTeam1Name);
            mainTeam2Name = findViewById(R.id.mainTeam2Name);
            mainLeague = findViewById(R.id.mainLeague);
            mainTime = findViewById(R.id.mainTime);
            countdownText = findViewById(R.id.countdownText);
            mainTeam1Logo = findViewById(R.id.mainTeam1Logo);
            mainTeam2Logo = findViewById(R.id.mainTeam2Logo);
            backBtn = findViewById(R.id.backBtn);
            filterBtn = findViewById(R.id.filterBtn);
            otherMatchesContainer = findViewById(R.id.otherMatchesContainer);
            swipeRefresh = findViewById(R.id.swipeRefresh);
            bubbleLoader = findViewById(R.id.bubbleLoader);
            scrollView = findViewById(R.id.nestedScrollView);
        } catch (Exception e) {
            e.printStackTrace();
            navigateToHome();
        }
    }

    /**
     * The title uses the short names with "T1" and "T2" as fallbacks, so team1Name null and
     * team2Name "IND" gives "T1 vs IND"; full names and league fall back to empty text.
     */
    private void setupMainMatch() {
        if (currentMatch == null || isActivityDestroyed) return;

        try {
            if (mainMatchTitle != null)
                mainMatchTitle.setText(
                        (currentMatch.team1Name != null ? currentMatch.team1Name : "T1") +
                                " vs " +
                                (currentMatch.team2Name != null ? currentMatch.team2Name : "T2")
                );

            if (mainTeam1Name != null)
                mainTeam1Name.setText(currentMatch.team1FullName != null ? currentMatch.team1FullName : "");

            if (mainTeam2Name != null)
                mainTeam2Name.setText(currentMatch.team2FullName != null ? currentMatch.team2FullName : "");

            if (mainLeague != null)
                mainLeague.setText(currentMatch.eventName != null ? currentMatch.eventName : "");

            if (mainTime != null) mainTime.setText(formatDateTime(currentMatch.startTime));

            loadTeamLogos();
        } catch (Exception e) {
            Log.e("UpcomingMatch", "Error setting up main match", e);
        }
    }

    /**
     * Offline, the loader is hidden and the user is redirected instead of fetching. Called from
     * the main thread, runOnUiThread runs its block at once.
     */
    private void fetchMoreMatches() {
        if (isActivityDestroyed || currentMatch == null) return;

        if (isNetworkUnavailable()) {
            runOnUiThread(() -> {
                hideLoader();
                redirectToNoInternet();
            });
            return;
        }

        // A null match id is passed as an empty string so the manager always receives a non-null
        // id.
        String matchId = currentMatch.matchId != null ? currentMatch.matchId : "";

        matchesManager.fetchAllMatches(this, matchId, new MoreMatchesManager.MoreMatchesCallback() {
            @Override
            public void onMatchesLoaded(List<MatchItem> matches) {
                // The flag is checked before posting to the main thread. A null or empty result
                // sends the user home instead of showing an empty section, and this also happens
                // after a pull-to-refresh.
                if (isActivityDestroyed) return;
                runOnUiThread(() -> {
                    allMatches = matches != null ? matches : new ArrayList<>();
                    if (allMatches.isEmpty()) {
                        navigateToHome();
                        return;
                    }
                    hideLoader();
                    showFilteredMatches();
                });
            }

            @Override
            public void onError(String error) {
                // allMatches is left as it was, so after a refresh, which cleared it, applyFilters
                // returns early and the container keeps the views it already had.
                if (isActivityDestroyed) return;
                runOnUiThread(() -> {
                    hideLoader();
                    if (!isActivityDestroyed) {
                        showFilteredMatches();
                    }
                });
            }

            @Override
            public void onComplete() {}
        });
    }

    /**
     * Skipped when the activity is already finishing or destroyed so no second MainActivity is
     * started. CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity from the back stack
     * instead of stacking a new one.
     */
    private void navigateToHome() {
        if (!isFinishing() && !isDestroyed()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Checks the container before filtering, so a fetch that completes before the views exist does
     * nothing.
     */
    private void showFilteredMatches() {
        if (isActivityDestroyed || otherMatchesContainer == null) return;
        applyFilters();
    }

    private void setupClickListeners() {
        if (backBtn != null) backBtn.setOnClickListener(v -> finish());
        if (filterBtn != null) filterBtn.setOnClickListener(v -> showFilterDialog());
    }

    /**
     * Preselects the radio buttons from the current filter strings. Apply reads them back, Cancel
     * leaves the filters unchanged, and Clear All resets both to "all"; Apply and Clear All then
     * redraw through applyFilters.
     */
    private void showFilterDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_search_filter, null);
        RadioGroup radioStatus = dialogView.findViewById(R.id.radioStatus);
        RadioGroup radioSport = dialogView.findViewById(R.id.radioSport);

        switch (currentFilterStatus) {
            case "live":
                radioStatus.check(R.id.radioLive);
                break;
            case "upcoming":
                radioStatus.check(R.id.radioUpcoming);
                break;
            // Any status other than "live" or "upcoming" is shown as All.
            default:
                radioStatus.check(R.id.radioAll);
                break;
        }

        if ("cricket".equalsIgnoreCase(currentFilterSport))
            radioSport.check(R.id.radioCricket);
        else if ("football".equalsIgnoreCase(currentFilterSport))
            radioSport.check(R.id.radioFootball);
        else
            radioSport.check(R.id.radioAllSports);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView)
                .setPositiveButton("Apply", (d, w) -> {
                    int statusId = radioStatus.getCheckedRadioButtonId();
                    if (statusId == R.id.radioLive)
                        currentFilterStatus = "live";
                    else if (statusId == R.id.radioUpcoming)
                        currentFilterStatus = "upcoming";
                    else
                        currentFilterStatus = "all";

                    // Any unchecked or unknown sport button falls back to "all", so the field
                    // never holds a value the filter loop does not handle.
                    int sportId = radioSport.getCheckedRadioButtonId();
                    if (sportId == R.id.radioCricket)
                        currentFilterSport = "cricket";
                    else if (sportId == R.id.radioFootball)
                        currentFilterSport = "football";
                    else
                        currentFilterSport = "all";

                    applyFilters();
                })
                .setNegativeButton("Cancel", null)
                .setNeutralButton("Clear All", (d, w) -> {
                    currentFilterStatus = "all";
                    currentFilterSport = "all";
                    applyFilters();
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        // The button is looked up only after show(), when the dialog has built its layout; the
        // button bar behind it gets the dark background.
        View parentLayout = (View) dialog.getButton(AlertDialog.BUTTON_POSITIVE).getParent();
        if (parentLayout != null) {
            parentLayout.setBackgroundColor(Color.parseColor("#1E1E1E"));
        }
    }

    /**
     * A match is kept when both tests pass. For example, with status "live" and sport "cricket",
     * an item with isLive true and sport "Cricket" is kept, while an item whose sport is null is
     * kept only when the sport filter is "all". An empty result is still passed on for display.
     */
    private void applyFilters() {
        if (allMatches == null || allMatches.isEmpty()) return;
        List<MatchItem> filtered = new ArrayList<>();

        for (MatchItem match : allMatches) {
            boolean statusMatch = currentFilterStatus.equals("all") ||
                    (currentFilterStatus.equals("live") && match.isLive) ||
                    (currentFilterStatus.equals("upcoming") && match.isUpcoming);

            boolean sportMatch = currentFilterSport.equals("all") ||
                    (match.sport != null && match.sport.equalsIgnoreCase(currentFilterSport));

            if (statusMatch && sportMatch) {
                filtered.add(match);
            }
        }

        displayFilteredMatches(filtered);
    }

    /**
     * Rendering is left to the manager with the container and an inflater from this activity; any
     * exception it throws is printed and the screen stays as it was.
     */
    private void displayFilteredMatches(List<MatchItem> matches) {
        if (isActivityDestroyed || otherMatchesContainer == null) return;

        try {
            matchesManager.displayMatches(this, matches, otherMatchesContainer,
                    LayoutInflater.from(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The refresh listener checks the network first and stops the spinner before redirecting, so
     * it does not keep spinning behind the next screen.
     */
    private void setupSwipeRefresh() {
        if (swipeRefresh == null) return;

        swipeRefresh.setColorSchemeColors(Color.parseColor("#A6D928"));
        swipeRefresh.setProgressBackgroundColorSchemeColor(Color.parseColor("#151515"));

        swipeRefresh.setOnRefreshListener(() -> {
            if (isNetworkUnavailable()) {
                swipeRefresh.setRefreshing(false);
                redirectToNoInternet();
                return;
            }
            refreshAllData();
        });
    }

    /**
     * Swipe is disabled while reloading, and hideLoader re-enables it and stops the spinner when a
     * callback arrives. The list is cleared before the fetch, and the countdown is restarted from
     * the current time, replacing the previous timer.
     */
    private void refreshAllData() {
        if (isActivityDestroyed || swipeRefresh == null) return;

        if (isNetworkUnavailable()) {
            runOnUiThread(() -> {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                redirectToNoInternet();
            });
            return;
        }

        try {
            swipeRefresh.setEnabled(false);
            allMatches.clear();
            fetchMoreMatches();
            if (currentMatch != null && currentMatch.startTime != null) {
                startCountdown(currentMatch.startTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pull-to-refresh is enabled only while the scroll view is at the top (scrollY 0 or less), so
     * dragging down in the middle of the list scrolls instead of refreshing.
     */
    private void setupScrollListener() {
        if (scrollView == null || swipeRefresh == null) return;

        scrollView.setOnScrollChangeListener((androidx.core.widget.NestedScrollView.OnScrollChangeListener)
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    if (!isActivityDestroyed && swipeRefresh != null) {
                        swipeRefresh.setEnabled(scrollY <= 0);
                    }
                });
    }

    /**
     * The scroll view is hidden at alpha 0 so that hideLoader can fade it in from fully
     * transparent.
     */
    private void showLoader() {
        if (isActivityDestroyed) return;

        if (bubbleLoader != null) {
            bubbleLoader.setVisibility(View.VISIBLE);
            bubbleLoader.setAlpha(1f);
            bubbleLoader.start();
        }
        if (scrollView != null) {
            scrollView.setVisibility(View.GONE);
            scrollView.setAlpha(0f);
        }
    }

    /**
     * The loader fades out over 500 ms, then stops and gets its alpha reset to 1 so the next
     * showLoader starts it opaque; the content fades in over 800 ms and swipe refresh is turned
     * back on.
     */
    private void hideLoader() {
        if (isActivityDestroyed) return;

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
        if (scrollView != null) {
            scrollView.setVisibility(View.VISIBLE);
            scrollView.animate().alpha(1f).setDuration(800).start();
            if (swipeRefresh != null) {
                swipeRefresh.setEnabled(true);
            }
        }
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Null or empty flag URLs skip loading and leave the ImageView as the layout set it. The same
     * drawable serves as placeholder and error image, and Glide.with(this) ties each request to
     * this activity's lifecycle.
     */
    private void loadTeamLogos() {
        if (isActivityDestroyed || currentMatch == null) return;

        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.rounded_image)
                    .error(R.drawable.rounded_image);

            if (currentMatch.team1Flag != null && !currentMatch.team1Flag.isEmpty()) {
                Glide.with(this)
                        .load(currentMatch.team1Flag)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(mainTeam1Logo);
            }

            if (currentMatch.team2Flag != null && !currentMatch.team2Flag.isEmpty()) {
                Glide.with(this)
                        .load(currentMatch.team2Flag)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(mainTeam2Logo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each '+' becomes a space and whitespace runs collapse to one, then the patterns are tried in
     * order without leniency, with-seconds forms first. The first one that parses is reformatted
     * as month name, day, year and 12-hour time, and text no pattern accepts is returned in its
     * normalised form rather than blank.
     */
    private String formatDateTime(String dateTime) {
        if (dateTime == null || dateTime.trim().isEmpty()) return "";
        try {
            dateTime = dateTime.replace("+", " ").replaceAll("\\s+", " ").trim();
            String[] inputs = {"hh:mm:ss a dd-MM-yyyy", "h:mm:ss a dd-MM-yyyy", "hh:mm a dd-MM-yyyy", "h:mm a dd-MM-yyyy"};
            Date date = null;
            for (String fmt : inputs) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat(fmt, Locale.ENGLISH);
                    sdf.setLenient(false);
                    date = sdf.parse(dateTime);
                    if (date != null) break;
                } catch (Exception ignored) {
                }
            }
            if (date != null)
                return new SimpleDateFormat("MMM dd, yyyy \u2022 hh:mm a", Locale.ENGLISH).format(date);
            return dateTime;
        } catch (Exception e) {
            e.printStackTrace();
            return dateTime;
        }
    }

    /**
     * Uses the same normalisation and patterns as formatDateTime but returns the Date itself, or
     * null when nothing parses. No time zone is set, so the text is read in the device's default
     * zone.
     */
    private Date parseDate(String dateTime) {
        if (dateTime == null || dateTime.trim().isEmpty()) return null;
        dateTime = dateTime.replace("+", " ").replaceAll("\\s+", " ").trim();
        String[] formats = {"hh:mm:ss a dd-MM-yyyy", "h:mm:ss a dd-MM-yyyy", "hh:mm a dd-MM-yyyy", "h:mm a dd-MM-yyyy"};
        for (String f : formats) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.ENGLISH);
                sdf.setLenient(false);
                return sdf.parse(dateTime);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Cases in order: blank start time shows "Time not available" in orange; unparseable shows
     * "Schedule not available" with the colour unchanged; a start at or before now shows "LIVE
     * NOW" in red; otherwise a one-second timer runs. Any previous timer is cancelled first so
     * calls from onCreate, onResume and refresh do not stack timers.
     */
    private void startCountdown(String startTime) {
        if (isActivityDestroyed || countdownText == null) return;
        if (startTime == null || startTime.trim().isEmpty()) {
            countdownText.setText("Time not available");
            countdownText.setTextColor(ContextCompat.getColor(this, android.R.color.holo_orange_light));
            return;
        }

        try {
            Date start = parseDate(startTime);
            if (start == null) {
                countdownText.setText("Schedule not available");
                return;
            }
            long millis = start.getTime() - System.currentTimeMillis();
            if (millis <= 0) {
                countdownText.setText("LIVE NOW");
                countdownText.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_dark));
                return;
            }

            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            if (isActivityDestroyed) return;

            countDownTimer = new CountDownTimer(millis, 1000) {
                @Override
                public void onTick(long ms) {
                    if (isActivityDestroyed || countdownText == null) {
                        cancel();
                        return;
                    }

                    // Example: ms 93,784,000 gives s 93,784, d 1, h 2, m 3, sec 4, shown as
                    // "Starts in 1d 02h 03m"; under a day the seconds appear, and under an hour
                    // the hours are dropped.
                    long s = ms / 1000;
                    long d = s / 86400;
                    long h = (s % 86400) / 3600;
                    long m = (s % 3600) / 60;
                    long sec = s % 60;

                    if (d > 0)
                        countdownText.setText("Starts in " + String.format(Locale.ENGLISH, "%dd %02dh %02dm", d, h, m));
                    else if (h > 0)
                        countdownText.setText("Starts in " + String.format(Locale.ENGLISH, "%02dh %02dm %02ds", h, m, sec));
                    else
                        countdownText.setText("Starts in " + String.format(Locale.ENGLISH, "%02dm %02ds", m, sec));
                }

                @Override
                public void onFinish() {
                    // Shows the same red "LIVE NOW" state that startCountdown uses for a start
                    // time already past.
                    if (!isActivityDestroyed && countdownText != null) {
                        countdownText.setText("LIVE NOW");
                        countdownText.setTextColor(ContextCompat.getColor(UpcomingMatchDetailActivity.this, android.R.color.holo_red_dark));
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            countdownText.setText("Countdown error");
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set first so callbacks arriving during teardown return early. The timer is
        // cancelled and the logo requests are cleared through the application context.
        isActivityDestroyed = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (mainTeam1Logo != null) Glide.with(getApplicationContext()).clear(mainTeam1Logo);
        if (mainTeam2Logo != null) Glide.with(getApplicationContext()).clear(mainTeam2Logo);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The timer is cancelled but its reference is kept; onResume starts a new one from the
        // remaining time recomputed against the clock, and startCountdown cancels the old one
        // again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key event in this screen is forwarded to App.touch.
        App.touch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so at launch the countdown is started twice and
        // the second call cancels the first timer. Being offline redirects before the countdown
        // restarts.
        if (App.isSessionExpired()) {
            App.updateLastActiveTime();
        }
        if (isNetworkUnavailable()) {
            redirectToNoInternet();
            return;
        }
        if (currentMatch != null && currentMatch.startTime != null && !isActivityDestroyed) {
            startCountdown(currentMatch.startTime);
        }
    }
}
