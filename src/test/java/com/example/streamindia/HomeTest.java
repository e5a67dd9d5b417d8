/*
 * Drives MainActivity under Robolectric against the stub server that setUp starts, reading the
 * live carousel, the upcoming list, the tabs and the pull-to-refresh view straight from the
 * activity. Each test builds the activity, waits until adapter counts and laid-out children match
 * what the stub data yields, acts through a tab click, a simulated pull or a row click, and then
 * waits again. The refresh tests set MainActivity's private lastLiveFetchTime by reflection and
 * change process-wide state, the stub.data system property or MatchApi.homeGate, and put it back
 * in finally blocks so later tests see the usual server.
 */
package com.example.streamindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stub.MatchApi;

/**
 * Home against the replacement COMBINE_API: the live carousel and upcoming list fill, a sport tab
 * filters both, a refresh that empties the tab shows the empty state, a tab tapped during a
 * refresh shows only its sport, and an upcoming row opens its detail screen with a countdown and
 * other matches.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        // BubbleLoader redraws itself for as long as it shows; frames drawn only as the clock
        // advances keep setup() from spinning on it.
        ShadowChoreographer.setPaused(true);
        // Runs before each test, after the choreographer pause, so every activity built later
        // sends its requests to a freshly started server with Config already loaded.
        TestSupport.startServerAndLoadConfig();
    }

    @Test
    public void homeFillsFromServerAndCricketTabFiltersBoth() {
        // setup() takes the activity through create, start and resume, so the first home fetch is
        // already underway when it returns.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView live = home.findViewById(R.id.liveRecycler);
        RecyclerView upcoming = home.findViewById(R.id.homeRecycler);
        // The server has four live matches and upcoming ones in five events.
        TestSupport.waitFor("home loaded", () -> live.getAdapter().getItemCount() == 4
                && upcoming.getAdapter().getItemCount() == 5 && live.getChildCount() > 0);

        // The tab click refilters data already fetched; the wait below then needs the new counts
        // to appear.
        home.findViewById(R.id.tabCricket).performClick();
        // Counts alone are not enough: settled also rules out pending updates, pending layout and
        // running animations, so the children read below are the filtered rows and not old ones
        // still animating out.
        TestSupport.waitFor("cricket tab", () -> live.getAdapter().getItemCount() == 2
                && upcoming.getAdapter().getItemCount() == 2 && settled(live) && settled(upcoming));
        // Only the children attached to the RecyclerView are checked, not every adapter item.
        for (int i = 0; i < live.getChildCount(); i++) {
            assertEquals("CRICKET", text(live.getChildAt(i), R.id.matchType));
        }
        for (int i = 0; i < upcoming.getChildCount(); i++) {
            // Each upcoming item is an event group whose matchesContainer holds one row per match,
            // and every one of those rows must show cricket.
            ViewGroup rows = upcoming.getChildAt(i).findViewById(R.id.matchesContainer);
            for (int j = 0; j < rows.getChildCount(); j++) {
                assertEquals("CRICKET", text(rows.getChildAt(j), R.id.upcomingSport));
            }
        }
    }

    @Test
    public void upcomingRowOpensDetailThatCountsDownAndListsOtherMatches() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView upcoming = home.findViewById(R.id.homeRecycler);
        // Waiting only for a first child is enough here, because the test uses just the first
        // match row of the first event.
        TestSupport.waitFor("upcoming rows", () -> upcoming.getChildCount() > 0);
        ViewGroup rows = upcoming.getChildAt(0).findViewById(R.id.matchesContainer);
        rows.getChildAt(0).performClick();
        // The shadow records the intent instead of launching it; the parcelable taken from it is
        // used below to exclude the shown match's own title.
        Intent next = shadowOf(home).getNextStartedActivity();
        UpcomingMatch match = next.getParcelableExtra("match");

        // The detail screen is built from that same intent, so it gets exactly the extras the home
        // row sent.
        UpcomingMatchDetailActivity detail =
                Robolectric.buildActivity(UpcomingMatchDetailActivity.class, next).setup().get();
        TextView countdown = detail.findViewById(R.id.countdownText);
        LinearLayout others = detail.findViewById(R.id.otherMatchesContainer);
        TestSupport.waitFor("countdown", () -> countdown.getText().toString().startsWith("Starts in ")
                && others.getChildCount() > 0);
        String before = countdown.getText().toString();
        // Advancing the main looper clock by two seconds runs the countdown's ticks; the text must
        // differ from the earlier reading or the countdown is not updating.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(before, countdown.getText().toString());

        // Live matches come first; the shown match is not among the others.
        assertEquals("live", text(others.getChildAt(0), R.id.otherStatus));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < others.getChildCount(); i++) titles.add(text(others.getChildAt(i), R.id.otherMatchTitle));
        assertTrue(titles.toString(), titles.contains("Arsenal vs Chelsea"));
        // The title is built as team1FullName + " vs " + team2FullName, the same form the
        // other-match rows use, for example "Arsenal vs Chelsea".
        assertFalse(titles.toString(), titles.contains(match.team1FullName + " vs " + match.team2FullName));
    }

    @Test
    public void refreshThatEmptiesTheTabShowsTheEmptyState() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView upcoming = home.findViewById(R.id.homeRecycler);
        // Five upcoming event groups from the unchanged stub data show the first fetch has
        // finished before the tab is chosen.
        TestSupport.waitFor("home loaded", () -> upcoming.getAdapter().getItemCount() == 5);
        home.findViewById(R.id.tabCricket).performClick();
        TestSupport.waitFor("cricket tab", () -> upcoming.getAdapter().getItemCount() == 2);

        // The server now has no cricket, and a minute has passed since the last fetch.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(
                Paths.get(System.getProperty("stub.data"), "matches.json")), StandardCharsets.UTF_8));
        // Only entries whose sport is "football" are kept, so no cricket remains; data.put then
        // replaces the matches array inside the same object before it is written.
        JSONArray all = data.getJSONArray("matches");
        JSONArray football = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("sport").equals("football")) football.put(all.getJSONObject(i));
        }
        // The filtered copy goes to a new temporary directory, so the file under the original
        // stub.data path is left as it was for other tests.
        Path dir = Files.createTempDirectory("stub-data");
        Files.write(dir.resolve("matches.json"), data.put("matches", football).toString().getBytes(StandardCharsets.UTF_8));
        Field last = MainActivity.class.getDeclaredField("lastLiveFetchTime");
        last.setAccessible(true);
        // Zero is written on this activity instance only, and the refresh below then treats the
        // last live fetch as long past.
        last.setLong(home, 0);
        // setProperty returns the earlier value, which the finally block puts back even if the
        // wait fails.
        String original = System.setProperty("stub.data", dir.toString());
        try {
            pull(home.findViewById(R.id.swipeRefresh));
            View empty = home.findViewById(R.id.emptyStateLayout);
            // Both must hold: the cricket tab's adapter has no items and the empty-state layout is
            // shown in their place.
            TestSupport.waitFor("the empty state", () -> upcoming.getAdapter().getItemCount() == 0
                    && empty.getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("stub.data", original);
        }
    }

    @Test
    public void tabTappedDuringARefreshShowsOnlyItsSport() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView live = home.findViewById(R.id.liveRecycler);
        TestSupport.waitFor("home loaded", () -> live.getAdapter().getItemCount() == 4 && live.getChildCount() > 0);

        // A minute has passed; the refresh's reply is slow, and cricket is tapped before it comes.
        Field last = MainActivity.class.getDeclaredField("lastLiveFetchTime");
        last.setAccessible(true);
        last.setLong(home, 0);
        // A fresh latch with a count of one is installed before the pull, so the refresh's reply
        // stays held until the finally block counts it down.
        MatchApi.homeGate = new CountDownLatch(1);
        try {
            pull(home.findViewById(R.id.swipeRefresh));
            home.findViewById(R.id.tabCricket).performClick();
            // Half a second of main looper time lets the tab click's work run while the reply is
            // still held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        } finally {
            // Counting down and then clearing the field frees the reply and leaves no gate for
            // later tests, even if the steps above throw.
            MatchApi.homeGate.countDown();
            MatchApi.homeGate = null;
        }
        TestSupport.waitFor("the reply shown", () -> live.getVisibility() == View.VISIBLE && settled(live));
        // The reply carries all four live matches, yet only the two cricket ones may be shown,
        // because the tab was chosen before the reply arrived.
        assertEquals(2, live.getAdapter().getItemCount());
        for (int i = 0; i < live.getChildCount(); i++) {
            assertEquals("CRICKET", text(live.getChildAt(i), R.id.matchType));
        }
    }

    /** A finger dragged down the screen and lifted, as a pull to refresh. */
    private static void pull(View swipe) {
        // Every event reuses one timestamp t, which is enough for the view to accept them as a
        // single gesture.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // The first move starts the drag; the second pulls the spinner past its trigger.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 40, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
        // Lifting the finger at y 600, well past the trigger, is what releases the spinner and
        // starts the refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** Laid out with the adapter's current rows and no row animating out. */
    private static boolean settled(RecyclerView list) {
        // A false from any check means the children may still belong to an earlier adapter state.
        return list.getChildCount() > 0 && !list.hasPendingAdapterUpdates()
                && !list.isLayoutRequested() && !list.isAnimating();
    }

    private static String text(View row, int id) {
        // Throws ClassCastException when the id is not a TextView, and NullPointerException when
        // the row has no view with that id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
