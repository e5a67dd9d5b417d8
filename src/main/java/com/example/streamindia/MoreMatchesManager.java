/*
 * Builds and renders a list of other matches from the in-memory SearchCache, leaving out the match
 * currently on screen. fetchAllMatches turns cached live and upcoming entries into MatchItem
 * objects, puts the live ones first and hands the list to a callback. displayMatches then inflates
 * one card per valid item into a LinearLayout, and tapping a card opens the live or upcoming
 * detail screen. A single process-wide instance comes from getInstance, and the class keeps no
 * per-call state.
 */
package com.example.streamindia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

public class MoreMatchesManager {
    private static final String TAG = "MoreMatchesManager";

    /**
     * Created lazily on the first getInstance call.
     */
    private static MoreMatchesManager instance;

    /**
     * fetchAllMatches invokes these on the calling thread. When a callback is given, onComplete is
     * the last call on every return path.
     */
    public interface MoreMatchesCallback {
        void onMatchesLoaded(List<MatchItem> matches);
        void onError(String message);
        void onComplete();
    }

    private MoreMatchesManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized MoreMatchesManager getInstance() {
        if (instance == null) {
            instance = new MoreMatchesManager();
        }
        return instance;
    }

    /**
     * Fetch all matches (except the current one) from cached Live + Upcoming data
     */
    public void fetchAllMatches(Context context,
                                String currentMatchId,
                                MoreMatchesCallback callback) {

        // A null context is reported as an error through the callback rather than thrown.
        if (context == null) {
            if (callback != null) {
                callback.onError("Context is null");
                callback.onComplete();
            }
            return;
        }

        try {
            List<MatchItem> items = new ArrayList<>();

            // ---------- LIVE MATCHES ----------
            synchronized (SearchCache.liveMatches) {
                if (SearchCache.liveMatches != null) {
                    // Live entries with no id are dropped. A missing or empty full team name falls
                    // back to the short name, or to "Team 1" or "Team 2" when the short name is
                    // null.
                    for (LiveMatch lm : SearchCache.liveMatches) {
                        if (lm == null || lm.matchId == null) continue;

                        if (currentMatchId != null && currentMatchId.equals(lm.matchId)) {
                            continue; // Skip current match
                        }

                        // Passing "live" as the status makes the constructor's updateStatusFlags
                        // set isLive, which the sort and the click handler rely on. Live items
                        // carry an empty start time.
                        items.add(new MatchItem(
                                lm.matchId,
                                lm.sport != null ? lm.sport : "Unknown",
                                lm.eventName != null ? lm.eventName : "",
                                lm.title != null ? lm.title : "",
                                lm.team1Name != null && !lm.team1Name.isEmpty()
                                        ? lm.team1Name
                                        : (lm.team1Short != null ? lm.team1Short : "Team 1"),
                                lm.team2Name != null && !lm.team2Name.isEmpty()
                                        ? lm.team2Name
                                        : (lm.team2Short != null ? lm.team2Short : "Team 2"),
                                lm.team1Flag,
                                lm.team2Flag,
                                "", // startTime
                                "live",
                                lm.getThumbnail(),
                                lm.provider != null ? lm.provider : "streamindia"
                        ));
                    }
                }
            }

            // ---------- UPCOMING MATCHES ----------
            synchronized (SearchCache.upcomingEvents) {
                for (UpcomingEvent event : SearchCache.upcomingEvents) {
                    if (event.matches == null) continue;

                    for (UpcomingMatch um : event.matches) {

                        if (currentMatchId != null && currentMatchId.equals(um.matchId)) {
                            continue; // Skip current match
                        }

                        // Null fields become empty strings in the MatchItem constructor. An
                        // upcoming match with no id or team names is therefore kept here but
                        // skipped later by isValid in displayMatches.
                        items.add(new MatchItem(
                                um.matchId,
                                um.sport,
                                um.eventName,
                                um.matchName,
                                um.team1FullName != null && !um.team1FullName.isEmpty()
                                        ? um.team1FullName
                                        : um.team1Name,
                                um.team2FullName != null && !um.team2FullName.isEmpty()
                                        ? um.team2FullName
                                        : um.team2Name,
                                um.team1Flag,
                                um.team2Flag,
                                um.startTime,
                                "upcoming",
                                um.imageSrc,
                                "streamindia"
                        ));
                    }
                }
            }

            // Sort: Live matches first, then upcoming
            items.sort((a, b) -> {
                // List.sort is stable, so this keeps cache order within each group. For example,
                // [up A, live B, up C, live D] becomes [live B, live D, up A, up C].
                boolean aLive = a.isLive;
                boolean bLive = b.isLive;

                if (aLive && !bLive) return -1;
                if (!aLive && bLive) return 1;

                return 0;
            });

            if (callback != null) {
                callback.onMatchesLoaded(items);
                callback.onComplete();
            }

        } catch (Exception e) {
            // Any runtime failure while copying from the cache reaches the caller only as a
            // generic message.
            Log.e(TAG, "Error loading matches from cache", e);
            if (callback != null) {
                callback.onError("Error loading data");
                callback.onComplete();
            }
        }
    }

