/*
 * Drives the Movies tab, the movie and series info pages and the player under Robolectric, against
 * the stub server that setUp starts before every test. Results arrive asynchronously, so each
 * check polls with TestSupport.waitFor until the views show the expected state rather than
 * asserting right after an action. The catalogue's sizes set the numbers: pages of 8 give the
 * movie list 8 then 12 rows, and the series list 8. openInfo opens an info page the way the Movies
 * tab does and waits for its details; scrollToEnd brings on the next page.
 * aFailedPageEndsTheLoading rewrites the static Config.MOVIE_BASE partway through the test.
 */
package com.example.streamindia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.MediaApi;
import stub.StubServer;

/**
 * The Movies tab, the movie and series pages, and a TV episode played from the movie servers,
 * against the replacement server's catalogue (8 titles a page: 12 movies, 10 series).
 */
@RunWith(RobolectricTestRunner.class)
public class MoviesTest {

    /**
     * Runs before each test, so every test starts with the server up and the config loaded.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServerAndLoadConfig();
    }

    @Test
    public void moviesTabLoadsPagesUntilTheLast() {
        // setup() takes the activity through create, start and resume, and the first page is
        // requested with no further action from the test.
        MoviesActivity activity = Robolectric.buildActivity(MoviesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.moviesRecycler);

        // Exactly 8 rows means the first page alone has arrived.
        TestSupport.waitFor("first page", () -> list.getAdapter().getItemCount() == 8);
        // Reaching the bottom of the list is what asks for the next page; 12 movies at 8 a page
        // leave 4 for page two, hence 12.
        scrollToEnd(list);
        TestSupport.waitFor("second page", () -> list.getAdapter().getItemCount() == 12);
        // The second page is the last: scrolling on adds nothing.
        scrollToEnd(list);
        // Advances the clock two seconds so that a further page request, had one been made, would
        // have landed before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(12, list.getAdapter().getItemCount());

        // The series list starts again at 8 rows, down from 12, so the tab replaces the rows
        // instead of adding to them.
        activity.findViewById(R.id.tabTvSeries).performClick();
        TestSupport.waitFor("series page", () -> list.getAdapter().getItemCount() == 8);
    }

    @Test
    public void aFailedPageEndsTheLoading() {
        // Nothing listens on port 1: each page request fails with a network error.
        Config.MOVIE_BASE = "http://127.0.0.1:1";
        // With every request failing, loading must still end the same way it does on success, or
        // the loader would stay up for good.
        MoviesActivity activity = Robolectric.buildActivity(MoviesActivity.class).setup().get();
        View loader = activity.findViewById(R.id.bubbleLoader);
        RecyclerView list = activity.findViewById(R.id.moviesRecycler);
        // Settled means the loader is gone and the list is visible, whether or not any rows
        // arrived.
        BooleanSupplier settled = () -> loader.getVisibility() == View.GONE
                && list.getVisibility() == View.VISIBLE;
        TestSupport.waitFor("the movies loader to end", settled);

        // Each tab makes its own request, and that request fails as well.
        activity.findViewById(R.id.tabTvSeries).performClick();
        TestSupport.waitFor("the series loader to end", settled);

        // The server's error page (plain text, not JSON) in place of a movie page.
        Config.MOVIE_BASE = StubServer.base() + "/nowhere";
        // This time the request gets a reply whose body cannot be read as a movie page, and
        // loading must still end.
        activity.findViewById(R.id.tabAll).performClick();
        TestSupport.waitFor("the loader to end on the error page", settled);
    }

    @Test
    public void aRecreatedScreenReloadsTheTabItShowed() {
        // The controller is kept so the same activity can be recreated later in the test.
        ActivityController<MoviesActivity> controller = Robolectric.buildActivity(MoviesActivity.class).setup();
        RecyclerView before = controller.get().findViewById(R.id.moviesRecycler);
        TestSupport.waitFor("first page", () -> before.getAdapter().getItemCount() == 8);
        controller.get().findViewById(R.id.tabTvSeries).performClick();
        // Both tabs show 8 rows, so the count alone cannot show the series page has arrived; the
        // visible list shows its load has finished.
        TestSupport.waitFor("series page", () -> before.getAdapter().getItemCount() == 8
                && before.getVisibility() == View.VISIBLE);

        // A rotation: the new instance starts from the saved state.
        controller.recreate();
        RecyclerView list = controller.get().findViewById(R.id.moviesRecycler);
        // The recreated activity has new views, so the list is looked up again on the new
        // instance.
        TestSupport.waitFor("series page again", () -> list.getAdapter().getItemCount() == 8);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding row 0 by hand reads its type label without needing a layout pass;
        // "SERIES" shows the restored screen reloaded the series tab rather than the default
        // movies tab.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals("SERIES", ((TextView) row.itemView.findViewById(R.id.movieType)).getText().toString());
    }

    @Test
    public void moviePagePlaysTheMovie() {
        // openInfo returns only once the details are shown, so the Play button has data to send.
        MovieInfoActivity activity = openInfo("movie/monsoon-letters", "movie");

        activity.findViewById(R.id.btnPlayNow).performClick();

        // Robolectric records started activities instead of launching them; getNextStartedActivity
        // takes the intent that the click fired.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("show_movie", play.getStringExtra("type"));
        assertEquals("movie/monsoon-letters", play.getStringExtra("contentId"));
        // The episode id comes from the movie's details reply, not from the content id.
        assertEquals("monsoon-letters-full", play.getStringExtra("episodeId"));
        assertEquals("Monsoon Letters", play.getStringExtra("title"));
        assertEquals(MediaApi.imageUrl("poster-monsoon-letters"), play.getStringExtra("poster"));
        assertEquals(MediaApi.imageUrl("cover-monsoon-letters"), play.getStringExtra("banner"));
    }

    @Test
    public void seriesPageSwitchesSeasonAndPlaysAnEpisode() {
        // City of Kites: season 1 has 4 episodes, season 2 has 3.
        MovieInfoActivity activity = openInfo("tv/city-of-kites", "tv");
        TextView season = activity.findViewById(R.id.textSeason);
        RecyclerView grid = activity.findViewById(R.id.episodesRecycler);
        assertEquals("Season 1", season.getText().toString());
        // The page opens on season 1, whose 4 episodes fill the grid.
        assertEquals(4, grid.getAdapter().getItemCount());

        // The assertions follow the click with no wait, so switching season uses episode data that
        // arrived with the details.
        activity.findViewById(R.id.btnNextSeason).performClick();
        assertEquals("Season 2", season.getText().toString());
        assertEquals(3, grid.getAdapter().getItemCount());

        // Running the pending layout gives the grid view holders for season 2's rows before one is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Adapter position 1 is the second episode of season 2.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("show_tv", play.getStringExtra("type"));
        assertEquals("tv/city-of-kites", play.getStringExtra("contentId"));
        assertEquals("city-of-kites-s2e2", play.getStringExtra("episodeId"));
        // Season 2 and episode 2 (position 1 plus 1) travel as ints; totalSeasonEpisodes is season
        // 2's count, 3, not season 1's.
        assertEquals(2, play.getIntExtra("seasonNumber", 0));
        assertEquals(2, play.getIntExtra("episodeNumber", 0));
        assertEquals(3, play.getIntExtra("totalSeasonEpisodes", 0));
    }

    @Test
    public void tvEpisodePlaysOnTheNextServerWhenTheFirstFails() {
        // The extras the series page passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("type", "show_tv")
                .putExtra("contentId", "tv/hostel-days")
                .putExtra("episodeId", "hostel-days-s1e2")
                .putExtra("title", "Hostel Days")
                .putExtra("poster", MediaApi.imageUrl("poster-hostel-days"))
                .putExtra("banner", MediaApi.imageUrl("cover-hostel-days"))
                .putExtra("seasonNumber", 1)
                .putExtra("episodeNumber", 2)
                .putExtra("totalSeasonEpisodes", 5);
        // Starts the player straight from the intent, with no series page in front of it.
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        PlayerView view = activity.findViewById(R.id.playerView);

        // The player can still be null just after setup, so it is checked before its state is
        // read.
        TestSupport.waitFor("playback ready", () -> view.getPlayer() != null
                && view.getPlayer().getPlaybackState() == Player.STATE_READY);

        // The first server is down; the stream is the second server's guarded one, which only
        // answers with the Referer and Origin the watch reply named.
        Uri playing = view.getPlayer().getCurrentMediaItem().localConfiguration.uri;
        assertEquals(MediaApi.streamUrl("upcloud/hostel-days-s1e2", true), playing.toString());
        // The title combines the seasonNumber, episodeNumber and title extras: season 1 and
        // episode 2 give "S1", "EP 2" and the show name.
        assertEquals("S1 \u2022 EP 2 \u2022 Hostel Days",
                ((TextView) activity.findViewById(R.id.exo_title)).getText().toString());
    }

    /** The info page with the extras the Movies tab passes, once its details have arrived. */
    private static MovieInfoActivity openInfo(String id, String type) {
        // The same two extras the Movies tab sends: the id and whether it is a movie or tv title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieInfoActivity.class)
                .putExtra("movieId", id)
                .putExtra("type", type);
        MovieInfoActivity activity = Robolectric.buildActivity(MovieInfoActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.movieTitle);
        // An empty title means the details have not arrived yet.
        TestSupport.waitFor("details of " + id, () -> title.getText().length() > 0);
        return activity;
    }

    private static void scrollToEnd(RecyclerView list) {
        // Idling first applies pending adapter updates and layout, so the scroll reaches the real
        // last row.
        shadowOf(Looper.getMainLooper()).idle();
        // 100 000 pixels is far beyond these lists' height; RecyclerView stops at the end, so the
        // last row always comes into view.
        list.scrollBy(0, 100_000);
    }
}
