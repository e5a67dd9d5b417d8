/*
 * Binds event cards whose matches are inflated by hand into a LinearLayout inside each card. Every
 * bind sorts the whole events list by each event's earliest parseable match start, and the bound
 * event's matches by start time, both in place and with missing or unparseable times last. A
 * collapsed card shows at most the first two matches. Tapping the caret flips the event's expanded
 * flag and rebinds its position, and tapping a match row opens UpcomingMatchDetailActivity with
 * that UpcomingMatch passed as a Parcelable extra. getMatchDate and parseStartTime share the same
 * clean-up and the same three strict patterns.
 */
package com.example.streamindia;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UpcomingAdapter extends RecyclerView.Adapter<UpcomingAdapter.VH> {

    private final Context context;
    private final List<UpcomingEvent> events;
    private final LayoutInflater inflater;


    public UpcomingAdapter(Context context, List<UpcomingEvent> events) {
        this.context = context;
        // The caller's list is stored, not copied, so the sorting in onBindViewHolder reorders the
        // caller's list too.
        this.events = events;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.item_upcoming_event, parent, false);

        return new VH(v);
    }

    @Override
    public void onBindViewHolder(VH h, int pos) {

        // Events with no parseable match time sort after all dated ones; two such events compare
        // as equal.
        events.sort((e1, e2) -> {

            Date d1 = getEarliestMatchDate(e1);
            Date d2 = getEarliestMatchDate(e2);

            if (d1 == null && d2 == null) return 0;
            if (d1 == null) return 1;
            if (d2 == null) return -1;

            return d1.compareTo(d2);
        });

        UpcomingEvent event = events.get(pos);

        h.eventTitle.setText(event.eventName);
        h.eventCount.setText(String.valueOf(event.matches.size()));
        h.caretIcon.setImageResource(
                event.expanded
                        ? R.drawable.ic_caret_up
                        : R.drawable.ic_caret_down
        );

        // Holders are reused, so match rows left over from an earlier bind must be cleared before
        // rows are added again.
        h.matchesContainer.removeAllViews();


        event.matches.sort((m1, m2) -> {

            Date d1 = getMatchDate(m1.startTime);
            Date d2 = getMatchDate(m2.startTime);

            if (d1 == null && d2 == null) return 0;
            if (d1 == null) return 1;
            if (d2 == null) return -1;

            return d1.compareTo(d2);
        });

        // Example: an event with 5 matches shows 2 when collapsed and 5 when expanded; an event
        // with 1 match shows 1 either way.
        int showCount =
                event.expanded
                        ? event.matches.size()
                        : Math.min(2, event.matches.size());

        for (int i = 0; i < showCount; i++) {

            UpcomingMatch m = event.matches.get(i);

            View mv =
                    inflater.inflate(
                            R.layout.item_upcoming_match,
                            h.matchesContainer,
                            false
                    );

            mv.setOnClickListener(v -> {

                Intent intent = new Intent(
                        context,
                        UpcomingMatchDetailActivity.class
                );

                // The whole UpcomingMatch is handed over through its Parcelable form.
                intent.putExtra("match", m);

                context.startActivity(intent);
            });

            TextView sport = mv.findViewById(R.id.upcomingSport);
            TextView eventNameText = mv.findViewById(R.id.eventName);
            TextView matchName = mv.findViewById(R.id.matchName);

            TextView team1Text = mv.findViewById(R.id.team1Name);
            TextView team2Text = mv.findViewById(R.id.team2Name);

            ImageView team1Logo = mv.findViewById(R.id.team1Flag);
            ImageView team2Logo = mv.findViewById(R.id.team2Flag);

            TextView startTimeText = mv.findViewById(R.id.startTime);
            TextView startDateText = mv.findViewById(R.id.startDate);

            sport.setText(m.sport.toUpperCase());
            eventNameText.setText(m.eventName);
            matchName.setText(m.matchName);

            team1Text.setText(m.team1Name);
            team2Text.setText(m.team2Name);

            // Returns the date and time as two display strings, or two empty strings when the time
            // cannot be parsed.
            String[] dt =
                    parseStartTime(m.startTime);

            startDateText.setText(dt[0]);
            startTimeText.setText(dt[1]);

            Glide.with(context)
                    .load(m.team1Flag)
                    .into(team1Logo);

            Glide.with(context)
                    .load(m.team2Flag)
                    .into(team2Logo);

            // The cast holds because inflating with matchesContainer as parent, without attaching,
            // gives the row LinearLayout layout params.
            LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) mv.getLayoutParams();

            // Rows get a 10 dp gap below them, except the last row shown, so nothing is added
            // under the final row.
            lp.bottomMargin =
                    (i == showCount - 1)
                            ? 0
                            : dpToPx(10);

            mv.setLayoutParams(lp);

            h.matchesContainer.addView(mv);
        }

        h.caretIcon.setOnClickListener(v -> {

            event.expanded = !event.expanded;

            // Rebinds only this card, so only its match rows are rebuilt with the new count and
            // caret icon.
            notifyItemChanged(pos);
        });
    }

    /**
     * Truncates toward zero: 10 dp at a density of 2.75 is 27.5, which becomes 27 px.
     */
    private int dpToPx(int dp) {

        float d =
                context.getResources()
                        .getDisplayMetrics()
                        .density;

        return (int) (dp * d);
    }

    /**
     * Skips matches whose time does not parse and returns null when none parse or the event has no
     * matches.
     */
    private Date getEarliestMatchDate(UpcomingEvent event) {

        if (event == null
                || event.matches == null
                || event.matches.isEmpty()) {
            return null;
        }

        Date earliest = null;

        for (UpcomingMatch m : event.matches) {

            Date d =
                    getMatchDate(m.startTime);

            if (d == null) continue;

            if (earliest == null || d.before(earliest)) {
                earliest = d;
            }
        }

        return earliest;
    }

    /**
     * Turns "+" and non-breaking spaces into plain spaces and collapses runs of whitespace, so
     * "07:30:00+PM" followed by a date becomes "07:30:00 PM" followed by the date. It then tries
     * each pattern in order with strict parsing, returns the first success, and returns null if
     * none parse.
     */
    private Date getMatchDate(String raw) {

        if (raw == null || raw.trim().isEmpty()) {
            return null;
        }

        raw = raw.replace("+", " ")
                .replace("\u00A0", " ")
                .replaceAll("\\s+", " ")
                .trim();

        // The order matters: a time without seconds, such as "09:05 PM" before the date, fails the
        // first two patterns and matches only the third.
        String[] patterns = {
                "hh:mm:ss a dd-MM-yyyy",
                "h:mm:ss a dd-MM-yyyy",
                "hh:mm a dd-MM-yyyy"
        };

        for (String p : patterns) {

            try {

                SimpleDateFormat sdf =
                        new SimpleDateFormat(p, Locale.ENGLISH);

                sdf.setLenient(false);

                return sdf.parse(raw);

            } catch (Exception ignored) {
            }
        }

        return null;
    }

    /**
     * Does the same clean-up and parse as getMatchDate, then formats the result as a "MMM dd,
     * yyyy" date and an "hh:mm a" time. Example: a start of "7:05:00 PM" gives the time string
     * "07:05 PM".
     */
    private String[] parseStartTime(String raw) {

        String[] result = {"", ""};

        if (raw == null || raw.trim().isEmpty()) {
            return result;
        }

        raw = raw.replace("+", " ")
                .replace("\u00A0", " ")
                .replaceAll("\\s+", " ")
                .trim();

        String[] patterns = {
                "hh:mm:ss a dd-MM-yyyy",
                "h:mm:ss a dd-MM-yyyy",
                "hh:mm a dd-MM-yyyy"
        };

        Date parsedDate = null;

        for (String p : patterns) {

            try {

                SimpleDateFormat sdf =
                        new SimpleDateFormat(
                                p,
                                Locale.ENGLISH
                        );

                sdf.setLenient(false);

                parsedDate = sdf.parse(raw);

                if (parsedDate != null) break;

            } catch (Exception ignored) {
            }
        }

        if (parsedDate == null) {

            // Logs the cleaned string in brackets so that stray spaces in the failing value are
            // visible.
            Log.e(
                    "DATE_PARSE_FAIL",
                    "[" + raw + "]"
            );

            return result;
        }

        SimpleDateFormat dateFormat =
                new SimpleDateFormat(
                        "MMM dd, yyyy",
                        Locale.ENGLISH
                );

        SimpleDateFormat timeFormat =
                new SimpleDateFormat(
                        "hh:mm a",
                        Locale.ENGLISH
                );

        result[0] =
                dateFormat.format(parsedDate);

        result[1] =
                timeFormat.format(parsedDate);

        return result;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Caches the card's views once, at creation, so they are not looked up on every bind.
     */
    static class VH extends RecyclerView.ViewHolder {

        TextView eventTitle, eventCount;
        ImageView caretIcon;
        LinearLayout matchesContainer;

        VH(View v) {

            super(v);

            eventTitle = v.findViewById(R.id.eventTitle);
            eventCount = v.findViewById(R.id.eventCount);
            caretIcon = v.findViewById(R.id.caretIcon);

            matchesContainer = v.findViewById(R.id.matchesContainer);
        }
    }
}