    /**
     * Display matches in the provided LinearLayout container
     */
    public void displayMatches(Context context,
                               List<MatchItem> items,
                               LinearLayout container,
                               LayoutInflater inflater) {

        if (context == null || container == null || inflater == null) {
            return;
        }

        // Clearing the container first means a repeated call replaces the cards instead of adding
        // to them.
        container.removeAllViews();

        if (items == null || items.isEmpty()) {
            showNoMatches(context, container);
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            MatchItem item = items.get(i);

            // Items without an id or both team names get no card.
            if (!item.isValid()) continue;

            // Inflating with the container as parent but without attaching gives the view
            // LinearLayout.LayoutParams, which makes the cast below valid.
            View view = inflater.inflate(R.layout.item_other_match, container, false);
            setupMatchItemView(context, view, item);

            // This adds an 8dp gap below each card except the one at the last list index.
            if (i < items.size() - 1) {
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) view.getLayoutParams();
                params.bottomMargin = dpToPx(context, 8);
            }

            container.addView(view);
        }
    }

    private void setupMatchItemView(Context context, View view, MatchItem item) {
        TextView title = view.findViewById(R.id.otherMatchTitle);
        TextView league = view.findViewById(R.id.otherLeagueName);
        TextView status = view.findViewById(R.id.otherStatus);
        ImageView banner = view.findViewById(R.id.otherMatchBanner);

        title.setText(item.getFormattedTitle());
        league.setText(item.eventName != null ? item.eventName : "");
        status.setText(item.status != null ? item.status : "");

        // Any item that is not live gets the upcoming badge background.
        if (item.isLive) {
            status.setBackgroundResource(R.drawable.bg_live_badge);
        } else {
            status.setBackgroundResource(R.drawable.bg_upcoming_badge);
        }

        // With no image URL, the banner keeps whatever the layout provides. Otherwise Glide shows
        // the placeholder while loading and if loading fails.
        if (item.imageSrc != null && !item.imageSrc.isEmpty()) {
            Glide.with(context)
                    .load(item.imageSrc)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_banner)
                    .error(R.drawable.placeholder_banner)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(banner);
        }

        // Click → open appropriate detail activity
        view.setOnClickListener(v -> handleMatchClick(context, item));
    }

    /**
     * Live items open their detail screen with separate string extras. Every other item is rebuilt
     * as an UpcomingMatch and passed whole under the "match" key.
     */
    private void handleMatchClick(Context context, MatchItem item) {
        if (context == null || item == null) return;

        Intent intent;

        if (item.isLive) {
            intent = new Intent(context, LiveMatchDetailActivity.class);
            intent.putExtra("MATCH_ID", item.matchId);
            intent.putExtra("PROVIDER", item.provider);
            intent.putExtra("TEAM_1", item.team1Name);
            intent.putExtra("TEAM_2", item.team2Name);
            intent.putExtra("TEAM_1_FLAG", item.team1Flag);
            intent.putExtra("TEAM_2_FLAG", item.team2Flag);
            intent.putExtra("SPORT", item.sport);
        } else {
            intent = new Intent(context, UpcomingMatchDetailActivity.class);
            // Build UpcomingMatch model so that detail screen is consistent
            UpcomingMatch um = new UpcomingMatch(
                    item.matchId,
                    item.sport,
                    item.eventName,
                    item.matchName,
                    item.team1Name,
                    item.team2Name,
                    item.team1Name,
                    item.team2Name,
                    item.team1Flag,
                    item.team2Flag,
                    item.startTime,
                    item.imageSrc
            );
            intent.putExtra("match", um);
        }

        // Starting an activity from a non-Activity context, such as the application context,
        // requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Fills the emptied container with a centred message when there are no items to show.
     */
    private void showNoMatches(Context context, LinearLayout container) {
        TextView tv = new TextView(context);
        tv.setText("No matches found");
        tv.setTextColor(ContextCompat.getColor(
                context, android.R.color.darker_gray));
        tv.setTextSize(16f);
        tv.setTextAppearance(context, R.style.PoppinsMedium);
        tv.setPadding(0, dpToPx(context, 32), 0, 0);
        tv.setGravity(Gravity.CENTER);
        container.addView(tv);
    }

    /**
     * Converts dp to pixels and truncates. For example, 8dp at density 1.33125 gives 10.65, which
     * becomes 10 px.
     */
    private int dpToPx(Context context, int dp) {
        return (int) (dp *
                context.getResources().getDisplayMetrics().density);
    }
}
