/*
 * Tests SearchActivity's combined results: sports matches taken from SearchCache plus the stub
 * server's anime and movie catalogues. setUp starts the server and fills SearchCache with two live
 * matches and one upcoming event holding two matches; the activity first shows these four sports
 * rows. Each test types a query, advances the main looper past the typing pause, and waits for an
 * expected row count, then reads rows with row(). MovieApi.delayMillis holds movie replies back to
 * test late answers, and tearDown resets it.
 */
package com.example.streamindia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.MovieApi;

/**
 * Search over the matches MainActivity left in SearchCache and the movie and anime catalogues of
 * the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServerAndLoadConfig();
        // Both lists are cleared first, so entries already in them cannot add to the four rows the
        // tests count on.
        SearchCache.liveMatches.clear();
        SearchCache.upcomingEvents.clear();
        // With the query "lane", only m1 ("Lanes...") and u1 ("Park Lane...") match; m2 and u2
        // contain no "lane" in any case.
        SearchCache.liveMatches.add(live("m1", "Lanes Cricket Club vs Hill XI", "cricket"));
        SearchCache.liveMatches.add(live("m2", "Harbour United vs Rovers", "football"));
        UpcomingEvent event = new UpcomingEvent("City Cup");
        event.matches.add(upcoming("u1", "Park Lane FC vs Harbour United", "football"));
        event.matches.add(upcoming("u2", "Hill XI vs Coast XI", "cricket"));
        SearchCache.upcomingEvents.add(event);
    }

    @After
    public void tearDown() {
        // Reset so a delay set in one test does not slow the movie replies of the next.
        MovieApi.delayMillis = 0;
    }

    @Test
    public void queryListsEveryKindAndAMovieRowOpensItsPage() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.resultsRecycler);
        // 4 is the 2 live matches plus the 2 upcoming ones, shown before any query is typed.
        TestSupport.waitFor("sports rows", () -> list.getAdapter().getItemCount() == 4);

        ((EditText) activity.findViewById(R.id.etSearch)).setText("lane");
        // The search starts once typing has paused for 400 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Anime first, then the matches, then movies and series.
        TestSupport.waitFor("results of each kind", () -> list.getAdapter().getItemCount() == 4);
        // 4 rows here are 1 anime title, the 2 matches that contain "lane", and 1 movie.
        assertEquals("Tiger Lane Detectives | TV", row(list, 0));
        assertEquals("Lanes Cricket Club vs Hill XI | LIVE", row(list, 1));
        assertEquals("Park Lane FC vs Harbour United | UPCOMING", row(list, 2));
        assertEquals("Cricket in the Lanes | Movie", row(list, 3));

        // Position 3 is the movie row, so the click must open the movie page with the movie's id
        // and type.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();

        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("movie/cricket-in-the-lanes", open.getStringExtra("movieId"));
        assertEquals("movie", open.getStringExtra("type"));
    }

    @Test
    public void queryWithNoMatchShowsTheEmptyState() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.resultsRecycler);
        TestSupport.waitFor("sports rows", () -> list.getAdapter().getItemCount() == 4);

        // Typed over a query whose movie reply is still on its way; it adds nothing to it.
        MovieApi.delayMillis = 1000;
        // The movie reply to "lane" is held back 1000 ms, so it is still pending when "zzqx"
        // replaces the query. The assertions then require that "zzqx" shows the empty state with
        // no rows.
        EditText search = activity.findViewById(R.id.etSearch);
        search.setText("lane");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        search.setText("zzqx");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The empty container only counts once it is VISIBLE, which the wait below checks.
        View empty = activity.findViewById(R.id.emptyContainer);
        TestSupport.waitFor("empty state", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("No results found",
                ((TextView) activity.findViewById(R.id.txt_empty_title)).getText().toString());
    }

    @Test
    public void sportsFilterNarrowsTheList() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.resultsRecycler);
        TestSupport.waitFor("sports rows", () -> list.getAdapter().getItemCount() == 4);

        activity.findViewById(R.id.btnFilter).performClick();
        // getLatestDialog returns the most recently shown dialog, which is the filter dialog
        // opened by the click above.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.radioUpcoming)).setChecked(true);
        ((RadioButton) dialog.findViewById(R.id.radioFootball)).setChecked(true);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, so the list is already filtered when counted.
        shadowOf(Looper.getMainLooper()).idle();

        // Upcoming and football together leave only u1; u2 is cricket and m1 and m2 are live.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Park Lane FC vs Harbour United | UPCOMING", row(list, 0));
    }

    @Test
    public void searchesThatFailStillEnd() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.resultsRecycler);
        TestSupport.waitFor("sports rows", () -> list.getAdapter().getItemCount() == 4);
        EditText search = activity.findViewById(R.id.etSearch);

        // The movie server answers "info" with an error body.
        search.setText("info");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View empty = activity.findViewById(R.id.emptyContainer);
        // An error body must still end the search with the empty state rather than leave it
        // loading.
        TestSupport.waitFor("empty state", () -> empty.getVisibility() == View.VISIBLE);

        // With both catalogues unreachable the matches are still shown.
        Config.MOVIE_BASE = "http://127.0.0.1:1";
        // Nothing is expected to listen on port 1 of the loopback address, so both catalogue
        // requests fail to connect.
        Config.MAIN_ANIME_BASE = "http://127.0.0.1:1";
        search.setText("lane");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestSupport.waitFor("results", () -> list.getVisibility() == View.VISIBLE);
        // The 2 rows are m1 and u1, the sports matches for "lane", shown although both catalogues
        // failed.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Lanes Cricket Club vs Hill XI | LIVE", row(list, 0));
    }

    @Test
    public void filterAfterAQueryNarrowsItsResults() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.resultsRecycler);
        TestSupport.waitFor("sports rows", () -> list.getAdapter().getItemCount() == 4);

        ((EditText) activity.findViewById(R.id.etSearch)).setText("lane");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Filtering starts from the same four mixed results as
        // queryListsEveryKindAndAMovieRowOpensItsPage.
        TestSupport.waitFor("results of each kind", () -> list.getAdapter().getItemCount() == 4);

        activity.findViewById(R.id.btnFilter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.radioLive)).setChecked(true);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The live filter keeps only m1 of the four: anime, movie and the upcoming u1 are dropped.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Lanes Cricket Club vs Hill XI | LIVE", row(list, 0));
    }

    @Test
    public void movieListArrivingAfterTheUserLeftItsTabKeepsTheSportsRows() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.resultsRecycler);
        TestSupport.waitFor("sports rows", () -> list.getAdapter().getItemCount() == 4);

        // Back on sports before the movie list arrives.
        MovieApi.delayMillis = 1000;
        // Opening the movie tab requests the delayed movie list, and returning to sports happens
        // before that 1000 ms reply.
        activity.findViewById(R.id.movie_card).performClick();
        activity.findViewById(R.id.sports_card).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // 400 ms of looper time after switching back, the sports rows are still the ones shown.
        assertEquals(4, list.getAdapter().getItemCount());

        // The movie list lands within this.
        long end = System.currentTimeMillis() + 3000;
        // Three real seconds, with the looper clock advanced 10 ms at a time, give the delayed
        // reply time to arrive and its posted work time to run.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The late movie list must not replace the four sports rows the user is looking at.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Lanes Cricket Club vs Hill XI | LIVE", row(list, 0));
    }

    /** "title | status" of a match row, "title | type" of a media row, as shown. */
    private static String row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list is scrolled and the looper idled first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View v = list.findViewHolderForAdapterPosition(position).itemView;
        TextView status = v.findViewById(R.id.txtStatus);
        // Only match rows have txtStatus; a null status marks a media row, which is read from its
        // search title and type views instead.
        if (status != null) {
            return ((TextView) v.findViewById(R.id.txtTitle)).getText() + " | " + status.getText();
        }
        return ((TextView) v.findViewById(R.id.searchTitle)).getText() + " | "
                + ((TextView) v.findViewById(R.id.searchType)).getText();
    }

    private static LiveMatch live(String id, String title, String sport) {
        // The title must contain " vs ", otherwise teams[1] throws ArrayIndexOutOfBoundsException.
        String[] teams = title.split(" vs ");
        return new LiveMatch(id, title, title, sport, true, "", "City Cup",
                teams[0], teams[0], "", teams[1], teams[1], "",
                "0-0", "", "", "LIVE", "", "", "", "p1", false);
    }

    private static UpcomingMatch upcoming(String id, String name, String sport) {
        // Like live(), this needs " vs " in the name to produce two teams.
        String[] teams = name.split(" vs ");
        return new UpcomingMatch(id, sport, "City Cup", name, teams[0], teams[1],
                teams[0], teams[1], "", "", "", "");
    }
}
