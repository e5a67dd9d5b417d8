/*
 * Shows live matches as cards in a RecyclerView, ranks them, and draws each card's score, badges
 * and actions. updateMatches takes a new batch and reads each match's favorite flag from
 * SharedPreferences. It then sorts the batch with sortMatches and swaps it into the shared list
 * field, using DiffUtil once that list already holds items. onBindViewHolder reads that list to
 * fill each card, to open a detail screen on tap, to toggle and store favorites (which re-sorts
 * the list), and to share the installed APK through a FileProvider. isHotMatch and isHotTeam
 * decide both the hot badge and the top rank in the sort.
 */
package com.example.streamindia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.VH> {

    /**
     * Holds the sorted matches being shown; every bind and diff reads it, and only updateMatches
     * replaces its contents.
     */
    private final List<LiveMatch> list = new ArrayList<>();
    private final Context context;

    /**
     * SharedPreferences file where each favorite is stored as a boolean keyed by matchId.
     */
    private static final String PREFS_NAME = "MatchFavorites";
    private final SharedPreferences favoritesPrefs;

    // Popular cricket & football events
    private final List<String> popularFootballEvents = Arrays.asList(
            "isl", "indian super league",
            "laliga", "la liga",
            "premier league", "epl",
            "champions league", "ucl",
            "serie a",
            "bundesliga",
            "ligue 1",
            "europa league",
            "fa cup",
            "copa del rey"
    );

    /**
     * Event names are matched by substring, so short entries such as "ipl" or "hundred" also hit
     * any longer name that contains them.
     */
    private final List<String> popularCricketEvents = Arrays.asList(
            "indian premier league", "ipl",
            "pakistan super league", "psl",
            "big bash league", "bbl",
            "bangladesh premier league", "bpl",
            "sa20", "south africa 20",
            "caribbean premier league", "cpl",
            "lanka premier league", "lpl",
            "t20 blast",
            "hundred", "the hundred"
    );

    /**
     * Matched in isHotTeam by exact name or by name followed by a space.
     */
    private final List<String> hotTeams = Arrays.asList(
            "india", "pakistan", "australia", "england", "new zealand",
            "south africa", "west indies", "sri lanka", "bangladesh", "afghanistan"
    );

    public HomeAdapter(Context context) {
        this.context = context;
        this.favoritesPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null or empty id is never written, so such a match cannot keep its favorite state.
     */
    private void saveFavoriteStatus(String matchId, boolean isFavorite) {
        if (matchId == null || matchId.isEmpty()) return;
        favoritesPrefs.edit().putBoolean(matchId, isFavorite).apply();
    }

    /**
     * Missing keys and null or empty ids all read as not favorite.
     */
    private boolean loadFavoriteStatus(String matchId) {
        if (matchId == null || matchId.isEmpty()) return false;
        return favoritesPrefs.getBoolean(matchId, false);
    }

    /**
     * Sorts a copy so the caller's list keeps its order; List.sort is stable, so matches that tie
     * on every key keep their incoming order.
     */
    private List<LiveMatch> sortMatches(List<LiveMatch> matches) {
        List<LiveMatch> sortedList = new ArrayList<>(matches);
        // Keys in priority order: hot, then live, then favorite, then cricket before other sports;
        // the first key that differs decides.
        sortedList.sort((m1, m2) -> {
            boolean isHot1 = isHotMatch(m1);
            boolean isHot2 = isHotMatch(m2);

            if (isHot1 && !isHot2) return -1;
            if (!isHot1 && isHot2) return 1;

            if (m1.isLive && !m2.isLive) return -1;
            if (!m1.isLive && m2.isLive) return 1;

            if (m1.isFavorite && !m2.isFavorite) return -1;
            if (!m1.isFavorite && m2.isFavorite) return 1;

            boolean isCricket1 = "cricket".equalsIgnoreCase(m1.sport);
            boolean isCricket2 = "cricket".equalsIgnoreCase(m2.sport);

            if (isCricket1 && !isCricket2) return -1;
            if (!isCricket1 && isCricket2) return 1;

            return 0;
        });

        return sortedList;
    }

    /**
     * Hot if the event name matches a popular event of the same sport, or if either team is a hot
     * team.
     */
    private boolean isHotMatch(LiveMatch match) {
        if (match == null) return false;

        if (match.eventName != null) {
            // Dashes and underscores become spaces, so "Indian_Premier-League Final" becomes
            // "indian premier league final" and matches the cricket entry.
            String eventNameLower = match.eventName.toLowerCase()
                    .replace("-", " ")
                    .replace("_", " ")
                    .trim();

            // The event lists are only checked for cricket and football; other sports can be hot
            // only through a team name.
            if ("cricket".equalsIgnoreCase(match.sport)) {
                for (String popularEvent : popularCricketEvents) {
                    if (eventNameLower.contains(popularEvent)) return true;
                }
            }

            if ("football".equalsIgnoreCase(match.sport)) {
                for (String popularEvent : popularFootballEvents) {
                    if (eventNameLower.contains(popularEvent)) return true;
                }
            }
        }

        return isHotTeam(match.team1Name) || isHotTeam(match.team2Name);
    }

    /**
     * Case-insensitive; "India Women" matches "india" through the prefix-plus-space rule, while
     * "Indians" matches nothing.
     */
    private boolean isHotTeam(String teamName) {
        if (teamName == null) return false;

        String teamLower = teamName.toLowerCase().trim();
        for (String hotTeam : hotTeams) {
            String hotTeamLower = hotTeam.toLowerCase();

            if (teamLower.equals(hotTeamLower)) return true;
            if (teamLower.startsWith(hotTeamLower + " ")) return true;
        }

        return false;
    }

    /**
     * Safe to call with the adapter's own list, because the incoming matches are copied before
     * list is cleared below.
     */
    public void updateMatches(List<LiveMatch> newMatches) {
        List<LiveMatch> incomingMatches =
                newMatches == null ? new ArrayList<>() : new ArrayList<>(newMatches);

        // Favorite flags come from storage each time, so a flag set on the incoming objects is
        // overwritten.
        for (LiveMatch match : incomingMatches) {
            match.isFavorite = loadFavoriteStatus(match.matchId);
        }

        List<LiveMatch> sortedList = sortMatches(incomingMatches);

        // The first fill, or a refill after an empty batch, skips diffing and redraws everything.
        if (list.isEmpty()) {
            list.addAll(sortedList);
            notifyDataSetChanged();
            return;
        }

        // The diff is computed while list still holds the old items, since the callback reads list
        // as the old side.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                new DiffUtil.Callback() {
                    @Override
                    public int getOldListSize() {
                        return list.size();
                    }

                    @Override
                    public int getNewListSize() {
                        return sortedList.size();
                    }

                    @Override
                    public boolean areItemsTheSame(int oldPos, int newPos) {
                        // Rows are the same match when their matchIds are equal; two null ids also
                        // count as equal.
                        return Objects.equals(
                                list.get(oldPos).matchId,
                                sortedList.get(newPos).matchId
                        );
                    }

                    @Override
                    public boolean areContentsTheSame(int oldPos, int newPos) {
                        LiveMatch oldItem = list.get(oldPos);
                        LiveMatch newItem = sortedList.get(newPos);

                        // Only these fields decide whether a row is rebound; changes to names or
                        // flags alone do not trigger a redraw.
                        return Objects.equals(oldItem.score, newItem.score) &&
                                Objects.equals(oldItem.matchTime, newItem.matchTime) &&
                                Objects.equals(oldItem.matchDetails, newItem.matchDetails) &&
                                oldItem.isLive == newItem.isLive &&
                                Objects.equals(oldItem.scorecard, newItem.scorecard) &&
                                oldItem.isFavorite == newItem.isFavorite;
                    }
                }
        );

        // The list is swapped before dispatching, so the rebinds that follow read the new items.
        list.clear();
        list.addAll(sortedList);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_live_match, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(VH h, int position) {
        LiveMatch m = list.get(position);

        // The badge pulses to 1.1 times its size over 800 ms and back once for each bind.
        if (isHotMatch(m)) {
            h.hotBadge.setVisibility(View.VISIBLE);
            h.hotBadge.setImageResource(R.drawable.ic_hot);
            h.hotBadge.setColorFilter(Color.parseColor("#FF5722"));

            h.hotBadge.animate()
                    .scaleX(1.1f)
                    .scaleY(1.1f)
                    .setDuration(800)
                    .withEndAction(() -> h.hotBadge.animate()
                            .scaleX(1.0f)
                            .scaleY(1.0f)
                            .setDuration(800)
                            .start())
                    .start();
        } else {
            // Cancels and resets the scale so a recycled view does not keep a pulse from a hot
            // match.
            h.hotBadge.setVisibility(View.GONE);
            h.hotBadge.animate().cancel();
            h.hotBadge.setScaleX(1.0f);
            h.hotBadge.setScaleY(1.0f);
        }

        // m is captured from this bind, so a tap opens the match that was bound here; the extras
        // pass the match's id, provider, team names, flags and sport.
        h.itemView.setOnClickListener(v -> {
            Intent it = new Intent(context, LiveMatchDetailActivity.class);

            it.putExtra("MATCH_ID", m.matchId);
            it.putExtra("PROVIDER", m.provider);
            it.putExtra("TEAM_1", m.team1Name);
            it.putExtra("TEAM_2", m.team2Name);
            it.putExtra("TEAM_1_FLAG", m.team1Flag);
            it.putExtra("TEAM_2_FLAG", m.team2Flag);
            it.putExtra("SPORT", m.sport);

            context.startActivity(it);
        });

        // MATCH TYPE
        if (m.sport != null) {
            // A null sport shows the label LIVE instead.
            h.matchType.setText(m.sport.toUpperCase());
        } else {
            h.matchType.setText("LIVE");
        }

        // FAVORITE
        if (m.isFavorite) {
            h.favoritesItem.setImageResource(R.drawable.ic_favorite_filled);
            h.favoritesItem.setColorFilter(Color.parseColor("#FF3B30"));
        } else {
            h.favoritesItem.setImageResource(R.drawable.ic_favorite);
            h.favoritesItem.setColorFilter(Color.parseColor("#FFFFFF"));
        }

        // Flips the flag on the shared object, redraws the icon at once, stores it, then re-sorts.
        h.favoritesItem.setOnClickListener(v -> {
            m.isFavorite = !m.isFavorite;

            if (m.isFavorite) {
                h.favoritesItem.setImageResource(R.drawable.ic_favorite_filled);
                h.favoritesItem.setColorFilter(Color.parseColor("#FF3B30"));
            } else {
                h.favoritesItem.setImageResource(R.drawable.ic_favorite);
                h.favoritesItem.setColorFilter(Color.parseColor("#FFFFFF"));
            }

            saveFavoriteStatus(m.matchId, m.isFavorite);
            // The old and new lists hold the same objects, so the diff sees equal contents and
            // only dispatches moves; the icon was already redrawn above.
            updateMatches(list); // re-sorting
        });

        // SHARE APK
        h.shareIcon.setOnClickListener(v -> {
            try {
                // Reads sourceDir, the path of the installed package file; null means the lookup
                // threw.
                String apkPath = getApkFilePath(context);

                if (apkPath == null) {
                    Toast.makeText(context, "APK not found", Toast.LENGTH_SHORT).show();
                    return;
                }

                File sourceApkFile = new File(apkPath);

                if (!sourceApkFile.exists()) {
                    Toast.makeText(context, "APK file doesn't exist", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The copy goes to a cache subfolder so the FileProvider can expose it under a
                // fixed file name.
                File shareDir = new File(context.getCacheDir(), "share_apk");
                if (!shareDir.exists()) {
                    boolean created = shareDir.mkdirs();
                    if (!created) {
                        Toast.makeText(context, "Failed to prepare APK", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Each share overwrites the previous copy.
                File shareApkFile = new File(shareDir, "Stream India.apk");
                try (java.io.FileInputStream in = new java.io.FileInputStream(sourceApkFile);
                     java.io.FileOutputStream out = new java.io.FileOutputStream(shareApkFile)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    // Copies in 1 KB chunks until read returns -1 at end of file.
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                }

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/vnd.android.package-archive");

                // The authority is the package name plus ".provider" and must match a provider
                // declared for the app, or getUriForFile throws and the text fallback runs.
                Uri apkUri = androidx.core.content.FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".provider",
                        shareApkFile
                );

                shareIntent.putExtra(Intent.EXTRA_STREAM, apkUri);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Stream India.apk");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out Stream India app to watch live matches!");
                // Lets the receiving app read the content URI without other file access.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                context.startActivity(Intent.createChooser(shareIntent, "Share Stream India APK"));

            } catch (Exception e) {
                e.printStackTrace();

                // Any failure while copying or sharing falls back to sharing plain text without
                // the file.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        "Stream India.apk - Watch Live Cricket & Football\n\n" +
                                "👉 Download the app to watch live matches!");
                context.startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });

        // EVENT + MATCH NAME
        h.eventName.setText(m.eventName != null ? m.eventName : "");
        h.matchName.setText(m.matchName != null ? m.matchName : "");

        // TEAM NAMES
        h.team1Name.setText(m.team1Short != null ? m.team1Short : m.team1Name);
        h.team2Name.setText(m.team2Short != null ? m.team2Short : m.team2Name);

        // FLAGS
        Glide.with(context)
                .load(m.team1Flag)
                .placeholder(R.drawable.placeholder_banner)
                .error(R.drawable.placeholder_banner)
                .into(h.team1Flag);

        Glide.with(context)
                .load(m.team2Flag)
                .placeholder(R.drawable.placeholder_banner)
                .error(R.drawable.placeholder_banner)
                .into(h.team2Flag);

        // SPORT
        String sport = m.sport != null ? m.sport : "";

        // SCORE FONT
        if ("cricket".equalsIgnoreCase(m.sport)) {
            h.scoreLeft.setTextSize(20);
            h.scoreRight.setTextSize(20);
        } else {
            h.scoreLeft.setTextSize(32);
            h.scoreRight.setTextSize(32);
        }

        // SCORE TEXT
        if ("cricket".equalsIgnoreCase(sport)) {
            // Cricket scores are split on the pipe: "145/3 | 98/2" shows "145/3" and "98/2", and a
            // null score shows "--" on both sides.
            String raw = m.score != null ? m.score : "-- | --";
            String[] parts = raw.split("\\|");
            h.scoreLeft.setText(parts.length > 0 ? parts[0].trim() : "--");
            h.scoreRight.setText(parts.length > 1 ? parts[1].trim() : "--");
        } else {
            String raw = m.score != null ? m.score : "0 - 0";
            // Other sports split on the dash: "2 - 1" shows "2" and "1"; "1|0" has no dash, so it
            // falls to the pipe branch and shows "1" and "0".
            String[] parts = raw.split("-");

            if (parts.length >= 2) {
                h.scoreLeft.setText(parts[0].trim());
                h.scoreRight.setText(parts[1].trim());
            } else if (raw.contains("|")) {
                String[] cparts = raw.split("\\|");
                h.scoreLeft.setText(cparts.length > 0 ? cparts[0].trim() : "0");
                h.scoreRight.setText(cparts.length > 1 ? cparts[1].trim() : "0");
            } else {
                // A score with neither separator, including an empty one, goes on the left with
                // "0" on the right.
                h.scoreLeft.setText(raw.trim());
                h.scoreRight.setText("0");
            }
        }

        // LIVE INDICATOR
        if (m.isLive) {
            h.liveBadge.setVisibility(View.VISIBLE);
            h.liveDot.setVisibility(View.VISIBLE);
            // Blinks the live dot; the blink stops on its own once the dot is hidden.
            startBlink(h.liveDot);
        } else {
            h.liveBadge.setVisibility(View.GONE);
            h.liveDot.setVisibility(View.GONE);
            // Stops a blink left over from an earlier live match on a recycled view.
            h.liveDot.animate().cancel();
        }

        // MATCH TIME
        if ("cricket".equalsIgnoreCase(m.sport)) {
            // Cricket hides an empty time, while other sports show "--:--" in its place.
            if (m.matchTime == null || m.matchTime.isEmpty()) {
                h.matchTime.setVisibility(View.GONE);
            } else {
                h.matchTime.setVisibility(View.VISIBLE);
                h.matchTime.setText(m.matchTime);
            }
        } else {
            h.matchTime.setVisibility(View.VISIBLE);
            h.matchTime.setText(
                    m.matchTime != null && !m.matchTime.isEmpty()
                            ? m.matchTime
                            : "--:--"
            );
        }

        // HALF INFO
        if ("cricket".equalsIgnoreCase(m.sport)) {
            // Cricket shows the scorecard line instead of half info; other sports show
            // matchDetails, or "1st half" when it is empty.
            h.matchHalf.setText("");
            h.matchHalf.setVisibility(View.GONE);
            h.cricketScorecard.setVisibility(View.VISIBLE);
            h.cricketScorecard.setText(m.scorecard != null ? m.scorecard : "");
        } else {
            h.matchHalf.setVisibility(View.VISIBLE);
            h.cricketScorecard.setVisibility(View.GONE);
            h.matchHalf.setText(
                    m.matchDetails != null && !m.matchDetails.isEmpty()
                            ? m.matchDetails
                            : "1st half"
            );
        }
    }

    /**
     * Returns null instead of throwing, so the share handler can show its toast.
     */
    private String getApkFilePath(Context context) {
        try {
            String packageName = context.getPackageName();
            return context.getPackageManager()
                    .getApplicationInfo(packageName, 0).sourceDir;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Stops the blink and resets alpha so the next match bound to this view starts fully visible.
     */
    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
        if (holder.liveDot != null) {
            holder.liveDot.animate().cancel();
            holder.liveDot.setAlpha(1f);
        }
    }

    /**
     * Fades from 1 to 0.2 and back over 1200 ms each way, then calls itself again; each step first
     * checks that the view is still visible, so hiding the view ends the loop.
     */
    private void startBlink(View view) {
        // Cancelling first keeps a rebind from stacking a second blink loop on the same view.
        view.animate().cancel();
        view.setAlpha(1f);
        view.animate()
                .alpha(0.2f)
                .setDuration(1200)
                .withEndAction(() -> {
                    if (view.getVisibility() == View.VISIBLE) {
                        view.animate()
                                .alpha(1f)
                                .setDuration(1200)
                                .withEndAction(() -> {
                                    if (view.getVisibility() == View.VISIBLE) {
                                        startBlink(view);
                                    }
                                })
                                .start();
                    }
                })
                .start();
    }

    /**
     * Caches one card's views so binding does not repeat the findViewById lookups.
     */
    static class VH extends RecyclerView.ViewHolder {

        TextView matchType;
        ImageView shareIcon;
        ImageView favoritesItem;

        TextView eventName;
        TextView matchName;
        ImageView team1Flag, team2Flag;
        TextView team1Name, team2Name;
        TextView scoreLeft, scoreRight;

        View liveDot;
        TextView liveBadge;
        TextView matchTime;
        TextView matchHalf;
        TextView cricketScorecard;

        ImageView hotBadge;

        /**
         * Looks up every child once when the card is inflated; each id must exist in
         * item_live_match, or the field stays null.
         */
        VH(View v) {
            super(v);

            matchType = v.findViewById(R.id.matchType);
            shareIcon = v.findViewById(R.id.shareIcon);
            favoritesItem = v.findViewById(R.id.favoritesItem);

            eventName = v.findViewById(R.id.eventName);
            matchName = v.findViewById(R.id.matchName);

            team1Flag = v.findViewById(R.id.team1Flag);
            team2Flag = v.findViewById(R.id.team2Flag);

            team1Name = v.findViewById(R.id.team1Name);
            team2Name = v.findViewById(R.id.team2Name);

            scoreLeft = v.findViewById(R.id.scoreLeft);
            scoreRight = v.findViewById(R.id.scoreRight);

            liveDot = v.findViewById(R.id.liveDot);
            liveBadge = v.findViewById(R.id.liveBadge);

            matchTime = v.findViewById(R.id.matchTime);
            matchHalf = v.findViewById(R.id.matchHalf);
            cricketScorecard = v.findViewById(R.id.cricketScorecard);

            hotBadge = v.findViewById(R.id.hotBadge);
        }
    }
}
