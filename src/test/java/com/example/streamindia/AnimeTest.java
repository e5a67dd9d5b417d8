/*
 * Drives the Anime grid and the anime info page under Robolectric against a server that is started
 * before each test. The helpers read RecyclerView rows by creating and binding fresh holders from
 * the adapter, so every row can be checked without layout or scrolling. waitFor polls until loads
 * have finished. Clicks on rows and buttons then check the intent that would be launched,
 * including the paging and search of episode pages.
 */
package com.example.streamindia;

import static com.example.streamindia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.MediaApi;

/**
 * The Anime tab and the anime info page against the stub server's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimeTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts with the server up.
        TestSupport.startServerAndLoadConfig();
    }

    @Test
    public void languageTabsFilterTheCatalogueAndACardOpensItsInfoPage() {
        AnimeActivity a = Robolectric.buildActivity(AnimeActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.animeRecycler);

        List<String> hindi = Arrays.asList("Sky Blade Chronicles", "Sky Blade: The Last Gale",
                "Moonlit Academy", "Paper Lantern Cafe");
        // Without any tab tap, the grid must show exactly these four titles, in this order.
        waitFor("the Hindi titles", () -> texts(grid, R.id.animeTitle).equals(hindi));

        a.findViewById(R.id.tabTamil).performClick();
        List<String> tamil = Arrays.asList("Sky Blade Chronicles", "Sky Blade Chronicles: Harbor Tales",
                "Tiger Lane Detectives");
        waitFor("the Tamil titles", () -> texts(grid, R.id.animeTitle).equals(tamil));

        // Position 2 of the Tamil list is "Tiger Lane Detectives", so its id must be the one
        // passed on.
        bound(grid, 2).itemView.performClick();
        // Read at once, without waiting, so the row click must launch the next screen
        // synchronously.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AnimeInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tiger-lane-detectives", next.getStringExtra("animeId"));
    }

    @Test
    public void aRecreatedScreenReloadsTheTabItShowed() {
        // The controller is kept so the same activity can be recreated later.
        ActivityController<AnimeActivity> controller = Robolectric.buildActivity(AnimeActivity.class).setup();
        controller.get().findViewById(R.id.tabTamil).performClick();
        RecyclerView before = controller.get().findViewById(R.id.animeRecycler);
        List<String> tamil = Arrays.asList("Sky Blade Chronicles", "Sky Blade Chronicles: Harbor Tales",
                "Tiger Lane Detectives");
        waitFor("the Tamil titles", () -> texts(before, R.id.animeTitle).equals(tamil));

        // A rotation: the new instance starts from the saved state.
        controller.recreate();
        AnimeActivity a = controller.get();
        RecyclerView grid = a.findViewById(R.id.animeRecycler);
        // Waits for the new instance to show the Tamil list again, not the default list, and
        // checks that the Tamil label is visible.
        waitFor("the Tamil titles again", () -> grid.getVisibility() == View.VISIBLE
                && texts(grid, R.id.animeTitle).equals(tamil));
        assertEquals(View.VISIBLE, a.findViewById(R.id.textTamil).getVisibility());
    }

    @Test
    public void infoPageFillsAndAnEpisodeTapStartsThePlayer() {
        AnimeInfoActivity a = openInfo("sky-blade-chronicles");
        View content = a.findViewById(R.id.contentLayout);
        // The banner lookup answered once the content is pushed below the hero image.
        waitFor("the banner", () -> ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).topMargin > 0);

        assertEquals("Sky Blade Chronicles", text(a, R.id.animeTitle));
        assertEquals("TV Series", text(a, R.id.animeType));
        assertEquals("2019", text(a, R.id.animeYear));
        // Sub and dub counts are shown side by side; the player later receives 112, the Sub count.
        assertEquals("112 (Sub) / 100 (Dub)", text(a, R.id.textEpisodes));
        assertEquals("Studio Kestrel", text(a, R.id.textStudios));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnReadMore).getVisibility());
        RecyclerView recs = a.findViewById(R.id.recommendationsRecycler);
        // Recommendations must include the other Sky Blade title.
        assertTrue(texts(recs, R.id.recommendationTitle).contains("Sky Blade: The Last Gale"));

        // Second page of 50, then its first episode.
        a.findViewById(R.id.btnNextRange).performClick();
        // Pages hold 50 episodes and are labelled with three-digit numbers, so the second page
        // spans 51 to 100 and reads "051–100".
        assertEquals("051–100", text(a, R.id.textEpisodeRange));
        RecyclerView episodes = a.findViewById(R.id.episodesRecycler);
        // Row 0 of the second page is episode 51.
        bound(episodes, 0).itemView.performClick();

        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("anime_series", play.getStringExtra("type"));
        assertEquals("sky-blade-chronicles", play.getStringExtra("contentId"));
        // The episode id is the anime id followed by "?ep=" and the episode number.
        assertEquals("sky-blade-chronicles?ep=51", play.getStringExtra("episodeId"));
        assertEquals(51, play.getIntExtra("episodeNumber", 0));
        assertEquals(112, play.getIntExtra("totalSeasonEpisodes", 0));
        assertEquals("Sky Blade Chronicles", play.getStringExtra("title"));
        assertEquals(MediaApi.imageUrl("anime-banner-sky-blade-chronicles"), play.getStringExtra("banner"));
    }

    @Test
    public void episodeSearchFindsTitlesAndNumbers() {
        AnimeInfoActivity a = openInfo("sky-blade-chronicles");
        RecyclerView episodes = a.findViewById(R.id.episodesRecycler);
        EditText search = a.findViewById(R.id.searchEpisode);

        // "Harbor of Lanterns" runs from 73 to 90, past the page shown.
        search.setText("lantern");
        List<String> lanterns = new ArrayList<>();
        // The search covers every episode and not just the page shown, so all 18 numbers from 73
        // to 90 appear.
        for (int n = 73; n <= 90; n++) lanterns.add(String.valueOf(n));
        assertEquals(lanterns, texts(episodes, R.id.episodeNumberGrid));

        // A number search switches to the page containing that episode and lists only that
        // episode.
        search.setText("73");
        assertEquals("051–100", text(a, R.id.textEpisodeRange));
        assertEquals(Arrays.asList("73"), texts(episodes, R.id.episodeNumberGrid));
    }

    /** The info page as a card opens it, once its episodes have loaded. */
    private static AnimeInfoActivity openInfo(String animeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnimeInfoActivity.class)
                .putExtra("animeId", animeId);
        AnimeInfoActivity a = Robolectric.buildActivity(AnimeInfoActivity.class, intent).setup().get();
        // The first range label appearing shows that the episodes have loaded.
        waitFor("the episode pages", () -> "001–050".equals(text(a, R.id.textEpisodeRange)));
        return a;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Row position bound into a fresh holder of the list's adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RecyclerView.ViewHolder bound(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** The text of one view of every row of the list. */
    private static List<String> texts(RecyclerView list, int viewId) {
        List<String> out = new ArrayList<>();
        // Walks the adapter's full item count, not only the rows that have been laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) bound(list, i).itemView.findViewById(viewId)).getText().toString());
        }
        return out;
    }
}
