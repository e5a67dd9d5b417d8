package com.example.streamindia;

import static com.example.streamindia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.MediaApi;

/**
 * The player on the stub server's anime stream sources, and its Download page.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private ActivityController<PlayerActivity> player;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServerAndLoadConfig();
    }

    @After
    public void tearDown() {
        // Releases the player, so its threads don't outlive the test.
        if (player != null) player.pause().stop().destroy();
    }

    @Test
    public void animeEpisodePlaysTheGuardedStreamOfTheIdLookup() {
        PlayerActivity a = play("moonlit-academy", 3, 24);
        assertEquals("Episode 3 \u2022 Moonlit Academy",
                ((TextView) a.findViewById(R.id.exo_title)).getText().toString());
        // The stream refuses requests without the Referer and Origin it was named with.
        assertReady(a, MediaApi.streamUrl("anime-moonlit-academy-3", true));
    }

    @Test
    public void animeEpisodeWithoutLookupIdPlaysThroughTheFallback() {
        PlayerActivity a = play("sky-blade-harbor-tales", 2, 3);
        assertReady(a, MediaApi.streamUrl("anime-sky-blade-harbor-tales-2-sub", true));
    }

    @Test
    public void downloadOpensTheEpisodePageInTheWebView() {
        PlayerActivity a = play("moonlit-academy", 13, 24);
        a.findViewById(R.id.exo_download).performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        String url = Config.ANIME_DOWNLOAD_BASE + "/download?id=moonlit-academy&ep=13";
        assertEquals(url, next.getStringExtra("url"));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        View progress = page.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, progress.getVisibility());
    }

    /** The player as an episode tap on the anime info page starts it. */
    private PlayerActivity play(String animeId, int episode, int total) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("type", "anime_series")
                .putExtra("contentId", animeId)
                .putExtra("title", animeId.equals("moonlit-academy") ? "Moonlit Academy" : animeId)
                .putExtra("poster", MediaApi.imageUrl("anime-poster-" + animeId))
                .putExtra("banner", "")
                .putExtra("episodeId", animeId + "?ep=" + episode)
                .putExtra("episodeNumber", episode)
                .putExtra("totalSeasonEpisodes", total);
        player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        return player.get();
    }

    private static void assertReady(PlayerActivity a, String streamUrl) {
        PlayerView view = a.findViewById(R.id.playerView);
        Player p = view.getPlayer();
        waitFor("the stream to be ready", () -> p.getPlaybackState() == Player.STATE_READY);
        assertEquals(streamUrl, p.getCurrentMediaItem().localConfiguration.uri.toString());
    }
}
